/*
 * Holds recording settings with fixed defaults. Frame buffer size, audio sample rate and output
 * format are picked once, when the class loads, by whether SDK_INT is at least 10. Only quality
 * and audio bitrate have setters.
 */
package co.drasafen.recorder;

import android.os.Build;

/**
 * 录制参数设置
 */
public class RecorderConfig {

    // 确定视频设备的SDK版本
    private static boolean isHighApi = Build.VERSION.SDK_INT >= 10;

    private int frameRate = 13;
    private int maxFrameRate = 24;

    private int quality = 5;

    /**
     * With SDK_INT 10 or above these are 86018, 44100 and "mp4"; below it they are 73728, 8000 and
     * "3gp".
     */
    private int frameBufferSize = isHighApi ? 86018 : 73728;

    private int audioChannels = 1;

    private int audioBitrate = 96000;

    private int videoBitrate = 722000;

    private int audioSampleRate = isHighApi ? 44100 : 8000;

    private String outputFormat = isHighApi ? "mp4" : "3gp";

    /**
     * 视频输出格式
     */
    public String getOutputFormat() {
        return outputFormat;
    }

    /**
     * 音频采样率
     */
    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    /**
     * 帧率
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * 最大帧率
     */
    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    /**
     * 视频质量
     */
    public int getQuality() {
        return quality;
    }

    /**
     * Any int is stored as given; no range is enforced here.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 帧缓冲区大小
     */
    public int getFrameBufferSize() {
        return frameBufferSize;
    }

    /**
     * 音频比特率
     */
    public int getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * Also stored unchecked.
     */
    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    /**
     * 视频比特率
     */
    public int getVideoBitrate() {
        return videoBitrate;
    }
}
