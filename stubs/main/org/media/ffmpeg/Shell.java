package org.media.ffmpeg;

/**
 * Stand-in for the ffmpeg command-line wrapper's shell types (the code also names the callback
 * org.video.editor.FFmpegRunner.ProcessCallback and, shrunk, org.a.a.b.a). data/FFmpegTool runs
 * the commands.
 */
public class Shell {

    /** Each output line of the run, then its exit code. */
    public interface Callback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }
}
