/*
 * Plain mutable holder for one comment. Each field has a getter and a setter with no checks, so
 * any int or string, null included, is stored as given. VideoBean keeps lists of these, and
 * CommentOptionSureListener passes one to the adapter's delete or report call.
 */
package co.drasafen.bean;

public class CommentBean {

    private int commentId;
    private int videoId;
    private int userId;
    private String userName;
    private String userIcon;
    private String content;
    /**
     * Kept as a raw string. Nothing here parses it into a time.
     */
    private String createTime;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
