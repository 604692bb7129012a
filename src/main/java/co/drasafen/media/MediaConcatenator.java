/*
 * Joins several media files into one output file by wiring per-file decoders into a video
 * concatenator and an audio concatenator, which both feed one AKKAAVWriter. Calls follow a state
 * machine: configureVideo or configureAudio and setOutputPath, then prepare, then start, and
 * finally stop or cancel; addInputFile is allowed once prepared. stop and cancel end the
 * concatenators, block until the writer reports completion through WriterCompletedListener, then
 * stop the writer. cancel also deletes the output file.
 */
package co.drasafen.media;

import android.media.MediaFormat;
import android.util.Log;

import co.drasafen.activity.VideoRecordActivity;

import java.io.File;

public class MediaConcatenator {
    private String logTag = "AKKAMediaConcat";

    private VideoConcatenator videoComposer = null;
    private AudioConcatenator audioConcatenator = null;

    private int videoWidth;
    private int videoHeight;
    private int colorFormat;
    private int videoBitrate;
    private int frameRate;
    private int iFrameInterval;

    private int audioSampleRate;
    private int audioChannelCount;
    private int audioBitrate;

    private String videoSourceName = null;
    private String audioSourceName = null;
    private String outputPath = null;


    private AKKAAVWriter writer;
    /**
     * Set by WriterCompletedListener under this object's monitor and read by awaitCompletion under
     * the same monitor.
     */
    boolean finished = false;
    /**
     * Serializes stop and cancel; awaitCompletion waits on the MediaConcatenator's own monitor,
     * not on this one.
     */
    private Object lock = new Object();

    /**
     * prepare moves it from CONSTRUCTED to PREPARED, start to STARTED, and stop or cancel to
     * STOPPED or CANCELED; nothing moves it back.
     */
    private ConcatState state = ConcatState.CONSTRUCTED;

    private enum ConcatState {
        CONSTRUCTED,
        PREPARED,
        STARTED,
        STOPPED,
        CANCELED
    }

    public MediaConcatenator() {

    }

    public void configureVideo(String videoSourceName, int videoWidth, int videoHeight, int colorFormat, int videoBitrate, int frameRate, int iFrameInterval) {
        this.videoSourceName = videoSourceName;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.colorFormat = colorFormat;
        this.videoBitrate = videoBitrate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
    }


    public void configureAudio(String audioSourceName, int sampleRate, int channelCount, int bitrate) {
        this.audioSourceName = audioSourceName;
        this.audioSampleRate = sampleRate;
        this.audioChannelCount = channelCount;
        this.audioBitrate = bitrate;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * Works only after prepare has run with video configured; before that, videoComposer is null.
     */
    public void setVideoActivity(VideoRecordActivity activity) {
        this.videoComposer.setActivity(activity);
    }

    public int prepare() {
        if (state != ConcatState.CONSTRUCTED) {
            return -1;
        }

        if (outputPath == null) {
            Log.e(logTag, "File path is configured");
            return -1;
        }

        // At least one of the two must be configured, so after a successful prepare at least one
        // concatenator exists.
        if (videoSourceName == null && audioSourceName == null) {
            Log.e(logTag, "No Video and Audio Format is configured");
            return -1;
        }

        writer = new AKKAAVWriter(outputPath, 0);
        // This listener is what lets awaitCompletion return in stop and cancel.
        writer.setCompleteCallback(new WriterCompletedListener(this));

        if (videoSourceName != null) {
            videoComposer = new VideoConcatenator();
            videoComposer.configure(videoWidth, videoHeight, colorFormat);

            MediaFormat format = new MediaFormat();
            format.setInteger(MediaFormat.KEY_WIDTH, videoWidth);
            format.setInteger(MediaFormat.KEY_HEIGHT, videoHeight);
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

            // The encoder format is built from the configureVideo values; the concatenator itself
            // gets only width, height and color format.
            writer.addInput(videoComposer, format);
        }

        if (audioSourceName != null) {
            audioConcatenator = new AudioConcatenator();

            // Sets the concatenator's format and ready flag up front, since it does not read them
            // from its sources.
            audioConcatenator.configureFormat(audioSampleRate, audioChannelCount);

            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioSampleRate);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioChannelCount);

            writer.addInput(audioConcatenator, format);
        }


        state = ConcatState.PREPARED;
        return 0;
    }

    public int start() {
        if (state != ConcatState.PREPARED) {
            Log.e(logTag, "Call prepare first");
            return -1;
        }
        writer.startWriting();

        if (videoComposer != null)
            videoComposer.start();
        if (audioConcatenator != null)
            audioConcatenator.start();

        state = ConcatState.STARTED;
        return 0;
    }

    private void awaitCompletion() {
        // The check and the wait share the monitor that WriterCompletedListener notifies on, so a
        // completion cannot slip in between them; if finished is already true, the method returns
        // at once.
        synchronized (this) {
            if (!finished) {
                while (true) {
                    try {
                        // Returns after the first wake-up that is not an interrupt; an interrupt
                        // loops back into wait.
                        this.wait();
                        return;
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public int cancel() {
        synchronized (lock) {
            if (state != ConcatState.STARTED) {
                Log.e(logTag, "Not started");
                return -1;
            }

            if (videoComposer != null)
                videoComposer.cancel();
            if (audioConcatenator != null)
                audioConcatenator.cancel();
            awaitCompletion();
            // stopWriting runs only after the writer has reported completion.
            writer.stopWriting();

            // Remove output file after canceling
            File file = new File(outputPath);
            if (file.exists()) {
                // The file is deleted only after the writer has been stopped.
                file.delete();
            }
            state = ConcatState.CANCELED;
            return 0;
        }
    }

    public int stop() {
        synchronized (lock) {
            if (state != ConcatState.STARTED) {
                Log.e(logTag, "Not started");
                return -1;
            }

            if (videoComposer != null)
                videoComposer.stop();
            if (audioConcatenator != null)
                audioConcatenator.stop();

            awaitCompletion();
            writer.stopWriting();

            state = ConcatState.STOPPED;

            return 0;
        }
    }

    public int addInputFile(String path, int startTimeUs) {
        // Files can be added both before and after start, one file per call.
        if (state != ConcatState.STARTED && state != ConcatState.PREPARED) {
            Log.e(logTag, "Not started or prepared");
            return -1;
        }

        if (videoComposer == null && audioConcatenator == null) {
            Log.e(logTag, "start first!!!");
            return -1;
        }

        // Both decoders are built for every file, but each goes only to a concatenator that
        // exists.
        AKKAMediaDecoder videoSource = new AKKAMediaDecoder(path, "video/avc");
        AKKAMediaDecoder audioSource = new AKKAMediaDecoder(path, "audio/mp4a-latm");

        // Only video gets startTimeUs; audio timing comes from the concatenator's running offset.
        if (videoComposer != null)
            videoComposer.addSource(videoSource, startTimeUs);

        if (audioConcatenator != null) {

            // Audio targets the configured rate and channel count and is cut into 2048-byte
            // packets.
            audioSource.configureTarget(audioSampleRate, audioChannelCount, 2, 2048);

            audioConcatenator.addSource(audioSource);
        }

        return 0;
    }
}
