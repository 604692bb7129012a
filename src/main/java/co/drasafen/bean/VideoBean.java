/*
 * Plain mutable holder for one video and what is shown with it: owner, media URLs, counters,
 * comments and related users. Setters store what they are given, with no checks or derived fields.
 * The three lists are kept by reference, not copied. MainActivity's receiver passes a videoId and
 * a +1 or -1 delta to fragments, and these fields are what such counts would live in.
 */
package co.drasafen.bean;

import java.util.List;

public class VideoBean {

    /**
     * The key that count broadcasts carry as "videoId". A missing extra arrives as -1, which
     * matches no video set here.
     */
    private int videoId;
    private int userId;
    private String userName;
    private String userIcon;
    private String description;
    private String imageUrl;
    private String videoUrl;
    private String createTime;
    /**
     * setCommentCount stores the value and does not add. To apply a +1 delta to a count of 5, read
     * 5 and write 6. The same holds for the like, share and follow counts.
     */
    private int commentCount;
    private int likeCount;
    private int shareCount;
    private int followCount;
    /**
     * An int, not a boolean. Nothing here limits it to particular values.
     */
    private int liked;
    /**
     * A setter stores the list reference as given, so later changes to that list show through the
     * getter. The same holds for akka and tracks.
     */
    private List<CommentBean> comments;
    private List<User> akka;
    private String templateId;
    private int rhythm;
    /**
     * Kept as a float. No unit conversion or range check happens here.
     */
    private float videoTime;
    private List<TrackBean> tracks;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public List<User> getAkka() {
        return akka;
    }

    public void setAkka(List<User> akka) {
        this.akka = akka;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getRhythm() {
        return rhythm;
    }

    public void setRhythm(int rhythm) {
        this.rhythm = rhythm;
    }

    public float getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(float videoTime) {
        this.videoTime = videoTime;
    }

    public List<TrackBean> getTracks() {
        return tracks;
    }

    public void setTracks(List<TrackBean> tracks) {
        this.tracks = tracks;
    }
}
