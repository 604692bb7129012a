/*
 * Records a video clip for one cell of a video template. Around the recording it shows a camera
 * preview with tap-to-focus, an optional looping metronome beat with a blinking indicator, and an
 * optional headphone monitor track taken from another template cell. A CameraRecorder writes into
 * the directory and file name from the intent; it is created when the preview surface appears.
 * While recording, a RecordThread adds 100 ms to the circular progress bar per tick and messages
 * the UI handler to update the timer or to stop at the 30 s cap. Pausing keeps the accumulated
 * progress, while stopping finishes the recording. The finish listener or the encode-complete
 * callback then returns the output file, camera, cell, rhythm and duration as the activity result.
 * Static methods at the end expose the transform surface or log the call and return fixed values.
 */
package co.drasafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.BeatAdapter;
import co.drasafen.controls.PlayState;
import co.drasafen.controls.TemplateCell;
import co.drasafen.controls.VCircleBar;
import co.drasafen.controls.VTrack;
import co.drasafen.controls.VTrackView;
import co.drasafen.controls.VideoTemplate;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.dialog.TipDialog;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.media.AKKAMediaUtils;
import co.drasafen.media.CameraRecorder;
import co.drasafen.media.CameraSensorController;
import co.drasafen.util.AnimationUtil;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;

import com.nineoldandroids.view.ViewHelper;
import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.a.a;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The same onItemClick serves both the track list and the beat list. The MediaRecorder info
 * callback only reacts to the max-duration event.
 */
public class VideoRecordActivity extends BaseActivity implements
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, View.OnClickListener,
        AdapterView.OnItemClickListener, MediaRecorderBase.a, MediaRecorderBase.b {
    private static final String TAG = "VideoRecordActivity";
    private int VIDEO_W_DEFAULT = 640;
    private int VIDEO_H_DEFAULT = 480;

    /**
     * Static so the static getNativeSurface can reach it without an instance. It is assigned in
     * onCreate, so that call needs an activity to have been created first.
     */
    private static SurfaceView mSvTransform;
    public static boolean mSeparateMouseAndTouch = false;

    @ViewInject(id = R.id.sfv_video_recorder)
    private SurfaceView mSurfaceView;

    @ViewInject(id = R.id.camera_layout)
    private RelativeLayout topLayout;

    @ViewInject(id = R.id.llMain)
    private LinearLayout llMain;

    @ViewInject(click = "onClick", id = R.id.ivBack)
    public ImageView ivBack;

    @ViewInject(click = "onClick", id = R.id.flView)
    public FrameLayout flView;

    @ViewInject(click = "onClick", id = R.id.ivCover)
    public ImageView ivCover;

    @ViewInject(click = "onClick", id = R.id.ivListener)
    public Button ivListener;

    @ViewInject(click = "onClick", id = R.id.btnSwitch)
    public ImageView btnSwitch;

    @ViewInject(click = "onClick", id = R.id.ivRecord)
    public ImageView ivRecord;

    @ViewInject(click = "onClick", id = R.id.ivOK)
    public ImageView ivOK;

    @ViewInject(click = "onClick", id = R.id.ivDiDa)
    public Button ivDiDa;

    @ViewInject(click = "onClick", id = R.id.ivDiDaColor)
    ImageView ivDiDaColor;

    @ViewInject(id = R.id.mPlayProcessBar)
    VCircleBar mPlayProcessBar;

    @ViewInject(id = R.id.leftCover)
    ImageView leftCover;

    @ViewInject(id = R.id.rightCover)
    ImageView rightCover;

    @ViewInject(id = R.id.trackView)
    VTrackView mTrack;

    @ViewInject(id = R.id.tvTimes)
    TextView tvTimes;

    @ViewInject(id = R.id.dl_record_activity_main)
    DrawerLayout mDLmain;

    @ViewInject(id = R.id.lv_recored_acitvity_beat)
    private ListView mLvBeat;

    @ViewInject(id = R.id.flTrackVideos)
    private FrameLayout flTrackVideos;

    @ViewInject(id = R.id.lvTrackVideos)
    private ListView lvTrackVideos;

    @ViewInject(id = R.id.mIVTrackBg)
    private ImageView mIVTrackBg;

    @ViewInject(id = R.id.record_focusing)
    private ImageView mFocusImage;

    @ViewInject(id = R.id.fl_recored_acitvity_beat)
    private FrameLayout mFlBaet;

    /**
     * Set to false at the start of onCreate and to true once the adapters and listeners are in
     * place, just before the preview surface is sized.
     */
    private boolean mCreated;
    private Timer startPlayTime;
    private String mVieoFile;
    private String mName;
    File mPath;
    /**
     * The ticker that owns the progress bar. A RecordThread exits as soon as this field no longer
     * points at it, so starting a new thread retires any older one. Volatile because the ticker
     * reads it off the UI thread.
     */
    private volatile RecordThread mRecThread;
    private volatile boolean mReleased;
    MediaPlayer mMediaPlayer;
    TrackVideoListAdapter mAdapter;
    VideoTemplate mVTemplate;
    private List<String> mBeatPathList;
    boolean mPlayTrack;
    /**
     * True between startRecord and pauseRecord, stopRecord or releaseRecord. Volatile because
     * RecordThread polls it from its own thread.
     */
    private volatile boolean isRecord = false;
    /**
     * Set by stopRecord and never cleared, so every later stopRecord call returns at once. For
     * example, the SUCCEED message calls stopRecord and then clicks ivOK, which calls it again.
     */
    private boolean mRecordStopping = false;
    /**
     * Milliseconds per beat, used for the indicator blink period. 600 ms is 60000 / 600 = 100
     * beats per minute.
     */
    private int mSpeed = 600;
    int videoRecordTime = 0;
    int cellId = 0;
    /**
     * Index into mBeatPathList (0 to 6), or -1 when no beat is chosen. It comes from the intent,
     * the beat list changes it, and startRecord turns -1 into 3.
     */
    int rhythm = -1;
    boolean isCloseSound = false;
    /**
     * A non-empty value from the intent mutes the beat and hides its toggle in onCreate.
     */
    private String akka = "";
    /**
     * Path of an earlier clip. After a successful recording it is deleted, but only if it lies
     * under the temp directory.
     */
    String delOldFile = "";
    /**
     * Recording cap in milliseconds; it becomes the progress bar's maximum, so the bar counts
     * milliseconds.
     */
    private int recordTime = 30000;
    /**
     * Current state of the beat indicator image. It flips on every SHOWBEAT message and is reset
     * to false by startShowBeat.
     */
    boolean isSetDaDaColor = false;

    /**
     * Created while the activity is constructed on the main thread. Messages sent from
     * RecordThread and from the beat Timer are therefore handled on the UI thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once progress passes the cap. stopRecord starts the finish. The simulated
                // ivOK click then reaches stopRecord again and returns at the mRecordStopping
                // guard, since 30 s passes the 5 s minimum.
                case SUCCEED:

                    ivOK.setEnabled(true);
                    btnSwitch.setEnabled(true);
                    stopRecord(getString(R.string.record_preview_encoding));
                    ivOK.performClick();
                    return true;

                case TIMES:

                    // Whole seconds from the millisecond progress. For example, 75000 ms gives 75
                    // s and "01:15"; with the 30000 ms cap the label stops at "00:30".
                    int mss = mPlayProcessBar.getProgress() / 1000;
                    tvTimes.setText(String.format("%02d:%02d", mss / 60,
                            mss % 60));

                    break;
                case SHOWBEAT:
                    // Each message flips the indicator. The timer fires every mSpeed / 2 ms, so
                    // one on/off cycle lasts one beat.
                    if (isSetDaDaColor) {
                        ivDiDaColor.setBackgroundResource(R.mipmap.dida_off);
                        isSetDaDaColor = false;
                    } else {
                        ivDiDaColor.setBackgroundResource(R.mipmap.dida_on);
                        isSetDaDaColor = true;
                    }
                    break;
                default:
                    break;
            }
            // Returning false also passes TIMES and SHOWBEAT to the Handler's own handleMessage,
            // which does nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Obtained as a singleton in initMediaRecorder and null until then. Its focus listener
     * triggers the delayed refocus through onCameraFocus.
     */
    CameraSensorController mAkkaCameraSensorControler;

    /*********************** Headset detection *******************/
    boolean isHead = false;
    /**
     * Uses the "state" extra of ACTION_HEADSET_PLUG, where 0 means unplugged and 1 means plugged.
     * The default 2 matches neither branch.
     */
    private BroadcastReceiver checkhead = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 2) == 0) {
                    // Unplugging always pauses the monitor track and switches monitoring off, even
                    // during recording.
                    if (mTrack != null) {
                        mTrack.pause();
                    }
                    isHead = false;
                    DLog.e("head", "B head is out");
                    ivListener.setBackgroundResource(R.mipmap.buttonl_off);
                    mPlayTrack = false;
                } else if (intent.getIntExtra("state", 2) == 1) {
                    // Plugging in enables monitoring only before any progress is recorded and only
                    // when at least one track cell exists. During or after recording a plug event
                    // changes nothing.
                    if (mPlayProcessBar.getProgress() <= 0 && mAdapter.getCount() > 0) {
                        isHead = true;
                        DLog.e("head", "B head is insert");
                        ivListener.setBackgroundResource(R.mipmap.buttonl_on);
                        ivListener.setEnabled(true);
                        ivListener.setClickable(true);
                        mPlayTrack = true;

                    }
                }

            }

        }
    };

    /**
     * The focus result is only logged. One second after every attempt, resetFocus runs on the
     * sensor controller, which initMediaRecorder must already have obtained.
     */
    final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                DLog.d(TAG,"对焦成功");
            } else {
                DLog.d(TAG,"对焦失败");
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAkkaCameraSensorControler.resetFocus();
                }
            }, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreated = false;
        setContentView(R.layout.activity_video);
        // A second surface for native rendering. Its callbacks forward the size, format and
        // lifecycle to AKKAMediaUtils, and getNativeSurface hands out its Surface.
        mSvTransform = (SurfaceView)findViewById(R.id.svTransform);
        mSvTransform.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e(TAG, "surfaceview created " + holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e(TAG, "surfaceview changed " + format + " " + width + " " + height);
                AKKAMediaUtils.onNativeResize(width, height, format, 60);
                AKKAMediaUtils.onNativeSurfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e(TAG, "surfaceview destroyed");
                AKKAMediaUtils.onNativeSurfaceDestroyed();
            }
        });

        // Both drawers start locked closed, so they open only through the buttons. The click
        // handlers unlock the side they open and onDrawerClosed locks both again.
        mDLmain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDLmain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        mMediaPlayer = new MediaPlayer();
        tvTimes.setTypeface(APP.typeface);
        mPlayProcessBar.setMax(recordTime);
        ViewGroup.LayoutParams lpTop = llMain.getLayoutParams();
        // Forces the main controls to the full display width.
        lpTop.width = APP.windowManager.getDefaultDisplay().getWidth();
        llMain.setLayoutParams(lpTop);
        delOldFile = getIntent().getStringExtra("delOldFile");

        // Sets mSpeed to match the rhythm before any beat plays; -1 gives the same 600 ms as index
        // 3.
        rhythm = getIntent().getIntExtra("rhythm", -1);
        getMspeed(rhythm);
        akka = getIntent().getStringExtra("akka");
        // When a rhythm is preset or akka is given, the beat starts muted and the mute toggle is
        // hidden and disabled. The indicator stops taking clicks, so the beat drawer cannot be
        // opened.
        if (rhythm > -1 || !TextUtils.isEmpty(akka)) {
            closeVolume();
            ivDiDa.setVisibility(View.INVISIBLE);
            ivDiDa.setEnabled(false);
            ivDiDaColor.setClickable(false);
        }
        // The "path" extra is required: new File throws a NullPointerException for a null path.
        mPath = new File(getIntent().getStringExtra("path"));
        cellId = getIntent().getIntExtra("cellId", 0);

        mVieoFile = getIntent().getStringExtra("videoFile");
        mName = getIntent().getStringExtra("name");

        DLog.d(TAG,"mVideoFile------->"+mVieoFile);
        DLog.d(TAG,"mName------->"+mName);

        // Under the lock, the recorder is re-initialized only if one already exists. The first
        // recorder is created in the preview surface's surfaceCreated.
        synchronized (mRecorderSync) {
            if(mAkkaMediaRecorder != null) {
                initMediaRecorder();
            }
        }

        // The template extra is required; its cells are read below without a null check.
        mVTemplate = (VideoTemplate) getIntent().getSerializableExtra(
                "template");

        final List<TemplateCell> trackcells = new ArrayList<TemplateCell>();
        //メイン cell
        TemplateCell defaultCell = null;
        // The first cell with both a tag and a label becomes the default monitor track. It is
        // loaded 500 ms later, after layout, in auto mode. Every cell with a tag, including that
        // one, goes into the track list.
        for (int i = 0; i < mVTemplate.getCells().size(); i++) {
            final TemplateCell cell = mVTemplate.getCells().get(i);
            if (defaultCell == null && !TextUtils.isEmpty(cell.getTag()) && !TextUtils.isEmpty(cell.getLabel())) {
                defaultCell = cell;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The conditions are checked again when the delayed task runs. Passing
                        // true sets the monitoring flag directly instead of simulating a listener
                        // click.
                        if(!TextUtils.isEmpty(cell.getTag()) && !TextUtils.isEmpty(cell.getLabel()) &&
                                mVTemplate != null && mVTemplate.getCells() != null && mVTemplate.getCells().size() > 0) {
                            setListenerTrack(cell,true);
                        }
                    }
                }, 500);
            }
            if (!TextUtils.isEmpty(cell.getTag())) {
                trackcells.add(cell);
            }
        }
        // The adapter and the track select listener below share the same trackcells list.
        mAdapter = new TrackVideoListAdapter(trackcells);
        lvTrackVideos.setAdapter(mAdapter);

        mLvBeat.setAdapter(new BeatAdapter(this));
        mLvBeat.setOnItemClickListener(this);
        lvTrackVideos.setOnItemClickListener(this);

        mCreated = true;
        initSurfaceView();

        // Starts the cover resize animation 500 ms after creation, using the template id and the
        // cell being recorded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtil.runResize(leftCover, rightCover, 500, mVTemplate.getTemplateId(),
                        cellId, VideoRecordActivity.this);
            }
        }, 500);
        // Tapping the track view before anything is recorded opens the track drawer through a
        // simulated flView click. This only happens if track cells exist.
        mTrack.setOnSelectListener(new VTrack.SelectListener() {

            @Override
            public void select() {
                if (mPlayProcessBar.getProgress() <= 0 && trackcells.size() > 0) {
                    flView.performClick();
                }
            }
        });

        // The beat list must exist before any startBeatPlay. Registering the headset receiver here
        // sets isHead from the sticky plug broadcast.
        createBeatPathList();
        checkHead();
        initEvents();

    }

    /**
     * Builds asset names indexed by rhythm. Indices 0 to 4 give 40 + i*20 (40, 60, 80, 100, 120)
     * and indices 5 and 6 give 160 + (i-5)*40 (160, 200). The result is "Tickr_40.mp3" through
     * "Tickr_200.mp3", matching the beats-per-minute table in getMspeed.
     */
    public void createBeatPathList(){
        mBeatPathList = new ArrayList<String>();
        int startTime = 40;
        int count = 7;
        for (int i = 0; i < count; i++) {
            if(i <= 4){
                startTime = 40+(i*20);
            }else{
                startTime = 160+((i-5)*40);
            }
            mBeatPathList.add("Tickr_"+startTime+".mp3");
            DLog.d(TAG,"path ----- >" +mBeatPathList.get(i));
        }

    }

    private void initEvents(){
        mDLmain.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Slides the first child of the drawer layout along with the drawer by drawer
                // width times slideOffset: right for the drawer tagged "LEFT", left otherwise. For
                // example, a 300 px drawer half open shifts the content 150 px. Every drawer view
                // needs a non-null tag.
                View mContent = mDLmain.getChildAt(0);

                if(drawerView.getTag().equals("LEFT")) {
                    ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }else {
                    ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing either drawer stops the beat preview, resets the indicator and locks
                // both drawers again. The player is only stopped, not released, so startBeatPlay
                // can reset and reuse it.
                stopShowBeat();
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                ivDiDaColor.setBackgroundResource(R.mipmap.dida_off);
                mDLmain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                mDLmain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
            }
        });
    }

    /**
     * Registered once from onCreate and unregistered in onDestroy. ACTION_HEADSET_PLUG is a sticky
     * broadcast, so the receiver gets the current plug state right after registration.
     */
    public void checkHead() {
        IntentFilter audioIntentFilter = new IntentFilter(
                Intent.ACTION_HEADSET_PLUG);
        registerReceiver(checkhead, audioIntentFilter);
    }

    /**
     * Called with mRecorderSync held. It creates the output directory and a CameraRecorder that
     * writes to mVieoFile/mName on the preview surface, and starts its muxer. It then registers
     * the finish listener that delivers the result, hooks the sensor controller's focus listener,
     * and asks for an initial focus.
     */
    final void initMediaRecorder() {

        File targetDir = new File(mVieoFile);
        // mkdirs also creates any missing parent directories.
        if(!targetDir.exists()){
            targetDir.mkdirs();
        }

        mAkkaMediaRecorder = new CameraRecorder(this, mVieoFile + "/" + mName, mSurfaceView);
        mAkkaMediaRecorder.startMuxer();
        mAkkaMediaRecorder.setRecordFinishListener(new CameraRecorder.RecordFinishListener() {
            @Override
            public void onRecordFinish() {
                // Posted to handler so that views, setResult and finish run on the handler's
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (mPath != null) {
                            if (mTrack != null) {
                                mTrack.stop();
                            }

                            DLog.e("deletePath", "->" + delOldFile);
                            // The earlier clip is removed only when its path contains the temp
                            // directory string, so clips stored elsewhere are kept.
                            if (!TextUtils.isEmpty(delOldFile) && delOldFile.contains(VideoFileUtils.getInstance().getTemp())) {
                                CommonUtil.deleteFile(new File(delOldFile));
                            }

                            Intent mIntent = new Intent();
                            mIntent.putExtra("file", mAkkaMediaRecorder.getOutputPath());
                            mIntent.putExtra("camera", mCameraId);
                            mIntent.putExtra("cellId", cellId);
                            mIntent.putExtra("rhythm", rhythm);
                            // Whole seconds modulo 60. For example, 30000 ms gives 30 and 12400 ms
                            // gives 12; with the 30000 ms cap the value stays between 0 and 30.
                            videoRecordTime = (mPlayProcessBar.getProgress() / 1000) % 60;
                            mIntent.putExtra("videoTime", videoRecordTime);
                            setResult(RESULT_OK, mIntent);
                        } else {
                            setResult(RESULT_CANCELED);
                        }

                        // Dismisses the loading dialog that stopRecord opened before the activity
                        // finishes.
                        LoadingDialog.dismiss();
                        finish();
                    }
                });
            }
        });

        // The controller's focus event schedules a refocus 300 ms later through onCameraFocus.
        mAkkaCameraSensorControler = CameraSensorController.getInstance();
        mAkkaCameraSensorControler.setFocusListener(new CameraSensorController.FocusListener() {
            @Override
            public void onFocus() {
                Point point = new Point( a.a(VideoRecordActivity.this)/2, a.a(VideoRecordActivity.this)/2);
                onCameraFocus(point, true);
            }
        });

        // The first focus request at startup also starts the one-second reset cycle in
        // autoFocusCallback.
        Point point = new Point( a.a(this)/2, a.a(this)/2);
        mAkkaMediaRecorder.focusAt(point, autoFocusCallback);
    }

    /**
     * Sizes the preview to a 4:3 portrait frame of width mWidth; for example, a width of 1080
     * gives a height of 4 * 1080 / 3 = 1440. The controls are pushed down by the same width so
     * they start below a square area.
     */
    private void initSurfaceView() {
        int mWidth = a.a(this);
        FrameLayout.LayoutParams surfaceParam = (FrameLayout.LayoutParams) llMain
                .getLayoutParams();

        surfaceParam.topMargin = mWidth;

        int mHeight = 4 * mWidth / 3;

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        lp1.width = mWidth;
        lp1.height =  mHeight;
        mSurfaceView.setLayoutParams(lp1);

        // Tap to focus
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP refocuses, at the lift point, so a drag focuses once at its end.
                // Returning true consumes all touch events on the preview.
                if(event.getAction() == MotionEvent.ACTION_UP && mAkkaMediaRecorder != null) {
                    mAkkaMediaRecorder.focusAt(new Point((int) event.getX(), (int) event.getY()), autoFocusCallback);
                }
                return true;
            }
        });
        // A background view added last to topLayout and starting one screen width down, so it is
        // drawn over the lower part of the 4:3 preview.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.topMargin = CommonUtil.getScreenWidth(this);
        View focusView = new View(this);
        focusView.setFocusable(false);
        focusView.setBackgroundResource(R.drawable.repeat_bg);
        focusView.setFocusableInTouchMode(false);
        topLayout.addView(focusView, lp2);

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e(TAG, "surfaceCreated");
                // The lock keeps recorder creation to a single instance. The camera then opens
                // with the current mCameraId, so a camera chosen by switchPreview is used whenever
                // the surface is recreated.
                synchronized (mRecorderSync) {
                    if(mAkkaMediaRecorder == null) {
                        initMediaRecorder();
                    }
                }
                mAkkaMediaRecorder.openCamera(mCameraId);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e(TAG, "surfaceChanged");



            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e(TAG, "surfaceDestroyed");
                // The camera is released whenever the preview surface goes away and opened again
                // in surfaceCreated.
                mAkkaMediaRecorder.releaseCamera();
            }
        });
    }

    /**
     * Waits 300 ms when withDelay is true and 0 ms otherwise. The sensor controller is marked as
     * focusing only if it was not already focusing and focusAt accepted the point.
     */
    public void onCameraFocus(final Point point, boolean withDelay) {
        long delay = withDelay ? 300 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!mAkkaCameraSensorControler.isFocusing() && mAkkaMediaRecorder.focusAt(point, autoFocusCallback)) {
                    mAkkaCameraSensorControler.startFocus();
                }
            }
        }, delay);
    }

    /**
     * Does nothing if already recording. Otherwise it locks the monitor and track selection,
     * starts the beat, starts the recorder (after a seek when monitoring) and starts a fresh
     * progress ticker.
     */
    final void startRecord() {
        if (!isRecord) {
            ivListener.setClickable(false);
            ivListener.setEnabled(false);
            ivListener.setFocusable(false);
            flView.setClickable(false);
            flView.setEnabled(false);
            flView.setFocusable(false);
            // A missing rhythm becomes index 3 (100 bpm). mSpeed was already 600 for -1, which
            // equals index 3, so the blink rate still matches.
            if (rhythm == -1) {
                rhythm = 3;
            }
            startBeatPlay(rhythm);
            // While monitoring, the track is resumed at volume 0 and recording waits for its seek
            // to complete. seekCount lets only the first completion call record; the reset
            // afterwards lets the next startRecord trigger again.
            if (mPlayTrack && (mTrack.getCell() != null)) {
                mTrack.setVolume(0);
                mTrack.resume();
                mIVTrackBg.setVisibility(View.GONE);
                mTrack.setOnRecordSeekCompleteListener(new VTrack.RecordSeekListener() {

                    @Override
                    public void seekComplete() {
                        seekCount++;
                        if (seekCount <= 1) {
                            DLog.e("VT", "seek complete");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    record();
                                    seekCount = 0;
                                }
                            }, 0);
                        }
                    }
                });
            } else {
                // Without a monitor track, recording starts immediately.
                record();
            }

            btnSwitch.setEnabled(false);
            ivRecord.setImageResource(R.mipmap.record_on);
            // Set before the thread starts because RecordThread loops only while isRecord is true.
            // The thread continues from the bar's current value, so resuming after a pause keeps
            // counting.
            isRecord = true;
            mRecThread = new RecordThread();
            mRecThread.start();
            ivDiDaColor.setClickable(false);
        }
    }

    int seekCount = 0;

    /**
     * Does nothing when the recorder has not been created yet.
     */
    void record(){

        if(mAkkaMediaRecorder != null) {
            DLog.d(TAG, "start record");
            mAkkaMediaRecorder.startRecording();
        }

    }

    /**
     * Stops the recorder without finishing it and keeps the progress, so startRecord can continue
     * the same clip. It runs on onPause, on back with progress, and on the second ivRecord tap.
     */
    private void pauseRecord() {
        pauseBeatPlay();
        mTrack.pause();
        ivRecord.setImageResource(R.mipmap.record_off);
        ivOK.setEnabled(true);
        btnSwitch.setEnabled(true);
        isRecord = false;
        if(mAkkaMediaRecorder != null) {
            mAkkaMediaRecorder.stopRecording();
        }
    }

    /**
     * Runs at most once per activity because of mRecordStopping. It shows a loading dialog, stops
     * the beat and track, then stops and finishes the recorder. The result is delivered by the
     * finish listener registered in initMediaRecorder.
     */
    final void stopRecord(String tip) {
        if (mRecordStopping) {
            return;
        }
        mRecordStopping = true;
        LoadingDialog.show(this,tip,true);
        pauseBeatPlay();
        mTrack.pause();
        ivRecord.setImageResource(R.mipmap.record_off);
        ivOK.setEnabled(true);
        btnSwitch.setEnabled(true);
        isRecord = false;
        if(mAkkaMediaRecorder != null) {
            mAkkaMediaRecorder.stopRecording();
            mAkkaMediaRecorder.finishRecording();
        }
    }

    /**
     * The full teardown: the beat player is released and set to null, the track is stopped and the
     * recorder is released. Used when giving up, when leaving with no progress, and on the
     * max-duration event.
     */
    private void releaseRecord(){ // release 时停止动画的播放
        stopBeatPlay();
        mTrack.stop();
        ivRecord.setImageResource(R.mipmap.record_off);
        ivOK.setEnabled(true);
        btnSwitch.setEnabled(true);
        isRecord = false;
        if(mAkkaMediaRecorder != null) {
            mAkkaMediaRecorder.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DLog.d(TAG,"onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DLog.d(TAG,"onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        DLog.d(TAG,"onResume");
        UtilityAdapter.b();
        UtilityAdapter.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        DLog.d(TAG,"onPause");
        // Leaving the foreground pauses recording and the beat but keeps the progress, so the user
        // can continue afterwards.
        pauseRecord();
        UtilityAdapter.b();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DLog.d(TAG,"onStop");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The two lists are told apart by adapter identity: the track adapter loads a monitor
        // track, and anything else is treated as the beat list.
        if (parent.getAdapter() == mAdapter) {
            setListenerTrack((TemplateCell) mAdapter.getItem(position),false);
            mDLmain.closeDrawer(Gravity.LEFT);
        } else {//beat listview
            DLog.d(TAG,"position----->"+position);
            // The row position is used directly as the rhythm index 0 to 6. The preview beat plays
            // only until onDrawerClosed stops it once the drawer finishes closing.
            rhythm = position;
            getMspeed(rhythm);
            startBeatPlay(rhythm);
            mDLmain.closeDrawer(Gravity.RIGHT);

        }
    }

    /**
     * The label is a format string filled with priority + 1; for example, priority 0 fills the
     * placeholder with 1. The previous bitmap is recycled before the new thumbnail replaces it.
     */
    public void setListenerTrack(TemplateCell cell, boolean isAutoMonitor) {
        File file = new File(String.format(cell.getLabel(), cell.getPriority() + 1));
        if(file.exists()) {
            if(trackBitmap != null){
                trackBitmap.recycle();
            }
            trackBitmap = null;
            trackBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            mIVTrackBg.setImageBitmap(trackBitmap);
        }
        // Loads the cell into the track view and plays it at volume -12 with pausing enabled, as a
        // preview before recording.
        mTrack.setCell(cell);
        mTrack.setImage();
        mTrack.setVolume(-12);
        mTrack.setNeedPause(true);
        mTrack.play();
        // Only runs when monitoring is off. With a headset, auto mode sets the flag directly and
        // manual mode clicks ivListener, whose toggle turns monitoring on. Without a headset,
        // monitoring stays off.
        if (!mPlayTrack) {
            ivListener.setEnabled(true);
            ivListener.setClickable(true);
            if (isHead) {
                ivListener.setBackgroundResource(R.mipmap.buttonl_on);
                if(isAutoMonitor){
                    mPlayTrack = true;
                }else{
                    ivListener.performClick();
                }
            } else {
                mPlayTrack = false;
                ivListener.setBackgroundResource(R.mipmap.buttonl_off);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is wrapped in a try because unregisterReceiver throws an
        // IllegalArgumentException for a receiver that is not registered.
        stopBeatPlay();
        LoadingDialog.dismiss();
        finish();
        super.onDestroy();
        try{
        unregisterReceiver(checkhead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRecord:

                if (isRecord) {
                    pauseRecord();
                } else {
                    startRecord();
                }

                break;

            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnSwitch:
                switchPreview();
                break;
            case R.id.ivOK:
                // Enforces a 5-second minimum in whole seconds: 4999 ms gives 4 and shows the
                // toast, while 5000 ms gives 5 and stops the recording.
                if ((mPlayProcessBar.getProgress() / 1000) >= 5) {
                    stopRecord(getString(
                            R.string.record_preview_encoding));
                } else {
                    ToastUtil.showToast(this, String.format(getResources()
                                    .getString(R.string.video_min_record_duration),
                            "5"));
                }
                break;
            case R.id.flView:
            case R.id.ivCover:
                // Opens the track drawer only when track cells exist and unlocks it so it can be
                // swiped closed.
                if (this.mAdapter.getCount() > 0) {
                    mDLmain.openDrawer(Gravity.LEFT);
                    mDLmain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED
                            , Gravity.LEFT);

                } else {
                    TipDialog.show(VideoRecordActivity.this,
                            getString(R.string.NotEnoughTracks));
                }
                break;
            case R.id.ivListener:
                // Monitoring needs a loaded track and then a headset. Turning it off also stops
                // the track unless it is already stopped.
                if (mTrack.getCell() == null) {
                    TipDialog.show(VideoRecordActivity.this,
                            getString(R.string.trackmonitoring));
                } else {
                    if (isHead) {
                        if (!mPlayTrack) {
                            ivListener.setBackgroundResource(R.mipmap.buttonl_on);
                            mPlayTrack = true;
                        } else {
                            ivListener.setBackgroundResource(R.mipmap.buttonl_off);
                            mPlayTrack = false;
                            if ((mTrack.getState() != PlayState.STOP)) {
                                mTrack.stop();
                            }

                        }
                    } else {
                        TipDialog.show(VideoRecordActivity.this,
                                getString(R.string.NeedHeadphoneInstalled));
                    }
                }
                break;
            case R.id.ivDiDaColor:
                // Opens the beat list drawer and unlocks it. onDrawerClosed locks it again.
                mDLmain.openDrawer(Gravity.RIGHT);
                mDLmain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                break;
            case R.id.ivDiDa:
                // Toggles between muting and unmuting the beat player; isCloseSound tracks which
                // state is current.
                if (isCloseSound) {
                    isCloseSound = false;
                    openVolume();
                } else {
                    isCloseSound = true;
                    closeVolume();
                }
                break;

            default:
                break;
        }
    }//end onClick

    @Override
    public void onBackPressed() {
        // With any recorded progress, back pauses recording and asks the user whether to continue,
        // which calls startRecord, or give up, which calls release.
        if(mPlayProcessBar.getProgress() > 0){
            pauseRecord();
            TipDialog2.getInstance()
                    .create(VideoRecordActivity.this, R.layout.tip_give_up_record)
                    .setClickListener(R.id.mTvContinue, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            TipDialog2.getInstance().dismiss();
                            startRecord();
                        }
                    }).setClickListener(R.id.mTvGiveUp, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TipDialog2.getInstance().dismiss();
                    release();
                }
            }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

        }else {
            // With nothing recorded, everything is released before the default back handling.
            release();
            super.onBackPressed();
        }
    }

    /**
     * Cancels the result, tears down the recorder and player, and finishes.
     */
    public void release() {
        setResult(RESULT_CANCELED);
        releaseRecord();
        finish();
    }

    /**
     * Message codes for mHandler: TIMES comes from every RecordThread tick, SUCCEED comes once the
     * cap is passed, and SHOWBEAT comes from the beat Timer.
     */
    private static final int TIMES = 1;
    private static final int SUCCEED = 2;
    private static final int SHOWBEAT = 3;
    /**
     * Recording starts with the front camera; switchPreview toggles between front and back.
     */
    int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public void switchPreview() {
        Log.i(TAG, "switchPreview");
        // mCameraId is reported in the result's "camera" extra and reopened on resume.
        if(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        else
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The id is flipped first, so an open recorder switches now and a later surfaceCreated
        // opens the new camera.
        if (mAkkaMediaRecorder != null) {
            mAkkaMediaRecorder.switchCamera();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

        // Only the max-duration event is handled, by a full teardown. Other info codes are
        // ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Log.i(TAG, "MAX DURATION!");
            releaseRecord();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.e(TAG, "onError:" + what + ",extra:" + extra);
    }

    /**
     * Converts a rhythm index to milliseconds per beat as 60000 / bpm; for example, index 5 is 160
     * bpm, giving 375 ms. Values outside -1 to 6 leave mSpeed unchanged.
     */
    public void getMspeed(int rhythm) {
        // rhythm -1 不在节拍， 0 :40  1:60  2:80  3:100  4:120  5:160  6:200
        switch (rhythm) {
            case -1:
                mSpeed = 600;
                break;
            case 0:
                mSpeed = 1500;
                break;
            case 1:
                mSpeed = 1000;
                break;
            case 2:
                mSpeed = 750;
                break;
            case 3:
                mSpeed = 600;
                break;
            case 4:
                mSpeed = 500;
                break;
            case 5:
                mSpeed = 375;
                break;
            case 6:
                mSpeed = 300;
                break;

            default:
                break;
        }
    }

    /**
     * Mutes the player without stopping it, so the beat indicator keeps blinking.
     */
    public void closeVolume() {
        ivDiDa.setBackgroundResource(R.mipmap.beat_off);
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0, 0);
        }
    }

    public void openVolume() {
        ivDiDa.setBackgroundResource(R.mipmap.beat_on);
        if (mMediaPlayer != null) {
            final float MAXVOLUME = 100;
            // Evaluates to 1 - 0 / ln(100) = 1.0, which is full volume on both channels.
            float volume = (float) (1 - 0.0 / Math.log(MAXVOLUME));
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Releases the player and sets it to null. Later volume calls then only change the button
     * image.
     */
    public void stopBeatPlay() {

        stopShowBeat();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Only stops the player, so startBeatPlay can reuse it after reset.
     */
    public void pauseBeatPlay() {
        stopShowBeat();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public void startBeatPlay(final int beat) {
        // rhythm -1 不在节拍， 0 :40  1:60  2:80  3:100  4:120  5:160  6:200

        try {
            // reset returns the player to the idle state, so setDataSource works whether it was
            // playing, stopped or new.
            mMediaPlayer.reset();
            AssetFileDescriptor afd = this
                    .getAssets().openFd(mBeatPathList.get(beat));
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } finally {
                // The asset descriptor is closed in finally, even if setDataSource fails.
                afd.close();
            }
            // Preparation is asynchronous; once prepared, the player starts, loops and starts the
            // indicator blink.
            mMediaPlayer.prepareAsync();
            mMediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            mp.setLooping(true);
                            startShowBeat();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the indicator state so the first tick turns it on, and cancels any running timer. It
     * then ticks every mSpeed / 2 ms from the Timer thread through mHandler; for example, 600 ms
     * per beat gives a 300 ms period.
     */
    final void startShowBeat() {
        isSetDaDaColor = false;
        stopShowBeat();
        startPlayTime = new Timer();
        startPlayTime.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(SHOWBEAT);
            }
        }, 0, mSpeed / 2);
    }

    final void stopShowBeat() {
        if (startPlayTime != null) {
            // Also removes queued SHOWBEAT messages, so no toggle arrives after the beat stops.
            startPlayTime.cancel();
            startPlayTime = null;
            mHandler.removeMessages(SHOWBEAT);
        }
    }

    /**
     * Guards creation of mAkkaMediaRecorder between onCreate and surfaceCreated.
     */
    Object mRecorderSync = new Object();
    CameraRecorder mAkkaMediaRecorder = null;

    public void onEncodeStart() {
        showProgress("", getString(R.string.record_preview_encoding));
    }

    public void onEncodeProgress(int progress) {

    }

    /**
     * Builds the same result as the recorder's finish listener, but after a one-second delay.
     */
    public void onEncodeComplete() {


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (mPath != null) {
                    if (mTrack != null) {
                        mTrack.stop();
                    }

                    DLog.e("deletePath", "->" + delOldFile);

                    if (!TextUtils.isEmpty(delOldFile) &&
                        delOldFile.contains(VideoFileUtils.getInstance().getTemp())) {
                        CommonUtil.deleteFile(new File(delOldFile));
                    }


                    Intent mIntent = new Intent();
                    mIntent.putExtra("file", mAkkaMediaRecorder.getOutputPath());
                    mIntent.putExtra("camera", mCameraId);
                    mIntent.putExtra("cellId", cellId);
                    mIntent.putExtra("rhythm", rhythm);
                    videoRecordTime = (mPlayProcessBar.getProgress() / 1000) % 60;
                    mIntent.putExtra("videoTime", videoRecordTime);
                    setResult(RESULT_OK, mIntent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        }, 1000);

    }

    /**
     * Shows a failure toast and leaves the activity open.
     */
    public void onEncodeError() {
        hideProgress();
        CommonUtil.showToast(this,getString(R.string.video_transcoding_faild));
    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    public void onAudioError(int what, String message) {

    }

    @Override
    public void onPrepared() {

    }

    Bitmap trackBitmap = null;
    private class RecordThread extends Thread {
        @Override
        public void run() {

            // Starts from the bar's current value, so a resumed segment adds to the earlier
            // progress.
            int mll = mPlayProcessBar.getProgress();
            while (isRecord && mRecThread == this) {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep, so a pause or a replacement thread during the
                // sleep adds no extra 100 ms.
                if (!isRecord || mRecThread != this) {
                    break;
                }
                mll += 100;
                // Starting from 0, tick 300 reaches 30000, which is not above the maximum, so it
                // sends TIMES. Tick 301 reaches 30100, which pins the bar at 30000 and sends
                // SUCCEED. SUCCEED repeats every tick until stopRecord clears isRecord.
                if (mll > mPlayProcessBar.getMax()) {
                    mPlayProcessBar.setProgress(mPlayProcessBar.getMax());
                    mHandler.sendMessage(mHandler.obtainMessage(SUCCEED));
                } else {
                    mPlayProcessBar.setProgress(mll);
                    mHandler.sendMessage(mHandler.obtainMessage(TIMES));
                }
            }
        }
    }

    public class TrackVideoListAdapter extends BaseAdapter {
        List<TemplateCell> mCells;

        public TrackVideoListAdapter(List<TemplateCell> cells) {
            this.mCells = cells;
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int item) {
            return mCells.get(item);
        }

        @Override
        public long getItemId(int item) {
            // Item ids are the cells' template indices, not list positions.
            return mCells.get(item).getIndex();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row view and holder are inflated only when there is no view to recycle; a
            // recycled row keeps its holder in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(VideoRecordActivity.this).inflate(
                        R.layout.lv_track_video, null);
                holder.ivFrame = (ImageView) convertView
                        .findViewById(R.id.ivFrame);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TemplateCell cell = (TemplateCell) getItem(position);
            if (cell.getLabel() != null) {
                // Uses the same label pattern as setListenerTrack to find the thumbnail, decoding
                // it again each time the row is bound.
                File file = new File(String.format(cell.getLabel(), cell.getPriority() + 1));
                if(file.exists()) {
                    Bitmap bt = BitmapFactory.decodeFile(file.getAbsolutePath());
                    holder.ivFrame.setImageBitmap(bt);
                }
            } else {
                holder.ivFrame.setImageResource(R.mipmap.video_defualt);
            }
            return convertView;
        }

        public final class ViewHolder {
            public ImageView ivFrame;
        }
    }

    /**
     * Only logs the call and returns -1; no message box is shown.
     */
    public int messageboxShowMessageBox(int flags, String title, String message, int[] buttonFlags, int[] buttonIds,
                                        String[] buttonTexts, int[] colors) {
        Log.e(TAG,"messageboxShowMessageBox is called");
        return -1;
    }

    /**
     * Only logs the call and returns null instead of a service.
     */
    public Object getSystemServiceFromUiThread(String name) {
        Log.e(TAG,"getSystemServiceFromUiThread is called");
        return null;
    }
    /**
     * Returns the Surface of the transform SurfaceView, so onCreate must have run first.
     */
    public static  Surface getNativeSurface() {
        Log.e(TAG, "getNativeSurface is called ");
        return mSvTransform.getHolder().getSurface();
    }

    /**
     * Only logs the call and returns 0; no audio output is set up.
     */
    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames){
        Log.e(TAG, "audioInit is called");
        return 0;
    }

    /**
     * Logs the call; the samples are not played.
     */
    public static void audioWriteShortBuffer(short[] buffer){
        Log.e(TAG, "audioWriteShortBuffer is called");
    }

    /**
     * Logs the call; the bytes are not played.
     */
    public static void audioWriteByteBuffer(byte[] buffer){
        Log.e(TAG, "audioWriteByteBuffer is called");
    }

    /**
     * Only logs the call.
     */
    public static void audioQuit(){
        Log.e(TAG, "audioQuit is called");
    }

    /**
     * Only logs the call.
     */
    public static void pollInputDevices() {
        Log.e(TAG, "pollInputDevices is called");
    }

    /**
     * Logs the call and returns true; the title is not changed.
     */
    public static boolean setActivityTitle(String title) {
        Log.e(TAG, "setActivityTitle is called");
        return true;
    }

    /**
     * Logs the call and returns true; the command and param are not acted on.
     */
    public static boolean sendMessage(int command, int param) {
        Log.e(TAG, "sendMessage is called");
        return true;
    }

    /**
     * Logs the call and returns null, not a Context.
     */
    public static Context getContext() {
        Log.e(TAG, "getContext is called");
        return null;
    }

    /**
     * Logs the call and returns true; no text input is shown.
     */
    public static boolean showTextInput(int x, int y, int w, int h){
        Log.e(TAG, "showTextInput is called");
        return true;
    }

    /**
     * Logs the call and returns a new three-element array of zeros, whatever sources is.
     */
    public static int[] inputGetInputDeviceIds(int sources) {
        Log.e(TAG, "inputGetInputDeviceIds is called");
        return new int[3];
    }
}
