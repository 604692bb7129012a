/*
 * Mutable holder for one user's notification settings: a push flag, one int per notification kind
 * and an update time string, each behind a getter and setter. The flags are ints, not booleans, so
 * callers decide which values mean on or off, and nothing here checks their range.
 */
package co.drasafen.bean;

public class NotificationSetBean {
    private int settingId;
    private int userId;
    private int push;
    private int notificationAKKA;
    private int notificationShare;
    private int notificationComment;
    private int notificationFollow;
    private int notificationAT;
    private int notificationLike;
    /**
     * updateTime is kept as raw text; no parsing or format check happens here.
     */
    private String updateTime;

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public int getNotificationAKKA() {
        return notificationAKKA;
    }

    public void setNotificationAKKA(int notificationAKKA) {
        this.notificationAKKA = notificationAKKA;
    }

    public int getNotificationShare() {
        return notificationShare;
    }

    public void setNotificationShare(int notificationShare) {
        this.notificationShare = notificationShare;
    }

    public int getNotificationComment() {
        return notificationComment;
    }

    public void setNotificationComment(int notificationComment) {
        this.notificationComment = notificationComment;
    }

    public int getNotificationFollow() {
        return notificationFollow;
    }

    /**
     * The AT and Follow setters sit in the opposite order from their getters, but each one still
     * writes its own field, so this ordering has no effect.
     */
    public void setNotificationAT(int notificationAT) {
        this.notificationAT = notificationAT;
    }

    public int getNotificationAT() {
        return notificationAT;
    }

    public void setNotificationFollow(int notificationFollow) {
        this.notificationFollow = notificationFollow;
    }

    public int getNotificationLike() {
        return notificationLike;
    }

    public void setNotificationLike(int notificationLike) {
        this.notificationLike = notificationLike;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
