/*
 * Holder with getters only. The three color fields stay raw strings, and nothing here parses them
 * into colors or checks their format.
 */
package co.drasafen.bean;

public class TopicModelBean {

    private int topicId;
    private String topic;
    private String bgColor;
    private String borderColor;
    private String fontColor;

    public int getTopicId() {
        return topicId;
    }

    public String getTopic() {
        return topic;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getFontColor() {
        return fontColor;
    }
}
