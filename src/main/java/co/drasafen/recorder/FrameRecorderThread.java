/*
 * Buffers fixed-size camera frames and encodes them on this thread. addFrame, called from another
 * thread, appends a frame's bytes and timestamp to one preallocated buffer. run watches the
 * buffer's write position and feeds each new frameSize-byte chunk, with its timestamp, through
 * image into encoder. stopRecording ends the loop at its next check, while requestAsyncStop lets
 * it drain the frames still buffered and report progress to the stop task. Both join the thread,
 * and reset frees the buffer on exit.
 */
package co.drasafen.recorder;

import android.os.AsyncTask;
import android.util.Log;

import co.drasafen.activity.FFmpegRecorderActivity;

import com.android.wave.annotation.utils.DLog;
import com.googlecode.javacv.cpp.opencv_core;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrameRecorderThread extends Thread {
    private AtomicBoolean asyncStopRequested = new AtomicBoolean(false);
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Null until run allocates it and again after reset; addFrame drops frames while it is null or
     * full.
     */
    private volatile ByteBuffer frameBuffer;
    private final Object frameLock = new Object();
    private FFmpegRecorderActivity.AsyncStopRecording stopTask;
    private int writeIndex;
    private byte[] frameBytes;
    /**
     * writeIndex fills it and run's counter reads it in the same order, which pairs entry i with
     * the i-th chunk.
     */
    private long[] timestamps;
    private int frameCount = 180;


    private opencv_core.IplImage image;
    private int frameSize;
    private FrameEncoder encoder;

    public FrameRecorderThread(opencv_core.IplImage image, FrameEncoder encoder, int frameSize, int frameCount) {
        DLog.e("size:" + frameSize + "  frame:" + frameCount);
        this.image = image;
        this.encoder = encoder;
        this.frameSize = frameSize;
        this.frameCount = frameCount;
        timestamps = new long[frameCount];

    }

    public void addFrame(SavedFrames frames) {

        synchronized (frameLock) {
            // A frame larger than the space left makes put throw BufferOverflowException.
            if (frameBuffer != null && frameBuffer.hasRemaining()) {
                timestamps[(writeIndex++)] = frames.getTimestamp();
                frameBuffer.put(frames.getData());
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                if (null == frameBuffer) {
                    // The size is an int product: frameSize 1000 and frameCount 180 ask for 180000
                    // bytes.
                    frameBuffer = ByteBuffer.allocate(frameSize * frameCount);
                    frameBytes = new byte[frameSize];
                }
            } catch (OutOfMemoryError e) {
                DLog.e(e.getMessage() + " need:" + (frameSize * frameCount));
                return;
            }

            int readPosition = 0;
            int i = 0;
            while (!stopRequested.get()) {
                int written;
                synchronized (frameLock) {
                    written = frameBuffer.position();
                }
                if (written > readPosition) {
                    for(int b = 0;b<frameSize;b++){
                        // Absolute get leaves the position alone, so addFrame's next put still
                        // goes after the last write.
                        frameBytes[b] =frameBuffer.get((readPosition + b));
                    }
                    readPosition += frameSize;

                    encoder.setTimestamp(timestamps[(i++)]);
                    image.c().put(frameBytes);

                    try {
                        encoder.record(image);

                    } catch (com.googlecode.javacv.b.a e) {
                        Log.i("recorder","录制错误" + e.getMessage());
                        e.printStackTrace();
                    }

                    if ((null != stopTask)) {
                        // E.g. 3000 bytes read out of 12000 written gives 25; the long literal
                        // keeps readPosition*100 from overflowing int.
                        int progress = (int) (readPosition * 100L / frameBuffer.position());
                        stopTask.publishProgressFromOther(progress);
                    }
                    continue;
                } else {
                    // An async stop takes effect only once the reader has caught up with every
                    // written byte.
                    if (asyncStopRequested.get()) {
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            reset();
        }
    }

    public void requestAsyncStop(AsyncTask task) {
        // The task must be an AsyncStopRecording or the cast throws; join blocks the caller until
        // the drain ends.
        stopTask = (FFmpegRecorderActivity.AsyncStopRecording) task;
        asyncStopRequested.set(true);
        try {
            this.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        stopRequested.set(true);
        try {
            this.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reset() {

        stopTask = null;
        image = null;
        encoder = null;
        synchronized (frameLock) {
            if (frameBuffer != null) {
                frameBuffer.clear();
            }
            frameBuffer = null;
            writeIndex = 0;
        }
    }
}
