/*
 * A queue of encoded buffers, each paired with its MediaCodec.BufferInfo, shared by producer and
 * consumer threads through one lock object. Producers call enqueueBuffer, which waits while the
 * queue is full. Consumers call poll, peek or peekIfAvailable, which either wait or return null.
 * signalEndOfStream closes the input, and isFinished becomes true once the queue has also drained.
 * Subclasses supply isReady, start and stop. A consumer hands each used sample back through
 * notifyRelease.
 */
package co.drasafen.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

abstract public class AKKAAVDataSource {
    private List<BufferSample> samples = new LinkedList<>();
    private MediaFormat format = null;
    /**
     * This is the maximum number of queued samples before enqueueBuffer waits; the default of 0
     * means no limit.
     */
    private int capacity = 0;
    private boolean endOfStream = false;
    private Object lock = new Object();
    private ReleaseActionCallback releaseCallback;

    public void setFormat(MediaFormat format) {
        this.format = format;
    }

    public MediaFormat getFormat() {
        return this.format;
    }

    public void setCapacity(int size) {
        this.capacity = size;
    }

    abstract public boolean isReady();

    abstract public int start();
    abstract public int stop();

    public BufferSample poll() throws InterruptedException {
        return fetchSample(0, false);
    }

    public BufferSample peek() throws InterruptedException {
        return fetchSample(0, true);
    }

    public BufferSample peekIfAvailable(int timeoutUs) throws InterruptedException {
        return fetchSample(timeoutUs, true);
    }

    /**
     * Returns the head sample, and removes it unless peek is true. With timeoutUs 0 it waits until
     * a sample arrives or the source finishes. Any other value returns null at once when the queue
     * is empty. After isFinished is true it returns null without waiting.
     */
    public BufferSample fetchSample(int timeoutUs, boolean peek) {
        BufferSample sample = null;
        synchronized (lock) {
            while ( !isFinished() ) {
                if ( !samples.isEmpty() ) {
                    sample = samples.get(0);
                    if ( !peek ) {
                        samples.remove(0);
                    }
                    // Wakes producers waiting on a full queue as well as other waiting readers.
                    lock.notifyAll();
                    break;
                }
                else if ( timeoutUs == 0 ) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        continue;
                    }
                } else {
                    break;
                }
            }
        }
        return sample;
    }


    /**
     * Stores references to the given buffer and info, not copies. With capacity 3 and three
     * samples queued, the caller waits until a reader removes one. Once end of stream is set, the
     * sample is dropped. The return value is always 0.
     */
    public int enqueueBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        synchronized (lock) {
            while ( !endOfStream ) {
                if ( capacity != 0 ) {
                    if (samples.size() >= capacity) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    } else {
                        samples.add(new BufferSample(buffer, bufferInfo));
                        lock.notifyAll();
                        break;
                    }
                } else {
                    samples.add(new BufferSample(buffer, bufferInfo));
                    lock.notifyAll();
                    break;
                }
            }
        }
        return 0;
    }

    public interface ReleaseActionCallback {
        public void onSampleReleased(BufferSample sample);
    }

    public void setReleaseActionCallback(ReleaseActionCallback callback) {
        this.releaseCallback = callback;
    }

    /**
     * Forwards the sample to the registered callback; does nothing when none is set.
     */
    public void notifyRelease(BufferSample sample) {
        if ( releaseCallback != null ) {
            releaseCallback.onSampleReleased(sample);
        }
    }

    public class BufferSample {
        public ByteBuffer data;
        public MediaCodec.BufferInfo info;

        public BufferSample(ByteBuffer data, MediaCodec.BufferInfo info) {
            this.data = data;
            this.info = info;
        }
    }

    /**
     * notifyAll lets waiting readers re-check isFinished and lets waiting producers leave their
     * loop.
     */
    public void signalEndOfStream() {
        synchronized (lock) {
            endOfStream = true;
            lock.notifyAll();
        }
    }

    /**
     * True only when end of stream has been signalled and no sample is left in the queue.
     */
    public boolean isFinished() {
        synchronized (lock) {
            return endOfStream && samples.isEmpty();
        }
    }
}
