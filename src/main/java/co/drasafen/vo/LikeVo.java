/*
 * Request body pairing a data type with a video id.
 */
package co.drasafen.vo;

public class LikeVo {
    public int dataType;
    public String videoId;

    public LikeVo(int dataType, String videoId) {
        this.dataType = dataType;
        this.videoId = videoId;
    }

}
