package co.drasafen.activity;

import android.app.Activity;
import android.os.AsyncTask;

import co.drasafen.recorder.FrameRecorderThread;

/**
 * Host of the javacv recording: AsyncStopRecording drains the FrameRecorderThread off the UI
 * thread, and the thread reports the encoded share (0..100) through publishProgressFromOther.
 */
public class FFmpegRecorderActivity extends Activity {

    public class AsyncStopRecording extends AsyncTask<FrameRecorderThread, Integer, Void> {

        public void publishProgressFromOther(int progress) {
            publishProgress(progress);
        }

        @Override
        protected Void doInBackground(FrameRecorderThread... threads) {
            threads[0].requestAsyncStop(this);
            return null;
        }
    }
}
