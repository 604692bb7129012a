/*
 * Mutable holder for one upload job: a description, ids, timing and size figures, the list of
 * TrackBean clips that make it up, and tagging, share and invite text. It only stores values.
 * Nothing here derives allDataSize or uploadProgress from the TrackBean entries, so callers must
 * keep those figures in step themselves.
 */
package co.drasafen.bean;

import java.util.List;

public class UploadBean {

    private String description;
    private int parentId;
    private String tmpId;
    private String times;
    /**
     * allDataSize and uploadProgress are doubles, while each TrackBean keeps its own size as a
     * float.
     */
    private double allDataSize;
    /**
     * setVideo stores the caller's list by reference, so later changes to that list show through
     * getVideo().
     */
    private List<TrackBean> video;
    private int filtId;
    private double uploadProgress;
    private String at;
    private String topics;
    private String videoBg;
    private float videoTime;
    /**
     * type starts at -1 rather than 0, so a job whose type was never set can be told apart from
     * one set to 0.
     */
    private int type = -1;
    private int belongId;
    private String[] share;
    private int rhythm;
    private String invite;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(double uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public List<TrackBean> getVideo() {
        return video;
    }

    public void setVideo(List<TrackBean> video) {
        this.video = video;
    }

    public double getAllDataSize() {
        return allDataSize;
    }

    public void setAllDataSize(double allDataSize) {
        this.allDataSize = allDataSize;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getFiltId() {
        return filtId;
    }

    public void setFiltId(int filtId) {
        this.filtId = filtId;
    }

    public String getTmpId() {
        return tmpId;
    }

    public void setTmpId(String tmpId) {
        this.tmpId = tmpId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public void setVideoBg(String videoBg) {
        this.videoBg = videoBg;
    }

    public float getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(float videoTime) {
        this.videoTime = videoTime;
    }

    public int getBelongId() {
        return belongId;
    }

    public void setBelongId(int belongId) {
        this.belongId = belongId;
    }

    public String[] getShare() {
        return share;
    }

    /**
     * The array is kept as passed, not copied, so later writes to the caller's array change what
     * getShare() returns.
     */
    public void setShare(String[] share) {
        this.share = share;
    }

    public int getRhythm() {
        return rhythm;
    }

    public void setRhythm(int rhythm) {
        this.rhythm = rhythm;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }
}
