/*
 * Mutable holder for one recorded track: ids for the track, its cell, its user and its video, plus
 * a track URL, size, type, length and upload state. isUpload starts false and uploadProgress at
 * 0.0, so a new track reads as not uploaded until setIsUpload(true) is called. The upload fields
 * are only stored; nothing here advances progress or ties it to isUpload.
 */
package co.drasafen.bean;

public class TrackBean {

    private String createTime;
    private int isDelete;
    private int trackId;
    private String trackUrl;
    private int userId;
    private int trackCellId;
    private String userName;
    private int videoId;
    /**
     * videoParentId is a String while videoId is an int, so comparing the two needs a conversion.
     */
    private String videoParentId;
    private float videoSize;
    private int videoType;
    private double uploadProgress;
    private float videoTime;
    /**
     * isNet is a String rather than a boolean, and the values it may hold are not checked here.
     */
    private String isNet;
    private boolean isUpload = false;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the int isDelete field, the same value getIsDelete() returns; despite the is-prefix,
     * the result is not a boolean.
     */
    public int isDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTrackCellId() {
        return trackCellId;
    }

    public void setTrackCellId(int trackCellId) {
        this.trackCellId = trackCellId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * The boolean getter is isUpload(), and its matching setter is setIsUpload(), not setUpload().
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getVideoParentId() {
        return videoParentId;
    }

    public void setVideoParentId(String videoParentId) {
        this.videoParentId = videoParentId;
    }

    public float getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(float videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public double getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(double uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getIsNet() {
        return isNet;
    }

    public void setIsNet(String isNet) {
        this.isNet = isNet;
    }

    public float getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(float videoTime) {
        this.videoTime = videoTime;
    }
}
