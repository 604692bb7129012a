/*
 * Plays a local video file from external storage in a SurfaceView and shows elapsed and total time
 * with a progress bar. onCreate builds the MediaPlayer and sets its source, surfaceCreated
 * requests preparation, and onPrepared starts playback, sets the bar's range to the duration and
 * launches a thread that posts a TIMES message each second while the video plays. mHandler turns
 * each message into the mm:ss readout on the main thread. When playback ends or fails the screen
 * closes, and onDestroy stops the thread before it releases the player.
 */
package co.drasafen.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.APP;
import co.drasafen.R;

import java.io.IOException;

public class VideoPlayActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Message codes for mHandler: TIMES refreshes the time readout, and SUCCEED relabels the play
     * button and enables OK.
     */
    private static final int SUCCEED = 2;
    private static final int TIMES = 1;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    MediaPlayer mPlayer;
    Button btnStart, btnOk;
    ProgressBar progressBar;
    TextView tvTimes;
    Thread mPlayControler;
    /**
     * Set once the data source is accepted; surfaceCreated clears it when it calls prepareAsync,
     * so preparation runs only once even if the surface is recreated.
     */
    private boolean mPrepareNeeded;

    /**
     * A Handler.Callback that returns true marks the message as handled; TIMES and unknown codes
     * return false, which also passes them to the Handler's own handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ok = true;
            switch (msg.what) {
                case TIMES: {
                    int times = mPlayer.getCurrentPosition();
                    int over = progressBar.getMax();
                    // Minutes come from integer division by 60000 and seconds from whole seconds
                    // mod 60; for example, a position of 75500 ms with a max of 15000 gives
                    // "01:15/00:15".
                    String show = String.format("%1$02d:%2$02d/%3$02d:%4$02d"
                            , times / 60000, times / 1000 % 60, over / 60000, over / 1000 % 60
                    );
                    tvTimes.setText(show);
                    progressBar.setProgress(times);
                    ok = false;
                    break;
                }
                case SUCCEED:
                    btnStart.setText("Start");
                    btnOk.setEnabled(true);
                    break;
                default:
                    ok = false;
                    break;
            }
            return ok;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play);
        mSurfaceView = (SurfaceView) this.findViewById(R.id.video_surfaceview);
        tvTimes = (TextView) this.findViewById(R.id.tvTimes);
        btnStart = (Button) this.findViewById(R.id.btnPlayOrPause);
        btnOk = (Button) this.findViewById(R.id.btnOK);
        btnStart.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        this.findViewById(R.id.btnBack).setOnClickListener(this);

        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // Placeholder range; onPrepared replaces it with the real duration before any TIMES
        // message is sent.
        progressBar.setMax(15000);

        mSurfaceHolder = mSurfaceView.getHolder();
        // Older Android releases need the push-buffer type for MediaPlayer output, and newer ones
        // ignore it.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        // The height is set to the display width, which makes the surface square when the view
        // spans the full width.
        layout.height = APP.windowManager.getDefaultDisplay().getWidth();
        mSurfaceView.setLayoutParams(layout);

        mPlayer = new MediaPlayer();
        //播放完毕被回掉
        mPlayer.setOnCompletionListener(this);
        //播放过程中出现错误被回调
        mPlayer.setOnErrorListener(this);
        //播放错误信息被回调
        mPlayer.setOnInfoListener(this);
        //播放视频尺寸被回调
        mPlayer.setOnVideoSizeChangedListener(this);
        //设置seek被回调
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnPreparedListener(this);

        // Fixed path under the external storage root; a missing file shows up only as an exception
        // from setDataSource.
        String path = Environment.getExternalStorageDirectory() + "/akka/akka.mp4";
        try {
            mPlayer.setDataSource(path);
            mPrepareNeeded = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable file closes the screen, as onError does.
        if (!mPrepareNeeded) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Interrupting wakes the thread from its sleep, and join waits for it to exit, so it
        // cannot call isPlaying on the player after release, which would throw
        // IllegalStateException.
        if (mPlayControler != null) {
            mPlayControler.interrupt();
            try {
                mPlayControler.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Pending TIMES messages are dropped only after the thread has stopped, so none is left to
        // read the released player.
        mHandler.removeMessages(TIMES);
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayOrPause:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                break;
            case R.id.btnOK:
                // Stops only while the video is playing, then closes the screen either way.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                this.finish();
                break;
            case R.id.btnBack:
                this.finish();
                break;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "-------surfaceCreated-------");
        // Each new surface must be attached to the player, but preparation is requested only the
        // first time.
        mPlayer.setDisplay(holder); //装载图像
        if (mPrepareNeeded) {
            mPrepareNeeded = false;
            mPlayer.prepareAsync(); //异步准备数据,完毕后调用onPrepared
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder
            , int format, int width, int height) {
        Log.i(TAG, "-------surfaceChanged-------");
        Log.i(TAG, String.format("format:%d,%dx%d", format, width, height));
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.i(TAG, "-------surfaceDestroyed-------");
        mSurfaceHolder = null;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("Video Size Change", "onVideoSizeChanged called");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.v("Seek Completion", "onSeekComplete called");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is prepared, without waiting for a tap on the play
        // button.
        mp.start();
        progressBar.setMax(mPlayer.getDuration());
        mPlayControler = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until the thread is interrupted, and the readout is refreshed
                // only while the player is playing. The thread is created only here, once per preparation.
                while (!Thread.currentThread().isInterrupted()) {
                    if (mPlayer.isPlaying()) {
                        mHandler.sendMessage(mHandler.obtainMessage(TIMES));
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        mPlayControler.start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves info events unhandled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int arg1, int arg2) {//播放出现错误
        Log.v("Play Error:::", "onNetRequestError called");
        switch (arg1) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                Log.v("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
                break;
            }
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                Log.v("Play Error:::", "MEDIA_ERROR_UNKNOWN");
                break;
            }
        }
        // Returning false makes MediaPlayer call onCompletion, which finishes the activity.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.v("Play Over:::", "onComletion called");
        // Closes the screen as soon as the video ends, so the video is never replayed here.
        this.finish();
    }

    private static final String TAG = "PlayActivity";
}
