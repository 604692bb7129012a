/*
 * Queues decoder sources with start offsets and, on one worker thread, drains them strictly in the
 * order they were added. addSource and the control calls share the pending lists and flags under
 * this object's lock, and notifyAll wakes the worker whenever they change. Each source is started,
 * awaited until ready, read frame by frame into fresh buffers handed to the base class queue, and
 * stopped before the next one is taken. start may be called only once, since the single Thread
 * object cannot be started twice.
 */
package co.drasafen.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import co.drasafen.activity.VideoRecordActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Video twin of AudioConcatenator: plays its decoders back to back on its own thread and starts
 * and stops each one itself. A source's frames go out as copies, at the source's start time plus
 * the frame's own time. start begins, stop ends after the pending sources, cancel drops
 * them.
 */
public class VideoConcatenator extends AKKAAVDataSource implements Runnable {

    private String logTag = "AKKAVideoConcat";
    private Thread thread = new Thread(this);
    /**
     * Kept in step with pendingStartTimes: entry i of each list describes the same source, and run
     * removes both heads together.
     */
    private List<AKKAAVDataSource> pendingSources = new ArrayList<AKKAAVDataSource>();
    private List<Integer> pendingStartTimes = new ArrayList<Integer>();
    private boolean ready;
    /**
     * Volatile because the frame loop reads it outside the lock, so cancel can stop a source
     * between frames, not only between sources.
     */
    private volatile boolean cancelled;
    private boolean finishing;
    private VideoRecordActivity activity;

    public VideoConcatenator() {
        setCapacity(10);
    }

    /**
     * The output format is fixed here, and isReady is true at once.
     */
    public void configure(int width, int height, int colorFormat) {
        MediaFormat fmt = new MediaFormat();
        fmt.setInteger("width", width);
        fmt.setInteger("height", height);
        fmt.setInteger("color-format", colorFormat);
        setFormat(fmt);
        ready = true;
    }

    public void setActivity(VideoRecordActivity activity) {
        this.activity = activity;
    }

    public void addSource(AKKAMediaDecoder videoSource, int startTimeUs) {
        synchronized (this) {
            pendingSources.add(videoSource);
            pendingStartTimes.add(startTimeUs);
            notifyAll();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int start() {
        cancelled = false;
        finishing = false;
        thread.start();
        return 0;
    }

    public int cancel() {
        synchronized (this) {
            cancelled = true;
            notifyAll();
        }

        // Unlike stop, end of stream is signalled here before waiting for the worker.
        signalEndOfStream();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int stop() {
        synchronized (this) {
            finishing = true;
            notifyAll();
        }

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Signalled only after the join, so it comes after the last frame of every pending source.
        signalEndOfStream();
        return 0;
    }

    @Override
    public void run() {
        AKKAAVDataSource source;
        long startTimeUs;
        while (true) {
            synchronized (this) {
                if (cancelled)
                    return;

                if (pendingSources.isEmpty()) {
                    if (finishing) {
                        return;
                    }
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                    // Loops back to re-check cancelled and the list, because a wake-up may follow
                    // any change or none.
                    continue;
                }
                source = pendingSources.remove(0);
                startTimeUs = pendingStartTimes.remove(0);
            }

            if (source.start() != 0) {
                Log.e(logTag, "the source has some problem, skip it");
                continue;
            }

            while (!source.isReady()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }

            while (!cancelled && !source.isFinished()) {
                BufferSample buf = source.fetchSample(0, false);
                if (buf == null)
                    break;

                // The copy lets the decoder have its output buffer back at once.
                ByteBuffer frame = ByteBuffer.allocateDirect(buf.info.size);
                ByteBuffer data = buf.data.duplicate();
                // The limit is set before the position so the position never passes the current
                // limit, which would throw; the duplicate leaves the decoder buffer's own position
                // and limit untouched.
                data.limit(buf.info.offset + buf.info.size);
                data.position(buf.info.offset);
                frame.put(data);
                // Flip makes the copy readable from 0 to size, which matches the offset 0 given in
                // the info below.
                frame.flip();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // Example: a source added at 5000000 us whose frame is at 40000 us goes out at
                // 5040000 us.
                info.set(0, buf.info.size, startTimeUs + buf.info.presentationTimeUs, buf.info.flags);
                source.notifyRelease(buf);
                enqueueBuffer(frame, info);
            }

            source.stop();
        }
    }
}
