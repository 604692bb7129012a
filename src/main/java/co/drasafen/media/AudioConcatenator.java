/*
 * Plays audio sources one after another as a single stream, shifting each source's timestamps so
 * they follow the previous source. addSource queues sources under this object's monitor and wakes
 * run. run starts each source, waits until it is ready, copies every polled sample into its own
 * buffer and enqueues it, then stops the source and moves on. cancel ends playback at once, while
 * stop lets the queue drain first. The output format is whatever configureFormat set; it is not
 * read from the sources.
 */
package co.drasafen.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioConcatenator extends AKKAAVDataSource implements Runnable {

    private String logTag = "AKKAAudioConcat";
    private Thread thread;
    private List<AKKAAVDataSource> pendingSources;
    /**
     * Set by configureFormat, so isReady can be true before any source has been added.
     */
    private boolean ready;
    /**
     * Added to every timestamp of the current source; after each source it becomes the last
     * timestamp plus the last packet spacing.
     */
    private long offsetUs;
    private volatile boolean cancelled;
    /**
     * Set by stop; run then returns once pendingSources is empty instead of waiting for more.
     */
    private boolean finishing;

    public AudioConcatenator() {
        thread = new Thread(this);
        pendingSources = new ArrayList<AKKAAVDataSource>();
        offsetUs = 0;
        setCapacity(25);
    }

    public void configureFormat(int sampleRate, int channelCount) {
        MediaFormat fmt = new MediaFormat();
        fmt.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        fmt.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        setFormat(fmt);
        ready = true;
    }

    public void addSource(AKKAAVDataSource source) {
        synchronized (this) {
            pendingSources.add(source);
            notifyAll();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int start() {
        // Enqueued buffers are fresh copies owned by this class, so nothing has to be returned to
        // a source when they are released.
        setReleaseActionCallback(new NoopReleaseCallback(this));
        cancelled = false;
        finishing = false;
        thread.start();
        return 0;
    }

    /**
     * Drops pending sources and stops mid-source. stop instead lets all pending sources play
     * out before ending.
     */
    public int cancel() {
        synchronized (this) {
            cancelled = true;
            notifyAll();
        }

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

        signalEndOfStream();
        return 0;
    }

    @Override
    public void run() {


        AKKAAVDataSource source;
        long lastAudioPts = 0;
        long timeDelta = 0;
        while (true) {
            // 1. fetch one source from pending, sleep if no pending source
            synchronized (this) {
                // Checked under the monitor, so a cancel issued during wait is seen right after
                // its notifyAll.
                if (cancelled)
                    return;

                if (pendingSources.isEmpty()) {
                    if (finishing) {
                        return;
                    }

                    try {
                        // Woken by addSource, stop or cancel; an interrupt just loops back to
                        // check again.
                        wait();
                    } catch (InterruptedException e) {
                    }

                    continue;
                }
                source = pendingSources.get(0);
                pendingSources.remove(0);
            }

            // start the source, which prepares its codecs and buffers
            if (source.start() != 0) {
                // A source that fails to start is skipped without stop, and offsetUs stays as it
                // was.
                Log.e(logTag, "the source has some problem, skip it");
                continue;
            }

            // 2. wait for the source to be ready
            while (!source.isReady()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }

            // 3. enqueue all buffers in the source

            while (!cancelled && !source.isFinished()) {
                BufferSample buf = null;
                try {
                    buf = source.poll();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (buf == null)
                    break;

                int remaining = buf.data.remaining();
                // The copy matches the source buffer's kind and size; clear after put resets
                // position to 0 and limit to capacity, which equals the copied length, so the
                // whole copy is readable.
                ByteBuffer audioBuf = buf.data.isDirect() ? ByteBuffer.allocateDirect(remaining) : ByteBuffer.allocate(remaining);

                audioBuf.put(buf.data);
                audioBuf.clear();
                MediaCodec.BufferInfo info = buf.info;
                // The source's BufferInfo is shifted in place and passed on with the copy.
                info.presentationTimeUs += offsetUs;
                enqueueBuffer(audioBuf, info);

                // The spacing between the last two enqueued timestamps, later used to place the
                // next source.
                timeDelta = info.presentationTimeUs - lastAudioPts;
                lastAudioPts = info.presentationTimeUs;

                // The source buffer goes back right after copying, since the copy is what was
                // enqueued.
                source.notifyRelease(buf);
            }


            // 4. release the source
            offsetUs = lastAudioPts + timeDelta;

            // offsetUs was just set so that a source rebased to 0 starts one packet after the last
            // one: a last timestamp of 5,000,000 with spacing 11609 gives 5,011,609. A source that
            // yields no samples leaves it unchanged.
            source.stop();
        }

    }
}
