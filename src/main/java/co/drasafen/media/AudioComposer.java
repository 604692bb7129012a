/*
 * Mixes several PCM sources into one stream on a worker thread, one chunk per round. run waits
 * until every added source reports ready and takes the format of the first source. Each round then
 * polls one sample from each source, feeds it to AKKAMediaUtils with that source's offset, mixes
 * the result into a new buffer and enqueues it with a running timestamp. Polled samples stay in
 * bufferQueue until the mix is done and only then go back through notifyRelease. The stream ends
 * when a round gets no sample from any source, or when stop is called.
 */
package co.drasafen.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AudioComposer extends AKKAAVDataSource implements Runnable {
    private AKKAMediaUtils audioUtils;

    /**
     * Pairs a polled chunk with the index of its source, so flushQueue can return it to the right
     * source.
     */
    private class SourceEntry {
        public int sourceIndex;
        public BufferSample chunk;
    }

    /**
     * Single-use thread: start can run it only once.
     */
    private Thread thread = new Thread(this);
    private volatile boolean stopRequested;
    private Vector<AKKAAVDataSource> sources;
    private Vector<Integer> offsets;
    private String logTag = "AKKAAudioComposer";
    private int sampleRate;
    private int channelCount;

    private long timestampUs;
    private boolean ready = false;

    /**
     * Holds the chunks added to the current mix; it is emptied after each round, once they are
     * released.
     */
    private List<SourceEntry> bufferQueue;

    /**
     * Byte size of every output chunk, fixed by the first sample polled; 0 until then.
     */
    private int chunkBytes = 0;

    public AudioComposer() {
        sources = new Vector<AKKAAVDataSource>();
        offsets = new Vector<Integer>();
        timestampUs = 0;
        bufferQueue = new ArrayList<SourceEntry>();
        setCapacity(25);
    }

    private void queueChunk(int sourceIndex, BufferSample chunk) {
        SourceEntry entry = new SourceEntry();
        entry.sourceIndex = sourceIndex;
        entry.chunk = chunk;
        bufferQueue.add(entry);
    }

    /**
     * Called only after audioPCMMix, so source buffers stay untouched until their data has been
     * mixed.
     */
    private void flushQueue() {
        for (SourceEntry entry : bufferQueue) {
            sources.get(entry.sourceIndex).notifyRelease(entry.chunk);
        }
        bufferQueue.clear();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int start() {
        stopRequested = false;
        audioUtils = new AKKAMediaUtils();
        audioUtils.init();
        thread.start();

        return 0;
    }

    @Override
    public int stop() {
        stopRequested = true;
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The end signal is sent after join, so by then run has stopped enqueueing.
        signalEndOfStream();
        audioUtils.release();
        return 0;
    }

    /**
     * Add all sources before start. run iterates the Vector, and adding during that iteration
     * throws ConcurrentModificationException.
     */
    public void addSource(AKKAAVDataSource source, int offset) {
        sources.add(source);
        // offsets runs parallel to sources: run reads offsets.get(i) for sources.get(i).
        offsets.add(new Integer(offset));
    }

    @Override
    public void run() {

        Log.e(logTag, "thread start");

        for (AKKAAVDataSource source : sources) {
            // Polls every 20 ms; stop breaks the wait, and run then returns without setting ready.
            while (!source.isReady() && !stopRequested) {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (stopRequested) {
            return;
        }

        // everyone's ready, lets get the format initiated

        MediaFormat fmt = sources.get(0).getFormat();
        if (fmt.containsKey(MediaFormat.KEY_SAMPLE_RATE) && fmt.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            sampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelCount = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            Log.e(logTag, "Got SR " + sampleRate + " channelcount " + channelCount);
        } else {
            Log.e(logTag, "WARNING: Found no audio format information in source");
            // These fallback values are used only for timestamp math; setFormat below still
            // publishes the first source's format as it is.
            sampleRate = 44100;
            channelCount = 2;
        }

        setFormat(fmt);
        ready = true;

        while (!stopRequested) {
            // first check if we have data for all sources
            Boolean done = true;
            audioUtils.startAudioTransform(sampleRate, channelCount, 2);

            for (int i = 0; i < sources.size(); i++) {
                // poll one from each source
                BufferSample sample = null;

                try {
                    sample = sources.get(i).poll();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A source with nothing this round is left out of the mix, and the round goes on
                // with the other sources.
                if (sample == null) {
                    if (!sources.get(i).isFinished()) {
                        Log.e(logTag, "Should not happen");
                    }
                    continue;
                }
                done = false;

                // all sources are expected to deliver buffers of the same size
                if (chunkBytes == 0) {
                    chunkBytes = sample.data.remaining();
                } else {
                    if (chunkBytes != sample.data.remaining()) {
                        Log.e(logTag, "WARNING: buffer size is not same as other sources, maybe crash!!!");
                    }
                }


                audioUtils.addAudioTrackPCMData(sample.data, sample.data.remaining(), offsets.get(i));
                queueChunk(i, sample);
            }

            // done stays true only if every source returned null in this round.
            if (done) {
                Log.e(logTag, "no more data");
                audioUtils.endAudioTransform();
                signalEndOfStream();
                break;
            }

            // mixOutput is chunkBytes long whatever the size of each sample in this round.
            ByteBuffer mixOutput = ByteBuffer.allocateDirect(chunkBytes);
            audioUtils.audioPCMMix(mixOutput, chunkBytes);
            audioUtils.endAudioTransform();
            flushQueue();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.offset = 0;
            info.size = chunkBytes;
            info.presentationTimeUs = timestampUs;
            enqueueBuffer(mixOutput, info);
            // Example: 2048 bytes of stereo at 44100 Hz add 2,048,000,000 / 2 / 2 / 44100 = 11609
            // µs; the 1000000L keeps the product in long arithmetic.
            timestampUs += mixOutput.remaining() * 1000000L / 2L / channelCount / sampleRate;
        }
    }
}
