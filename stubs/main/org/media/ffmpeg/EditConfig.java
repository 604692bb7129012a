package org.media.ffmpeg;

/**
 * Stand-in for the ffmpeg command-line wrapper's file settings (the code also names it
 * org.video.editor.EditConfig and, shrunk, org.a.a.a): one input or output of an ffmpeg run.
 * data/FFmpegTool reads it.
 */
public class EditConfig {
    /** file path */
    public String path;
    /** template cell of this input; below 0 for a non-cell input */
    public int cellId = -1;
    public String videoCodec;
    /** kbit/s; -1 keeps ffmpeg's default */
    public int videoBitrate = -1;
    public String frameRate;
    public int fps;
    public String inputFrameRate;
    /** track volume slider value, -12..12 */
    public int volume;
    /** longest length kept, in ms */
    public int maxDuration;
}
