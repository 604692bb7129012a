/*
 * Records media by wrapping each input source in an AvEncoder configured with a MediaFormat. On
 * startWriting, every encoder is handed to a new AKKAAVMuxer as a track. Inputs must be added
 * before startWriting. The STARTED/STOPPED state makes a repeated start do nothing and makes stop
 * act only after a start. stopWriting stops the muxer first, which joins its thread, and then
 * stops each encoder.
 */
package co.drasafen.media;

import android.media.MediaFormat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AKKAAVWriter {

    private enum State {
        STARTED,
        STOPPED
    }
    private State state;
    private List<AvEncoder> inputs = new ArrayList<>();
    private String TAG = "AKKAAVWriter";
    private AKKAAVMuxer muxer;
    private String outputPath;
    private int outputFormat;

    public interface CompletionListener {
        public void onWriterCompleted();
    }

    CompletionListener completeCallback = null;

    public AKKAAVWriter(String path, int format) {
        Log.e(TAG, "store file in " + path);
        this.outputPath = path;
        this.outputFormat = format;
        state = State.STOPPED;
    }

    public void setCompleteCallback(CompletionListener cb) {
        this.completeCallback = cb;
    }

    public void addInput(AKKAAVDataSource source, MediaFormat format) {
        AvEncoder encoder = new AvEncoder();
        encoder.setSource(source);
        encoder.configure(format);
        inputs.add(encoder);
    }

    /**
     * A new muxer is built on every start, so the writer can be started again after stopWriting.
     * Each encoder is registered with the muxer before it is started.
     */
    public void startWriting() {
        if (this.state == State.STOPPED) {
            muxer = new AKKAAVMuxer(this.outputPath, this.outputFormat);
            for ( AvEncoder encoder: inputs ) {
                muxer.addTrack(encoder);
                encoder.start();
            }
            muxer.setCompleteCallback(new MuxerCompletionCallback(this));
            muxer.startMuxing();
            this.state = State.STARTED;
        }
    }

    /**
     * Exceptions from the muxer are only logged, so the encoders are still stopped and the state
     * still returns to STOPPED.
     */
    public void stopWriting() {
        if ( this.state != State.STARTED ) {
            Log.e(TAG, "Not started");
        } else {
            try {
                muxer.stopMuxing();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for ( AvEncoder encoder: inputs ) {
                encoder.stop();
            }
            this.state = State.STOPPED;
        }
    }
}
