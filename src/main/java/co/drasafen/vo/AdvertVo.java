/*
 * Holds five strings with getters only; nothing in the class assigns them, so each stays null
 * until set from outside.
 */
package co.drasafen.vo;

/**
 * An advert row of the home feed.
 */
public class AdvertVo {

    private String imagePath;
    private String jumpUrl;
    private String title;
    private String topic;
    private String shareImagePath;

    public String getImagePath() {
        return imagePath;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getShareImagePath() {
        return shareImagePath;
    }
}
