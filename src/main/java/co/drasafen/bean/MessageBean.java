/*
 * Plain mutable holder for one notification entry. Every field has a getter and a setter, and
 * there is no validation or derived value. Fields never set read as 0 or null.
 */
package co.drasafen.bean;

public class MessageBean {

    private int notificationId;
    /**
     * A bare int. No code here gives its values a meaning or checks their range.
     */
    private int type;
    private String content;
    private int fromUserId;
    private String fromUserName;
    private String fromUserIcon;
    /**
     * Held apart from fromUserName. The setters never copy one into the other, so the two can
     * differ.
     */
    private String userName;
    private String imageUrl;
    /**
     * 0 when unset, which is not told apart from a real id here.
     */
    private int videoId;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserIcon() {
        return fromUserIcon;
    }

    public void setFromUserIcon(String fromUserIcon) {
        this.fromUserIcon = fromUserIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
