/*
 * Shows one clip of a template as stacked views: a TextureView that a VideoRenderer draws into,
 * with the cell's cover image, a text label and a loading overlay above it. play() builds the
 * renderer, waits for its SurfaceTexture and opens the cell's file in a MediaPlayer. The player
 * callbacks then drive the PlayState field, which pause(), resume(), stop() and the position
 * getters all read. Playback starts at an offset taken from the cell, and the getters report times
 * relative to that offset. A separate path queues an import on an UploadThread and hands configs
 * to a video processor, posting loading-dialog messages back through the Handler this view serves.
 */
package co.drasafen.controls;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.drasafen.APP;
import co.drasafen.R;
import co.drasafen.bean.TrackBean;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.qiniu.RetrofitQueue;
import co.drasafen.render.VideoRenderer;
import co.drasafen.util.CommonUtil;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 一个视频轨道，包括预览图和播放器
 */
public class VTrack extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        Handler.Callback,
        TextureView.SurfaceTextureListener {
    /**
     * Static, so each setCell call renames the log tag used by every instance, and the last cell
     * set wins.
     */
    static String tag = "VTrack";

    protected TextureView textureView;
    protected VImage videoImage;
    protected FrameLayout contentLayout;
    protected TextView atFriendText;
    protected TemplateCell cell;
    protected VideoRenderer renderer;
    protected PlayState state = PlayState.STOP;
    /**
     * Milliseconds skipped at the start by onPrepared; getDuration and getCurrentPosition subtract
     * it.
     */
    protected int seekOffset = 0;
    protected MediaPlayer mediaPlayer;
    protected Bitmap coverBitmap = null;
    protected Bitmap thumbnail = null;
    /**
     * Built on the constructing thread's looper with this view as callback, so background threads
     * such as UploadThread can post messages that handleMessage runs on that looper.
     */
    protected Handler handler = new Handler(this);
    protected PlayListener playListener = null;
    /**
     * Last size the TextureView reported; both stay 0 until the surface texture becomes available,
     * and play() passes them to the renderer.
     */
    protected int surfaceWidth;
    protected int surfaceHeight;
    ExecSuccessListener execSuccessListener;
    protected ImageView loadingView;
    protected RelativeLayout loadingLayout;
    private SelectListener selectListener;

    /**
     * Position that resume() seeks to; pause() stores 0 on the first pause after play() and the
     * player's current position on later pauses.
     */
    int pausePosition = 0;
    boolean firstPlay = true;
    /**
     * When set, onPrepared pauses the track right after starting it, so it rests on the cover
     * image.
     */
    boolean needPause = false;
    /**
     * Seek completions since the last pause, or since construction; only the first one reaches the
     * RecordSeekListener.
     */
    int seekCount = 0;
    private RecordSeekListener recordSeekListener;

    public VTrack(Context context) {
        super(context);
        initViews();
    }

    public VTrack(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VTrack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Z-order from bottom to top: textureView, then contentLayout holding the cover image, the
     * friend text, the loading overlay and the subclass views.
     */
    private void initViews() {
        textureView = new TextureView(getContext());
        textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(this);
        contentLayout = new FrameLayout(getContext());
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoImage = new VImage(getContext());
        videoImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(videoImage);
        atFriendText = new TextView(getContext());
        atFriendText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        atFriendText.setGravity(Gravity.CENTER);

        atFriendText.setTextColor(Color.parseColor("#EECE7C"));
        atFriendText.setTextSize(16);
        contentLayout.addView(atFriendText);
        loadingView = new ImageView(getContext());
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dipToPixels(getContext(), 30), CommonUtil.dipToPixels(getContext(), 30)));
        loadingView.setImageResource(R.mipmap.loading);
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadAnimation.setInterpolator(lin);
        loadingView.startAnimation(loadAnimation);
        loadingLayout = new RelativeLayout(getContext());
        loadingLayout.setBackgroundColor(Color.DKGRAY);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingLayout.addView(loadingView);
        loadingLayout.setVisibility(View.GONE);
        contentLayout.addView(loadingLayout);
        // addExtraViews runs inside the constructor, before any subclass constructor body or field
        // initializer, so overrides must not rely on subclass fields that those would set.
        addExtraViews(contentLayout);
        addView(textureView);
        addView(contentLayout);

    }

    /**
     * Swaps the cover image for the spinner overlay; hideLoading reverses both changes.
     */
    public void showLoading() {
        videoImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        videoImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Hook for subclasses, called once from initViews with the overlay container; the base version
     * adds nothing.
     */
    public void addExtraViews(FrameLayout contentLayout) {
    }

    /**
     * play() calls this with true just before it creates the renderer; the base class ignores it.
     */
    public void setPrviewMode(boolean prviewMode) {
    }

    /**
     * Checks the tracked state first, so the player is only queried in PLAY; any exception from
     * the player yields false.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null && getState() == PlayState.PLAY) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public TemplateCell getCell() {
        return cell;
    }

    /**
     * Replaces the cell, renames the log tag by its index and reloads the cover for it; the cell
     * must be non-null.
     */
    public void setCell(TemplateCell cell) {
        this.cell = cell;
        tag = "VTrack_" + this.cell.getIndex();
        setImage();
        videoImage.postInvalidate();
    }

    public PlayState getState() {
        return state;
    }

    /**
     * 当前的总时长
     */
    public long getDuration() {
        // Duration minus the start offset: a 10000 ms clip with a 2000 ms offset reports 8000.
        // Returns -1 while stopped.
        if (state != PlayState.STOP) {
            return mediaPlayer.getDuration() - seekOffset;
        } else {
            return -1;
        }
    }

    /**
     * 当前播放到的时间点
     */
    public long getCurrentPosition() {
        // Position relative to the start offset, so right after onPrepared seeks to 2000 ms this
        // reads about 0. Returns -1 while stopped.
        if (state != PlayState.STOP) {
            return mediaPlayer.getCurrentPosition() - seekOffset;
        } else {
            return -1;
        }
    }

    public void setOnSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnVTrackPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Recycles the previous cover before decoding, so nothing may draw the old Bitmap afterwards.
     * The cell's label is a format pattern filled with priority + 1: a priority of 0 formats the
     * pattern with 1. If that file is missing, the image is set to null.
     */
    public void setImage() {
        Log.d(tag, "setImage");
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (cell.getLabel() != null) {
            File file = new File(String.format(cell.getLabel(), cell.getPriority() + 1));
            if (file.exists()) {
                coverBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            videoImage.setBitmap(coverBitmap);
        }
    }


    /**
     * Restarts from scratch: it clears the pause bookkeeping and stops any running playback first.
     * A non-empty cell tag is the path of the video file; without one, the listener gets only
     * onReady.
     */
    public void play() {
        pausePosition = 0;
        firstPlay = true;
        stop();
        Log.d(tag, "play");
        if (cell != null && !TextUtils.isEmpty(cell.getTag())) {
            if (state == PlayState.STOP) {
                try {
                    File afd = new File(cell.getTag());
                    if (afd.exists()) {
                        Log.i(tag, "play:" + afd.getAbsolutePath());
                        //开始播放之前设置为预览模式
                        setPrviewMode(true);
                        // The renderer gets the last known surface size and the cell index; it
                        // supplies the SurfaceTexture that the player decodes into.
                        renderer = new VideoRenderer(getContext(), textureView.getSurfaceTexture(), cell.getIndex(), surfaceWidth, surfaceHeight);
                        renderer.start();
                        textureView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onVideoClick(VTrack.this);
                            }
                        });
                        // Waits in 10 ms steps until the renderer exposes its SurfaceTexture; the
                        // calling thread blocks until then, and an interrupt is only logged while
                        // the wait goes on.
                        SurfaceTexture st;
                        while (true) {
                            st = renderer.getSurfaceTexture();
                            if (st != null) {
                                break;
                            } else {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The player does not need the descriptor to stay open once setDataSource
                        // returns, so it is closed at once; the finally block closes it even when
                        // setDataSource throws.
                        RandomAccessFile file = new RandomAccessFile(afd.getAbsolutePath(), "r");
                        FileDescriptor fd = file.getFD();
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(fd, 0, file.length());
                        } finally {
                            file.close();
                        }

                        // All listeners are registered before prepare(), so onPrepared and the
                        // later callbacks reach this view.
                        mediaPlayer.setSurface(new Surface(st));
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setOnErrorListener(this);
                        mediaPlayer.setOnInfoListener(this);
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.setOnSeekCompleteListener(this);
                        mediaPlayer.setOnVideoSizeChangedListener(this);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // prepare() is synchronous; the video size is read only afterwards and
                        // handed to the renderer.
                        mediaPlayer.prepare();
                        renderer.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());


                    }
                } catch (IOException e) {
                    // A broken or unreadable file tears down what was built, deletes the video's
                    // whole parent directory and clears the cell's tag, so a later play() takes
                    // the invalid-video branch.
                    DLog.e(tag, "视频文件有问题，已删除！");
                    e.printStackTrace();
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        if (renderer.getSurfaceTexture() != null) {
                            renderer.getSurfaceTexture().release();
                        }
                        renderer.release();
                        stop();
                        CommonUtil.deleteFile(new File(cell.getTag()).getParentFile());
                        cell.setTag("");
                    } catch (Exception ex) {
                        DLog.e(tag, "视频文件有问题，删除时出现异常！");
                        ex.printStackTrace();
                    }
                }
            } else if (state == PlayState.PAUSE) {
                Log.i(tag, "resume");
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                if (renderer != null) {
                    renderer.start();
                }
                state = PlayState.PLAY;
                if (playListener != null) {
                    playListener.onPlay(this);
                }
            }
        } else {
            // Reached when the cell has no video path; onReady is still sent, without onPlay.
            Log.e(tag, "Invalid video!!");
            if (playListener != null) {
                playListener.onReady(this);
            }
        }
    }

    public void onVideoClick(VTrack vTrack) {
        DLog.e(tag, "this is click");
        if (selectListener != null) {
            selectListener.select();
        }
    }

    /**
     * Does nothing when already stopped, so repeated calls send onStop once. Otherwise it restores
     * the cover, releases the player and the renderer, and reports onStop; the next play() creates
     * a new player and renderer.
     */
    public void stop() {
        Log.d(tag, "stop");
        if (state != PlayState.STOP) {
            state = PlayState.STOP;
            setImage();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (renderer != null) {
                renderer.release();
            }
            if (playListener != null) {
                playListener.onStop(this);
            }
            Log.i(tag, "stop ok!");
        }
    }

    /**
     * Read only in onPrepared, so it must be set before play() for that start to pause at once.
     */
    public void setNeedPause(boolean needPause) {
        this.needPause = needPause;
    }

    /**
     * Acts only in PLAY; it also resets seekCount so that the next seek completion is reported
     * again.
     */
    public void pause() {
        if (state == PlayState.PLAY) {
            seekCount = 0;
            Log.i(tag, "pause");
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (renderer != null) {
                renderer.pause();
            }
            state = PlayState.PAUSE;
            if (playListener != null) {
                playListener.onPause(this);
            }

            // The first pause after play() records 0 rather than the player position; later pauses
            // record where the player stopped.
            if (firstPlay) {
                pausePosition = 0;
                firstPlay = false;
            } else {
                if (mediaPlayer != null) {
                    pausePosition = mediaPlayer.getCurrentPosition();
                }
            }
        }
    }

    /**
     * Does not call start(): it seeks to pausePosition and sets PLAY, and onSeekComplete starts
     * the player once it sees PLAY. After a first pause recorded as 0, playback resumes at
     * position 0 of the file, not at seekOffset.
     */
    public void resume() {
        if (state == PlayState.PAUSE) {
            Log.i(tag, "restart");
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(pausePosition);
            }

            if (renderer != null) {
                renderer.start();
            }

            state = PlayState.PLAY;

            if (playListener != null) {
                playListener.onPlay(this);
            }
            if (renderer != null) {
                Log.d(tag, "onSurfaceTextureAvailable,Width:" + surfaceWidth + ",Height:" + surfaceHeight);
            }

        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(tag, "onSurfaceTextureAvailable,Width:" + width + ",Height:" + height);
        // Kept for the renderer that the next play() creates.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(tag, "onSurfaceTextureSizeChanged");
        // Only the stored size changes; a renderer that is already running keeps the size it was
        // built with.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(tag, "onSurfaceTextureDestroyed");
        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info events are ignored.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v(tag, "onVideoSizeChanged:" + width + "x" + height);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.v(tag, "onSeekComplete");
        // Restarts the player after any seek made while in PLAY, which is how resume() and the
        // offset seek in onPrepared carry on playing.
        if (state == PlayState.PLAY) {
            mp.start();
        }
        // For example, the offset seek in onPrepared is reported and raises the count to 1, so
        // later seeks stay silent until pause() resets it.
        if (recordSeekListener != null && seekCount < 1) {
            recordSeekListener.seekComplete();
        }
        seekCount++;
    }

    public void setOnRecordSeekCompleteListener(RecordSeekListener listener) {
        this.recordSeekListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(tag, "onPrepared");
        // Start offset in ms from the cell's priority: priority 30 gives 30 / 15 * 1000 = 2000 ms,
        // and priority 0 skips the seek. The cast truncates, so priority 1 gives 66 ms.
        float startTime = (float) cell.getPriority() / 15.0f * 1000.f;
        seekOffset = 0;
        if (startTime > 0) {
            mediaPlayer.seekTo((int) startTime);
            seekOffset = (int) startTime;
        }

        // Playback starts before the offset seek completes. onSeekComplete calls start() again
        // while the state is still PLAY.
        mp.start();
        renderer.start();
        state = PlayState.PLAY;
        // Reapplies the cell's stored volume step now that the player exists and the state is
        // PLAY, both of which setVolume requires.
        setVolume(cell.getMargin());
        // Listener order after preparing: onPlay, then onPause if needPause is set, then onReady.
        if (playListener != null) {
            playListener.onPlay(this);
        }
        // Pauses straight after starting: firstPlay makes pause() store 0, and pausePosition is
        // zeroed here as well.
        if (needPause) {
            setImage();
            pausePosition = 0;
            pause();
        }
        if (playListener != null) {
            playListener.onReady(this);
        }
    }

    /**
     * Stores the step in the cell even when no player is running, so onPrepared applies it later.
     * Steps from -12 to 12 map linearly around 0.5: 6 gives 0.5 + 0.5 * 0.5 = 0.75, -3 gives
     * 0.375, 0 stays 0.5. Both channels get the same value.
     */
    public void setVolume(int volume) {
        cell.setMargin(volume);
        Log.d(tag, "setVolume:" + volume + "->" + JSONObject.toJSONString(cell));
        if (mediaPlayer != null && getState() != PlayState.STOP) {
            float volumeUnit = (float) Math.abs(cell.getMargin()) / (float) 12;
            float volumeF = 0.5f;
            //以0.5为中间音量，按音量档位上下调整，最多0.5
            if (cell.getMargin() > 0) {
                volumeF = 0.5f + 0.5f * volumeUnit;
            } else if (cell.getMargin() < 0) {
                volumeF = 0.5f - 0.5f * volumeUnit;
            }
            Log.d(tag, "setVolume format:" + volumeF);
            mediaPlayer.setVolume(volumeF, volumeF);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only MEDIA_ERROR_UNKNOWN cleans up: it releases the renderer, stops, deletes the video's
        // parent directory, clears the tag and shows a toast. Returning false makes MediaPlayer
        // call onCompletion next, whose stop() does nothing once the state is already STOP.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(tag, "MEDIA_ERROR_SERVER_DIED");
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(tag, "MEDIA_ERROR_UNKNOWN");
                try {
                    if (renderer.getSurfaceTexture() != null) {
                        renderer.getSurfaceTexture().release();
                    }
                    renderer.release();
                    stop();
                    CommonUtil.deleteFile(new File(cell.getTag()).getParentFile());
                    cell.setTag("");
                    CommonUtil.showToast(getContext(), getResources().getString(R.string.VideoLoadFailed), Toast.LENGTH_LONG);
                } catch (Exception ex) {
                    DLog.e(tag, "视频文件有问题，删除时出现异常！");
                    ex.printStackTrace();
                }
                break;

        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(tag, "onCompletion");
        // Reaching the end stops the track, which restores the cover and releases the player;
        // playback does not loop.
        stop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Message 0 restores the cover and hides the loading UI, and message 1 shows the
            // import dialog. Only these two return true; an exception in either is logged and the
            // message counts as unhandled.
            switch (msg.what) {
                case 0:
                    setImage();
                    videoImage.postInvalidate();
                    hideLoading();
                    LoadingDialog.dismiss();
                    return true;
                case 1:
                    LoadingDialog.show(getContext(), "正在导入视频...");
                    return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setOnVTrackVideoExecSuccessListener(ExecSuccessListener execSuccessListener) {
        this.execSuccessListener = execSuccessListener;
    }

    /**
     * The cell's tag becomes the track URL before the worker starts, so the cell's tag is no
     * longer empty from this point on.
     */
    public void startUpload(String cacheFile, boolean concurrent, TrackBean track, String levelTag, Activity activity, String fileName) {
        cell.setTag(track.getTrackUrl());
        new UploadThread(cacheFile, track.getTrackUrl(), concurrent, track, levelTag, activity, fileName).start();
    }

    /**
     * UploadThread resets this to empty on each run; uploading turns true there and goes back to
     * false when starting the processing throws.
     */
    String uploadedUrl = "";
    boolean uploading = false;
    /**
     * Bound to the looper of the thread that creates the view.
     */
    Handler mainHandler = new Handler();
    Runnable pendingRunnable = new ProcessingPoller(this);

    /**
     * Hands both configs to the app helper's processVideo, with a TrackExportCallback tied to this
     * view and the cache file; a thrown exception only clears the uploading flag.
     */
    public void uploadVideo(EditConfig config, EditConfig configModel, final String cacheFile) {
        try {
            APP.getHelper().processVideo(config, configModel, new TrackExportCallback(this, cacheFile));
        } catch (Exception e) {
            e.printStackTrace();
            uploading = false;
        }

    }


    public interface ExecSuccessListener {
        void execVideoSuccess();
    }

    /**
     * onReady follows preparation, or a play() without a video; onPlay, onPause and onStop follow
     * the matching state changes.
     */
    public interface PlayListener {
        void onReady(VTrack track);

        void onPlay(VTrack track);

        void onStop(VTrack track);

        void onPause(VTrack track);
    }

    public interface SelectListener {
        void select();
    }

    /**
     * Runs one import off the main thread; the constructor copies its arguments into fields,
     * storing the file prefix as title and the level tag as trackNo.
     */
    class UploadThread extends Thread {
        final VTrack outerTrack = VTrack.this;
        String cachedPath;

        public boolean concurrent = false;
        Activity activity;
        String title;
        String fileName;
        String trackNo;
        TrackBean track;

        UploadThread(String cacheFile, String filePrefix, boolean concurrent, TrackBean track, String levelTag, Activity activity, String fileName) {
            this.cachedPath = cacheFile;
            this.concurrent = concurrent;
            this.activity = activity;
            this.title = filePrefix;
            this.fileName = fileName;
            this.trackNo = levelTag;
            this.track = track;
        }

        @Override
        public void run() {
            //排队
            try {
                // Unless concurrent is set, the thread blocks in the shared RetrofitQueue until
                // waitOn returns for this track; any exception there is logged and the import goes
                // ahead.
                int queueCount = RetrofitQueue.getInstance().size();
                DLog.e(tag, "VT 剩余等待执行线程：" + queueCount + (concurrent ? "允许下一个进入的线程直接执行" : "不允许进来的线程直接执行，必须等待前面的线程执行完毕"));
                if (!concurrent) {
                    DLog.e(tag, "VT :::开始上传 编号" + title + " : 状态为等待");
                    RetrofitQueue.getInstance().waitOn(track);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A finishing activity ends the import here, before any flag or dialog changes.
            if (activity.isFinishing()) {
                return;
            }
            Log.d(tag, "Import ...");
            // Only an import with an empty level tag shows the loading dialog, through message 1
            // on the view's handler.
            if (TextUtils.isEmpty(trackNo)) {
                handler.sendMessage(handler.obtainMessage(1));
            }

            // Takes the part between the URL's last slash and last dot, slash included:
            // ".../v/clip01.mp4" yields "/clip01". A URL with no dot makes substring throw
            // StringIndexOutOfBoundsException, which ends the thread.
            String fileName = track.getTrackUrl().substring(track.getTrackUrl().lastIndexOf("/"), track.getTrackUrl().lastIndexOf("."));
            uploading = true;
            String output = VideoFileUtils.getInstance().getTempVideo(fileName, fileName + ".mp4");
            String outputModel = VideoFileUtils.getInstance().getTempVideoModel(fileName, fileName + ".jpg");

            DLog.e("VT :::开始上传 编号 :" + output);
            EditConfig config = new EditConfig();
            config.path = output;
            // The video config gets the output path and a maxDuration of 12000; the model config
            // carries only the image path.
            config.maxDuration = 12000;

            EditConfig configModel = new EditConfig();
            configModel.path = outputModel;
            uploadedUrl = "";
            try {
                long fromMillis = System.currentTimeMillis();
                // The work goes on in DeferredCall on another new thread, which gets both configs
                // and the model path; this thread ends right after starting it.
                new Thread(new DeferredCall(this, config, configModel, outputModel)).start();
            } catch (Exception e) {
                e.printStackTrace();
                uploading = false;
            }
        }

    }

    public interface RecordSeekListener {
        void seekComplete();
    }

}
