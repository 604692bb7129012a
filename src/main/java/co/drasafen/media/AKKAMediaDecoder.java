/*
 * Decodes one track of a media file, chosen by exact MIME match, on its own thread and feeds the
 * results into the inherited buffer queue. start opens a MediaExtractor, selects the track,
 * configures a MediaCodec with no surface and launches run. run alternates between filling free
 * input buffers from the extractor and draining output buffers. Video output buffers are queued as
 * they are and released later through DecoderReleaseCallback. Audio output is channel-converted
 * when needed, cut into fixed-size packets and released at once. stop must follow a successful
 * start, and it joins the thread before releasing the extractor and codec.
 */
package co.drasafen.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AKKAMediaDecoder extends AKKAAVDataSource implements Runnable {

    /**
     * Created once per instance, so start can run it only once; a second start throws
     * IllegalThreadStateException.
     */
    private Thread thread = new Thread(this);

    private volatile boolean stopRequested = false;
    private String inputPath;
    private MediaExtractor extractor;
    /**
     * Package-visible so DecoderReleaseCallback can release held output buffers; stop sets it to
     * null, and the callback checks for that before touching it.
     */
    MediaCodec codec;
    /**
     * Refreshed on INFO_OUTPUT_BUFFERS_CHANGED; DecoderReleaseCallback compares released buffers
     * against this array by reference to find their index.
     */
    ByteBuffer[] outputBuffers;

    private ByteBuffer[] inputBuffers;

    private MediaFormat inputFormat;

    private String mimeType;

    /**
     * Set once the end-of-stream flag has been queued to the codec; after that run stops reading
     * input and counts idle polls when output runs dry.
     */
    private boolean inputEnded = false;

    String logTag = "AKKAAVReader";
    /**
     * -1 until the first decoded output buffer arrives; that buffer's timestamp is then subtracted
     * from every later one, so output starts at 0.
     */
    private long firstTimestampUs;
    private boolean rebaseTimestamps;
    private int sampleLimit = 0;

    /**
     * Consecutive empty output polls after input ended; every delivered buffer resets it.
     */
    private int idleCount = 0;
    private int decodedCount = 0;

    /**
     * Volatile because run sets it on the decoder thread while isReady is read from other threads;
     * it turns true only after the codec reports its output format.
     */
    private volatile boolean formatReady = false;


    /**
     * Zero means normalizeFormat takes the value from the stream.
     */
    private int targetChannelCount;
    private int targetSampleRate;
    private int bytesPerSample;
    private int chunkSize;
    private boolean isAvc = false;
    /**
     * The values the decoder actually reports, kept so resampleOutput can compare them with the
     * targets.
     */
    private int inputChannelCount;
    private int inputSampleRate;

    private AKKAMediaUtils audioUtils;

    public AKKAMediaDecoder(String source, String mime) {
        this.inputPath = source;
        this.mimeType = mime;

        // The MIME is appended, giving for example AKKAAVReadervideo/avc, so logs from the video
        // and audio decoders of one file can be told apart.
        logTag += mime;

        rebaseTimestamps = true;
        firstTimestampUs = -1;
        targetChannelCount = 0;
        targetSampleRate = 0;
        chunkSize = 2048;

        // Only the exact string video/avc takes the video path with capacity 10; any other MIME
        // takes the audio path with 25.
        if (mimeType.compareTo("video/avc") == 0) {
            isAvc = true;
            setCapacity(10);
        } else {
            setCapacity(25);
        }
    }

    /**
     * Ignored for video. Call before start so that normalizeFormat sees the targets when the
     * output format arrives.
     */
    public void configureTarget(int sampleRate, int channelCount, int bytesPerSample, int chunkSize) {
        if (!isAvc) {
            this.targetChannelCount = channelCount;
            this.bytesPerSample = bytesPerSample;
            this.chunkSize = chunkSize;
            this.targetSampleRate = sampleRate;
        }
    }

    @Override
    public boolean isReady() {
        return formatReady;
    }

    @Override
    public int start() {
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inputPath);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            // On any failure here the thread is not started and codec stays null, so stop must not
            // be called afterwards.
            return -1;
        }

        int trackCount = extractor.getTrackCount();
        int trackIndex;
        // The loop leaves trackIndex at the first track whose MIME equals mimeType; with no match
        // it ends equal to trackCount, which the check below detects.
        for (trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            inputFormat = extractor.getTrackFormat(trackIndex);
            String mime = inputFormat.getString(MediaFormat.KEY_MIME);
            if (mime.equals(mimeType)) {
                extractor.selectTrack(trackIndex);
                break;
            }
        }

        if (trackIndex == trackCount) {
            Log.e(logTag, "No track found for " + mimeType);
            extractor.release();
            return -1;
        }

        Log.e(logTag, "Input format=" + inputFormat);

        try {
            codec = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return -1;
        }

        // A null surface makes the decoder deliver its output in ByteBuffers, which both the video
        // queueing and the audio packetizing read.
        codec.configure(inputFormat, null, null, 0);
        codec.start();
        // The indices that dequeueInputBuffer and dequeueOutputBuffer return index into these
        // arrays.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        // Reset before the thread starts; Thread.start makes these writes visible to the new
        // thread.
        stopRequested = false;
        inputEnded = false;
        idleCount = 0;

        if (isAvc) {
            // run enqueues video output buffers without releasing them, so this callback returns
            // each one to the codec when its sample is released.
            setReleaseActionCallback(new DecoderReleaseCallback(this));
        }

        audioUtils = new AKKAMediaUtils();
        audioUtils.init();

        thread.start();


        return 0;
    }

    @Override
    public synchronized int stop() {
        stopRequested = true;

        // The signal goes out before join, and the extractor and codec are released only after run
        // has exited, so the thread never uses a released codec.
        signalEndOfStream();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        extractor.release();
        codec.stop();
        codec.release();
        // With codec null, DecoderReleaseCallback does nothing for samples released after stop.
        codec = null;
        audioUtils.release();

        return 0;
    }

    private void normalizeFormat(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            // Keeps the real count for resampleOutput but rewrites the format to the target, so
            // setFormat publishes the target. Example: a mono stream with target 2 gives
            // inputChannelCount 1, the format says 2, and resampleOutput converts the data to 2
            // channels.
            inputChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (targetChannelCount == 0) {
                targetChannelCount = inputChannelCount;
            } else if (inputChannelCount != targetChannelCount) {
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, targetChannelCount);
            }
        }
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            inputSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (targetSampleRate == 0) {
                targetSampleRate = inputSampleRate;
            } else if (inputSampleRate != targetSampleRate) {
                // Only the advertised rate changes; resampleOutput does no rate conversion and
                // just logs a warning on a mismatch.
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, targetSampleRate);
            }
        }
    }

    private void resampleOutput(ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
        long nextTimestamp = info.presentationTimeUs;
        if (targetSampleRate != inputSampleRate) {
            Log.w(logTag, "WARNING: Stream Sample rate is not as expected");
        }

        if (targetChannelCount != inputChannelCount) {
            // The multiply runs before the divide so the integer result stays exact; for example,
            // 4096 bytes of mono with a target of 2 gives 8192.
            ByteBuffer newBuffer = ByteBuffer.allocateDirect(outputBuffer.remaining() * targetChannelCount / inputChannelCount);
            audioUtils.startAudioTransform(inputSampleRate, inputChannelCount, 2);
            audioUtils.addAudioPCM(outputBuffer, outputBuffer.remaining());
            audioUtils.audioConvertChannelCount(newBuffer, newBuffer.remaining(), targetChannelCount);
            audioUtils.endAudioTransform();
            // From here on, packets are cut from the converted buffer, not from the codec's
            // buffer.
            outputBuffer = newBuffer;
        }

        // Example with chunkSize 2048: 4096 bytes give two packets, and 5000 bytes give two full
        // packets plus a third holding 904 bytes followed by zeros.
        while (outputBuffer.remaining() > 0) {
            // split into packets of chunkSize bytes
            try {
                byte[] data = new byte[chunkSize];
                ByteBuffer buffer = ByteBuffer.allocateDirect(chunkSize);
                try {
                    outputBuffer.get(data);
                } catch (BufferUnderflowException e) {
                    Log.e(logTag, "output buffer size is not a multiply of the requested buffer size");
                    // take the remaining bytes, the rest of the packet stays zero
                    outputBuffer.get(data, 0, outputBuffer.remaining());
                }
                buffer.put(data);
                // After put, flip sets limit to chunkSize and position to 0, so each packet reads
                // as a full chunk even when it is padded.
                buffer.flip();

                MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
                outInfo.offset = 0;
                // Size is chunkSize for every packet, including a zero-padded last one.
                outInfo.size = chunkSize;
                outInfo.presentationTimeUs = nextTimestamp;
                // Packet duration in microseconds, using long arithmetic. Example: 2048 bytes of
                // stereo at 44100 Hz gives 512,000,000 / 44100 = 11609 µs. The product 1000000 *
                // chunkSize is computed as a long so large chunk sizes do not overflow.
                long totalSampleCount = 1000000L * chunkSize / 2 / targetChannelCount;
                nextTimestamp += totalSampleCount / targetSampleRate;
                // Each packet is freshly allocated, so the caller can release the codec's output
                // buffer as soon as this method returns.
                enqueueBuffer(buffer, outInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {


        // stopRequested is checked only here; once input has ended, the output loop below keeps
        // running until the idle countdown returns.
        while (!stopRequested) {
            while (!inputEnded) {
                // Get the index of the next available input buffer and fill it with data.
                int inputBufIndex = codec.dequeueInputBuffer(0);
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                    int sampleSize = extractor.readSampleData(dstBuf, 0);
                    if (sampleSize < 0) {
                        // We shouldn't stop the playback at this point, just pass the EOS
                        // flag to decoder, we will get it again from the
                        // dequeueOutputBuffer
                        Log.e(logTag, "EOI " + inputPath);
                        codec.queueInputBuffer(inputBufIndex, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnded = true;
                    } else {
                        long sampleTime = extractor.getSampleTime();
                        // advance is called before queueing so that its result can put the
                        // end-of-stream flag on this same sample.
                        boolean hasMore = extractor.advance();
                        codec.queueInputBuffer(
                                inputBufIndex,
                                0,
                                sampleSize,
                                sampleTime,
                                hasMore ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        // The last sample carries the EOS flag so the decoder flushes its held
                        // frames; the idle countdown below ends the thread.
                        if (!hasMore) {
                            Log.e(logTag, "EOI " + inputPath);
                            inputEnded = true;
                        }
                    }
                } else {
                    break;
                }
            }

            // Drains every ready output buffer; it goes back to feeding input only while input has
            // not ended.
            while (true) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outIndex = codec.dequeueOutputBuffer(info, 0);
                if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Simply ignore codec config buffers.
                        Log.e(logTag, "csd data ignored");
                        codec.releaseOutputBuffer(outIndex, false);
                        continue;
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && info.size == 0) {
                        Log.e(logTag, "End of stream received and ignored");
                        codec.releaseOutputBuffer(outIndex, false);
                        continue;
                    }

                    // Codec-config buffers and empty end-of-stream buffers skip this, so they
                    // neither reset the idle countdown nor count as decoded.
                    idleCount = 0;
                    decodedCount++;

                    if (rebaseTimestamps) {
                        if (firstTimestampUs == -1) {
                            firstTimestampUs = info.presentationTimeUs;
                        }
                        // Example: a first timestamp of 33366 becomes 0, and a later 66733 becomes
                        // 33367.
                        info.presentationTimeUs -= firstTimestampUs;
                    }

                    if (isAvc) {
                        // The codec's own buffer is queued, and its index stays held until
                        // DecoderReleaseCallback releases it.
                        enqueueBuffer(outputBuffers[outIndex], info);
                    } else {
                        resampleOutput(outputBuffers[outIndex], info);
                        codec.releaseOutputBuffer(outIndex, false);
                    }

                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Refreshing keeps the index lookups here and in DecoderReleaseCallback
                    // pointed at the codec's current buffers.
                    outputBuffers = codec.getOutputBuffers();
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    Log.e(logTag, "format=" + outFormat);
                    if (!isAvc) {
                        // Audio formats are rewritten to the targets before they are published;
                        // video formats are published unchanged.
                        normalizeFormat(outFormat);
                    }
                    setFormat(outFormat);
                    // Written after setFormat, so through the volatile write any thread that sees
                    // isReady true also sees what setFormat stored.
                    formatReady = true;
                } else {
                    // Reached for INFO_TRY_AGAIN_LATER and for any other negative code.
                    if (!inputEnded) {
                        break;
                    }
                    // Since every delivered buffer resets idleCount, the thread quits on the fifth
                    // empty poll in a row, after four 30 ms sleeps, which is about 120 ms without
                    // output.
                    if (idleCount < 4) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        idleCount++;
                    } else {
                        Log.e(logTag, "EOS, quit " + inputPath + " Decoded " + decodedCount + " Samples");
                        signalEndOfStream();
                        return;
                    }
                }
            }
        }
    }
}
