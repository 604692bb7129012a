package co.drasafen.recorder;

import com.googlecode.javacv.b;
import com.googlecode.javacv.cpp.opencv_core;

/**
 * Stand-in for the javacv FFmpegFrameRecorder that FrameRecorderThread encodes with (native
 * ffmpeg, not served): it takes the frames and writes no file.
 */
public class FrameEncoder {
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void record(opencv_core.IplImage image) throws b.a {
        if (image == null) {
            throw new b.a("no image at " + timestamp);
        }
    }
}
