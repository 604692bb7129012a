/*
 * Lets the user fill each cell of a grid template with a clip, preview the clips one by one or
 * together, and compose them into one 480x480 video. onCreate builds the template picker and the
 * compose surface, then isAkkaVideo reads the "video" extra: a positive videoId downloads that
 * video's tracks, and a bean with tracks restores a local draft. Recording runs in
 * VideoRecordActivity and comes back through onActivityResult, which updates trackVos and saves
 * the draft keyed by tempVideoFoldName. Next runs Video4in1 on a worker thread, and mergeVideo
 * wires decoders, composers and the writer, whose completion opens VideoTrimActivity. readDown
 * counts tracks still loading, and while it is positive every button click is refused.
 */
package co.drasafen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;
import co.drasafen.bean.VideoBean;
import co.drasafen.controls.PlayState;
import co.drasafen.controls.TemplateCell;
import co.drasafen.controls.VCircleBar;
import co.drasafen.controls.VGrid;
import co.drasafen.controls.VSoundSliderBar;
import co.drasafen.controls.VTrack;
import co.drasafen.controls.VTrackEditer;
import co.drasafen.controls.VTrackSplitBar;
import co.drasafen.controls.VideoTemplate;
import co.drasafen.coustom.AEditText;
import co.drasafen.coustom.InviteFriendLinearLayout;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.dialog.TipDialog;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.media.AKKAAVWriter;
import co.drasafen.media.AKKAMediaDecoder;
import co.drasafen.media.AKKAMediaUtils;
import co.drasafen.media.AudioComposer;
import co.drasafen.media.VideoColorSelector;
import co.drasafen.media.VideoComposer;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.qiniu.RetrofitQueue;
import co.drasafen.util.AnimationUtil;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.PrefsUtil;
import co.drasafen.util.ToastUtil;
import co.drasafen.util.UploadManager2;
import co.drasafen.util.UserPrefs;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;

/**
 * Acts as the grid's listener, the receiver for both slider bars and the Handler.Callback behind
 * mHandler, so the playback, volume and merge events all arrive back in this class.
 */
public class VideoMergeActivity extends BaseActivity implements Handler.Callback, OnClickListener, VGrid.VGridListener, VSoundSliderBar.OnProgressChangedListener, VTrackSplitBar.ProgressChangeListener {
    private static final String TAG = "VideoMergeActivity";
    /**
     * Base request code for recording. toRecord ORs the cell index into it and onActivityResult
     * masks with 1000. For cell 2 that is 1000 | 2 = 1002, and 1002 & 1000 = 1000 matches. The
     * cell index itself is read back from the "cellId" extra, not from the code.
     */
    private static final int UI_REQUEST_GETVIDEO = 1000;
    /**
     * Static so the static getNativeSurface can reach it. It is cleared in onDestroy only when it
     * still refers to this activity's view.
     */
    private static SurfaceView mSvCompose;
    public static boolean mSeparateMouseAndTouch = false;

    /**
     * Codes for mHandler and handleMessage. MSG_MERGE_VIDEO shows the busy dialog, and COMPLETE
     * and FAILED close it.
     */
    private static final int MSG_MERGE_SINGER_VIDEO_PROCESS = 10;
    private static final int MSG_MERGE_SINGER_VIDEO_COMPLETE = 11;
    private static final int MSG_MERGE_SINGER_VIDEO_FAILED = 12;
    private static final int MSG_PLAY_TIMES = 13;
    private static final int MSG_PLAY_END = 14;
    private static final int MSG_MERGE_VIDEO = 1004;
    @ViewInject(id = R.id.mPlayProcessBar)
    private VCircleBar cpbRecord;
    @ViewInject(click = "onClick", id = R.id.ivTemplate)
    public ImageView ivTemplate;
    @ViewInject(click = "onClick", id = R.id.ivRecord)
    public ImageView ivRecord;
    @ViewInject(click = "onClick", id = R.id.ivNext)
    public ImageView ivNext;
    @ViewInject(click = "onClick", id = R.id.ivSinglePlay)
    public ImageView ivSinglePlay;
    @ViewInject(click = "onClick", id = R.id.tvPlay)
    public TextView tvPlay;
    @ViewInject(id = R.id.mIvClose)
    public ImageView mIvClose;
    @ViewInject(id = R.id.llStyle)
    private LinearLayout llStyle;
    @ViewInject(id = R.id.llBuyStyle)
    private LinearLayout llBuyStyle;
    @ViewInject(id = R.id.llTemplate)
    private LinearLayout llTemplate;
    @ViewInject(id = R.id.volBar)
    private VSoundSliderBar mVSliderBar;
    @ViewInject(id = R.id.rlControl)
    private FrameLayout rlControl;
    @ViewInject(id = R.id.frameTrackBar)
    private VTrackSplitBar frameTrackBar;
    @ViewInject(id = R.id.ll_videoMergeAcitivity_merge)
    public LinearLayout mLlMerge;

    @ViewInject(id = R.id.vGrid)
    VGrid vGrid;
    AudioComposer mAComposer;
    VideoComposer mVComposer;
    int videoId = -1;
    Handler mHandler = new Handler(this);
    /**
     * Names the working session. It prefixes the output and background file names and is the key
     * that saveDrafts matches against UploadBean.getTimes(). onCreate sets it from the clock, and
     * a draft restore replaces it with the draft's createTime.
     */
    String tempVideoFoldName = "0";
    /**
     * Stays -1 until it comes from a draft or a recording result. It is passed on to the recorder
     * and the trim screen and is stored in drafts.
     */
    int rhythm = -1;
    private VideoBean videoBean;
    private String invite = "";
    /**
     * Counts local clips that are recorded or restored. inviteFriendRecord lowers it when it
     * deletes a clip. While it is above zero, Next may merge and Back asks whether to keep or give
     * up.
     */
    int isAgainRecord = 0;
    /**
     * Audio and video decoders for the merge, filled by addAVToReader and read by index up to
     * configs.size() when the writer completes.
     */
    ArrayList<AKKAMediaDecoder> mAkkaAReaders;
    ArrayList<AKKAMediaDecoder> mAkkaVReaders;
    AKKAAVWriter mAkkaavWriter;
    /**
     * Highest template id this screen accepts. isAkkaVideo closes the screen for any video whose
     * template id is larger.
     */
    int currSupportTemp = 0;
    String joinTopic = "";

    @ViewInject(id = R.id.ifll_at_friend)
    public InviteFriendLinearLayout mIfllAtFriend;
    AEditText mAetAtFriend;
    private RelativeLayout mRlAtFriend;

    /**
     * Sets up the views first, because isAkkaVideo and createDefVideoList both need vGrid's
     * template. createDefVideoList must run before isAkkaVideo, since the download paths replace
     * trackVos entries by cell index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        mAetAtFriend = (AEditText) mIfllAtFriend.findViewById(R.id.aet_at_friend_import);
        mRlAtFriend = (RelativeLayout) mIfllAtFriend.findViewById(R.id.rl_at_friend);
        mSvCompose = (SurfaceView) findViewById(R.id.svCompose);
        // Passes the surface's size and format to AKKAMediaUtils and reports when it is destroyed.
        // Whatever the media code draws depends on these calls having been made.
        mSvCompose.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e(TAG, "surfaceview created " + holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e(TAG, "surfaceview changed " + format + " " + width + " " + height);
                AKKAMediaUtils.onNativeResize(width, height, format, 60.0f);
                AKKAMediaUtils.onNativeSurfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e(TAG, "surfaceview destroyed");
                AKKAMediaUtils.onNativeSurfaceDestroyed();
            }
        });
        // Gives each new session its own folder and draft key, in the form "<millis>VideoAkka".
        tempVideoFoldName = String.valueOf(System.currentTimeMillis() + "VideoAkka");
        // Deletes a leftover background image under this name, so no stale file is picked up as
        // the session's background.
        File f = new File(VideoFileUtils.getInstance().getVideoBgTemp() + tempVideoFoldName + "filtersVideoBg.jpg");
        if (f.exists()) {
            f.delete();
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vGrid.getLayoutParams();
        // Sets the grid's height to the screen width, so the grid is square like the 480x480
        // output.
        params.height = APP.windowManager.getDefaultDisplay().getWidth();
        vGrid.setLayoutParams(params);
        vGrid.setOnClickVTrackListener(this);
        mIvClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        // A range of 0 to 100 matches the percent that OnPlayPostion computes.
        cpbRecord.setMax(100);
        tvPlay.setTypeface(APP.typeface);
        // The slider range of -12 to 12 is the input range that addAVToReader's volume curve maps
        // to 0 to 128.
        mVSliderBar.setMax(12);
        mVSliderBar.setMin(-12);
        frameTrackBar.setProcessChangeListener(this);
        mVSliderBar.setmVolumeBarChangeListener(this);
        joinTopic = getIntent().getStringExtra("joinTopic");

        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.weight = 2f;
        vp.gravity = Gravity.CENTER_VERTICAL;
        // Builds one 60dp thumbnail per built-in template. Each view's tag is its index i, which
        // is compared as a string with the current template id, so tapping the current template
        // does nothing.
        for (int i = 0; i < VideoTemplate.defaultSize; i++) {
            VideoTemplate tmpl = VideoTemplate.createTemplate(String.valueOf(i));
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(vp);
            iv.setImageBitmap(tmpl.createBitmap(CommonUtil.dipToPixels(this, 60.0F), CommonUtil.dipToPixels(this, 60.0F)));
            iv.setTag(i);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!v.getTag().toString().equals(vGrid.getTemplate().getTemplateId())) {
                        // When any cell already has a clip on disk, a dialog confirms first. Both
                        // paths clear the @friend mappings, close the picker, swap the template
                        // and rebuild trackVos so that it has one entry per new cell.
                        if (hasRecoredVideo(false)) {
                            TipDialog2.getInstance().create(VideoMergeActivity.this, R.layout.tip_change_template).
                                    setClickListener(R.id.mTvCancel, new OnClickListener() {
                                        @Override
                                        public void onClick(View button) {
                                            TipDialog2.getInstance().dismiss();
                                        }
                                    }).setClickListener(R.id.mTvSure, new OnClickListener() {
                                @Override
                                public void onClick(View button) {
                                    mAtUserIdMap.clear();
                                    mAtUserNameMap.clear();
                                    TipDialog2.getInstance().dismiss();
                                    // Runs the ivTemplate branch of onClick. The picker is open at
                                    // this point, so it hides the picker and shows the controls
                                    // again.
                                    ivTemplate.performClick();
                                    vGrid.setVTemplate(VideoTemplate.createTemplate(v.getTag().toString()),
                                            tempVideoFoldName);
                                    createDefVideoList();
                                }
                            }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            mAtUserIdMap.clear();
                            mAtUserNameMap.clear();
                            ivTemplate.performClick();
                            vGrid.setVTemplate(VideoTemplate.createTemplate(v.getTag().toString()),
                                    tempVideoFoldName);
                            createDefVideoList();
                        }
                    }
                }
            });
            // The first four thumbnails go to llStyle and the rest to llBuyStyle. currSupportTemp
            // follows the index, except that index 7 sets it to 8, so with eight templates the
            // highest accepted id is 8.
            if (i < 4) {
                llStyle.addView(iv);
                currSupportTemp = i;
            } else {
                llBuyStyle.addView(iv);
                currSupportTemp = i;
                if (i == 7) {
                    currSupportTemp = 8;
                }
            }
        }
        createDefVideoList();
        isAkkaVideo();
        // Starts the close-button rotation after 300 ms, once the layout has appeared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtil.runRotation(300, mIvClose, VideoMergeActivity.this);
            }
        }, 300);
    }

    /**
     * One TrackBean per template cell, where the list position equals the cell index. Later code
     * relies on that when it calls get, remove and add with a cell id. The list is saved in drafts
     * and sent to the trim screen as "repeatVideo".
     */
    List<TrackBean> trackVos;

    /**
     * Starts trackVos afresh for the current template. Each cell gets a placeholder URL of "AKKA",
     * isNet "false" and the current user's id, so a cell without a clip still has an entry at its
     * index.
     */
    public void createDefVideoList() {
        if (trackVos != null) {
            trackVos.clear();
        }
        trackVos = new ArrayList<TrackBean>();
        List<TemplateCell> cells = vGrid.getTemplate().getCells();
        Log.d(TAG, "createDefVideoList: " + cells.size());
        for (int i = 0; i < cells.size(); i++) {
            TrackBean t = new TrackBean();
            t.setUserId(user.getUser().getUserId());
            t.setTrackCellId(cells.get(i).getIndex());
            t.setTrackUrl("AKKA");
            t.setIsNet("false");
            trackVos.add(t);
        }
        DLog.e("abcdcount:" + trackVos.size());
    }

    /**
     * Takes one of three paths from the "video" extra. With no extra, the screen starts empty and
     * videoId is -1. A bean with a videoId above -1 locks its template and downloads its tracks. A
     * bean with tracks and no id is a draft and is restored from local files. A template id above
     * currSupportTemp shows the update toast and finishes. For example, id "9" against 8 closes
     * the screen.
     */
    void isAkkaVideo() {
        String vs = getIntent().getStringExtra("video");
        DLog.e("Retrofit", "vs:" + vs);
        if (TextUtils.isEmpty(vs)) {
            videoBean = new VideoBean();
        } else {
            videoBean = JSONObject.parseObject(vs, VideoBean.class);
        }
        videoId = videoBean.getVideoId();
        // Forces -1 when there is no extra, whatever id the empty bean carries.
        if (TextUtils.isEmpty(vs)) {
            videoId = -1;
        }
        int templateId = 0;
        if (!TextUtils.isEmpty(videoBean.getTemplateId())) {
            // Integer.parseInt throws on a template id that is not numeric.
            templateId = Integer.parseInt(videoBean.getTemplateId());
        }
        DLog.e("Retrofit", "vs:" + vs);
        if (templateId > currSupportTemp) {
            CommonUtil.showToast(this, CommonUtil.getStringById(R.string.UpdateVersion), Toast.LENGTH_LONG);
            finish();
        } else {
            // Editing a published video hides the picker, because its tracks are bound to that
            // template's cells.
            if (videoId > -1) {
                String strTmpId;
                strTmpId = videoBean.getTemplateId();
                if (TextUtils.isEmpty(strTmpId)) {
                    strTmpId = "0";
                }
                vGrid.setVTemplate(VideoTemplate.createTemplate(strTmpId), tempVideoFoldName);
                ivTemplate.setEnabled(false);
                ivTemplate.setVisibility(View.GONE);
                createDefVideoList();
                prepareDownVideo();
            } else {
                // Restores a draft: its rhythm, its folder name as the draft key, and its
                // duration. isAgainRecord rises so that Next and the Back dialog treat the clips
                // as local work, and saveDrafts updates the same draft entry.
                if (videoBean.getTracks() != null && videoBean.getTracks().size() > 0) {
                    rhythm = videoBean.getRhythm();
                    isAgainRecord += 1;
                    tempVideoFoldName = videoBean.getCreateTime();
                    videoTime = videoBean.getVideoTime();
                    vGrid.setVTemplate(VideoTemplate.createTemplate(videoBean.getTemplateId()), tempVideoFoldName);
                    ivTemplate.setEnabled(false);
                    ivTemplate.setVisibility(View.GONE);
                    createDefVideoList();
                    prepareDownVideo(videoBean.getTracks());
                    saveDrafts();
                }
            }
        }
    }

    Map<Integer, Integer> mAtUserIdMap = new HashMap<>();
    Map<Integer, String> mAtUserNameMap = new HashMap<>();

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        vGrid.setBackgroundResource(R.mipmap.record_bg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Stops all playback when the screen leaves the foreground, so no track keeps playing
        // behind another activity.
        vGrid.stopAllTracks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        vGrid.stopAllTracks();
        // Empties the upload queue that the track loaders used, and drops this instance's maps.
        RetrofitQueue.getInstance().clear();
        mAtUserIdMap = null;
        mAtUserNameMap = null;
        // Clears the static surface only when it is still this activity's view, so a newer
        // instance that replaced it keeps its own.
        if (mSvCompose == findViewById(R.id.svCompose)) {
            mSvCompose = null;
        }
        System.gc();
    }

    /**
     * Makes the controls show the selected cell. The split bar takes the cell's label folder and
     * priority, and the volume slider takes the cell's margin, which also serves as the clip
     * volume in Video4in1. The single-play icon changes only while the whole grid is not playing.
     */
    @Override
    public void OnSelected(VGrid grid, VTrackEditer track) {
        grid.deselectOthers(track);
        TemplateCell cell = track.getCell();
        if (cell.getLabel() != null) {
            frameTrackBar.setImageDirectory(cell.getLabel());
        }
        frameTrackBar.setProgress(cell.getPriority());
        mVSliderBar.setProgress(cell.getMargin());
        if (vGrid.getPlayState() != PlayState.PLAY) {
            if (track.isTrackSelected()) {
                if (track.isVideoPlaying()) {
                    ivSinglePlay.setImageResource(R.mipmap.play_on);
                } else {
                    ivSinglePlay.setImageResource(R.mipmap.play_off);
                }
            } else {
                ivSinglePlay.setImageResource(R.mipmap.play_off);
            }
        }
    }

    /**
     * The track last started by single play. It is stopped before another single play or a full
     * preview starts.
     */
    VTrack before = null;
    int camera = 0;

    @Override
    public void OnImport(VGrid g, final VTrackEditer track) {
        if (!TextUtils.isEmpty(track.getCell().getTag())) {
            TipDialog2.getInstance().create(this, R.layout.tip_record_new).setClickListener(R.id.atv_record_new_continue,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TipDialog2.getInstance().dismiss();
                            if (mAtUserIdMap.containsKey(track.getCell().getIndex())) {
                                mAtUserIdMap.remove(track.getCell().getIndex());
                                mAtUserNameMap.remove(track.getCell().getIndex());
                            }
                            toRecord(track);
                        }
                    }).setClickListener(R.id.atv_record_new_invite_friend,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TipDialog2.getInstance().dismiss();
                            inviteFriendRecord(track);
                        }
                    }).setClickListener(R.id.atv_record_new_cancel,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TipDialog2.getInstance().dismiss();
                        }
                    }).
                    show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            TipDialog2.getInstance().create(this, R.layout.tip_record_at_other).
                    setClickListener(R.id.atv_record_capture, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TipDialog2.getInstance().dismiss();
                            if (mAtUserIdMap.containsKey(track.getCell().getIndex())) {
                                mAtUserIdMap.remove(track.getCell().getIndex());
                                mAtUserNameMap.remove(track.getCell().getIndex());
                            }
                            toRecord(track);
                        }
                    }).setClickListener(R.id.atv_record_invite_friend, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipDialog2.getInstance().dismiss();
                    inviteFriendRecord(track);
                }
            }).setClickListener(R.id.atv_record_cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipDialog2.getInstance().dismiss();
                }
            }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    final void inviteFriendRecord(final VTrackEditer track) {
        mIfllAtFriend.loadFriends(user, VideoMergeActivity.this);
        mIfllAtFriend.setCallBackListent(new InviteFriendLinearLayout.CallBackListener() {
            @Override
            public void onCallBack(String friend, int userId) {
                closeAtFriendView();
                if (friend != null) {
                    String path = track.getCell().getTag();
                    if (path != null) {
                        try {
                            File f = new File(path);
                            if (f.exists()) {
                                CommonUtil.deleteFile(f.getParentFile());
                                // Undoes the count that the deleted recording had added, so Next
                                // and Back no longer count this cell.
                                --isAgainRecord;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    track.setBackgroundImage(true);
                    track.setTvAtFriend("@" + friend);
                    mAtUserIdMap.put(track.getCell().getIndex(), userId);
                    mAtUserNameMap.put(track.getCell().getIndex(), "@" + friend);
                } else {
                    track.setBackgroundImage(false);
                    track.setTvAtFriend("");
                    mAtUserIdMap.remove(track.getCell().getIndex());
                    mAtUserNameMap.remove(track.getCell().getIndex());
                }
            }
        });
        mIfllAtFriend.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_in);
        mRlAtFriend.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAetAtFriend.requestFocus();
                mAetAtFriend.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) mAetAtFriend.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Hides the keyboard and clears the input before sliding out. The panel is set to GONE only
     * when the animation ends, so it stays visible while it moves.
     */
    final void closeAtFriendView() {
        CommonUtil.hideKeyboard(VideoMergeActivity.this, mAetAtFriend);
        mAetAtFriend.setText("");
        Animation animation_out = AnimationUtils.loadAnimation(this, R.anim.move_out);
        mIfllAtFriend.setAnimation(animation_out);
        animation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIfllAtFriend.setVisibility(View.GONE);
                mIfllAtFriend.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    final void toRecord(final VTrackEditer track) {
        track.setTvAtFriend("");
        track.setBackgroundImage(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(PrefsUtil.getString("record_permiss", null))) {
                    applyAudioAuth();
                }
                TemplateCell cell = track.getCell();
                final String SV = String.valueOf(System.currentTimeMillis());
                final String deletePath = VideoFileUtils.getInstance().getTempVideo(
                        String.valueOf(SV + "VideoAkka"), SV + "VideoAkka.mp4");
                final String folderPath = VideoFileUtils.getInstance().getTempVideo(
                        String.valueOf(SV + "VideoAkka"), "");
                Log.e("deletePath", "=====>>" + deletePath);

                Intent i = new Intent(VideoMergeActivity.this, VideoRecordActivity.class);
                if (videoId > -1) {
                    // The "akka" extra is only set when a published video is being edited.
                    i.putExtra("akka", "akka");
                }
                String file = TextUtils.isEmpty(cell.getTag()) ?
                        VideoFileUtils.getInstance().getRootDir() : cell.getTag();
                File f = new File(file);
                int size = UploadManager2.checkTsFile(f);
                if (size > 0) {
                    i.putExtra("delOldFile", f.getParent());
                }
                i.putExtra("path", deletePath);
                i.putExtra("name", SV + "VideoAkka");
                i.putExtra("videoFile", folderPath);
                i.putExtra("template", vGrid.getTemplate());
                i.putExtra("cellId", cell.getIndex());
                i.putExtra("rhythm", rhythm);
                startActivityForResult(i, UI_REQUEST_GETVIDEO | cell.getIndex());
            }
        }, 0);
    }

    /**
     * Starts and stops a short AMR recording into the record folder, then deletes that folder and
     * stores "record_permiss". toRecord skips this call once the pref is set. If any step throws,
     * the recorder is released and the pref stays empty, so the next recording tries again.
     */
    public void applyAudioAuth() {
        MediaRecorder mMediaRecorder = null;
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(VideoFileUtils.getInstance().getRecordFolder() + "temp.amr");
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mMediaRecorder.stop();
            mMediaRecorder.release();
            CommonUtil.deleteFile(new File(VideoFileUtils.getInstance().getRecordFolder()));
            PrefsUtil.putString2("record_permiss", "apply");
        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
        }
    }

    /**
     * Sets the ring to the elapsed percent and the label to seconds and milliseconds. For example,
     * 3250 ms of 10000 gives (int)(0.325 * 100) = 32 and the text 03"250. With a total of 0, float
     * division gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    @Override
    public void OnPlayPostion(VGrid grid, long totaltimes, long postion) {
        cpbRecord.setProgress((int) ((postion * 1.f / totaltimes) * 100));
        // The label text goes through mHandler and is set in handleMessage.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAY_TIMES,
                String.format("%02d\"%03d", postion / 1000,
                        postion % 1000)));
    }

    /**
     * Returns every control to idle after a full play ends: the record icon, a zero ring, the
     * label back to "Mix", single play clickable again and the slider touchable. The selected
     * cell's image is redrawn. Each view is checked for null first.
     */
    @Override
    public void OnPlayCompletion(VGrid grid) {
        Log.i(TAG, "OnPlayCompletion");
        if (ivRecord != null) {
            ivRecord.setImageResource(R.mipmap.record);
        }
        if (cpbRecord != null) {
            cpbRecord.setProgress(0);
        }
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAY_END));
        }
        if (ivSinglePlay != null) {
            ivSinglePlay.setImageResource(R.mipmap.play_off);
        }
        if (ivSinglePlay != null) {
            ivSinglePlay.setClickable(true);
        }
        if (mVSliderBar != null) {
            mVSliderBar.setCanTouch(true);
        }
        if (grid != null) {
            VTrackEditer track = grid.getSelectedTrack();
            if (track != null) {
                track.refreshImage();
            }

        }
    }

    /**
     * Same reset as completion, except that the progress ring and the label keep their values.
     */
    @Override
    public void OnPlayPause(VGrid grid) {
        Log.i(TAG, "OnPlayPause");
        if (ivRecord != null) {
            ivRecord.setImageResource(R.mipmap.record);
        }
        if (ivSinglePlay != null) {
            ivSinglePlay.setImageResource(R.mipmap.play_off);
        }
        if (ivSinglePlay != null) {
            ivSinglePlay.setClickable(true);
        }
        if (mVSliderBar != null) {
            mVSliderBar.setCanTouch(true);
        }
    }

    /**
     * A full-grid play locks single play and the volume slider, so one track cannot be changed
     * while all are playing. Otherwise, a playing selected track only switches the icons.
     */
    @Override
    public void OnPlayStart(VGrid grid) {
        Log.i(TAG, "OnPlayStart");
        if (vGrid.getPlayState() == PlayState.PLAY) {
            ivRecord.setImageResource(R.mipmap.preview_on);
            if (ivSinglePlay != null) {
                ivSinglePlay.setImageResource(R.mipmap.play_off);
            }
            if (ivSinglePlay != null) {
                ivSinglePlay.setClickable(false);
            }
            if (mVSliderBar != null) {
                mVSliderBar.setCanTouch(false);
            }
        } else if (vGrid.getSelectedTrack().getState() == PlayState.PLAY) {
            ivRecord.setImageResource(R.mipmap.record);
            if (ivSinglePlay != null) {
                ivSinglePlay.setImageResource(R.mipmap.play_on);
            }
        }
    }

    /**
     * Sets the single-play icon from the selected track's state. It assumes a track is selected.
     */
    void setSinglePlayStatus() {
        DLog.e(TAG, "status:" + vGrid.getSelectedTrack().getState());
        if (vGrid.getSelectedTrack().getState() == PlayState.PLAY) {
            if (ivSinglePlay != null) {
                ivSinglePlay.setImageResource(R.mipmap.play_on);
            }
        } else {
            if (ivSinglePlay != null) {
                ivSinglePlay.setImageResource(R.mipmap.play_off);
            }
        }
    }

    /**
     * Tracks still being downloaded or prepared. Each download path adds one per track. A track's
     * exec-success listener, an empty download or a download given up after its restarts takes one
     * away.
     */
    int readDown = 0;

    /**
     * Refuses every button while readDown is positive, so no template switch, play or merge can
     * run over tracks that are half loaded.
     */
    @Override
    public void onClick(View v) {
        DLog.d(TAG, "onClick   readDown------->" + readDown);
        if (readDown > 0) {
            CommonUtil.showToast(this, getString(R.string.PleaseWaitIfAllTracksDownload));
            return;
        }
        switch (v.getId()) {
            // Opening the picker stops any playback and hides the playback controls. Closing it
            // brings them back.
            case R.id.ivTemplate:
                if (llTemplate.getVisibility() == View.VISIBLE) {
                    llTemplate.setVisibility(View.GONE);
                    ivTemplate.setImageResource(R.mipmap.btn_temp_off);
                    rlControl.setVisibility(View.VISIBLE);
                } else {
                    if (vGrid.getPlayState() != PlayState.STOP) {
                        vGrid.stopAllTracks();
                    }
                    llTemplate.setVisibility(View.VISIBLE);
                    ivTemplate.setImageResource(R.mipmap.btn_temp_on);
                    rlControl.setVisibility(View.GONE);
                }
                break;
            case R.id.ivNext:
                // Merging needs at least one clip file on disk and at least one local recording.
                // Editing only downloaded tracks gives the "not captured" toast instead.
                if (hasRecoredVideo(true)) {
                    if (isAgainRecord > 0) {
                        vGrid.stopAllTracks();
                        // Called directly rather than posted, so the busy dialog is up before the
                        // worker thread starts Video4in1.
                        handleMessage(mHandler.obtainMessage(MSG_MERGE_VIDEO));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Video4in1();
                            }
                        }).start();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.HasNotCaptureAnyTrackIfAKKA));
                        DLog.e("ivNext:" + getString(R.string.HasNotCaptureAnyTrackIfAKKA));
                    }
                }
                break;
            case R.id.ivSinglePlay: // 对单条视频进行播放
                // A second tap stops the playing track. Otherwise, the last single-played track is
                // stopped and the selected track plays with pausing turned off.
                if (vGrid.getSelectedTrack().getState() == PlayState.PLAY) {
                    vGrid.getSelectedTrack().stop();
                    return;
                }
                if (before != null) {
                    before.stop();
                    before = null;
                }
                if (before == null) {
                    before = vGrid.getSelectedTrack();
                }
                vGrid.getSelectedTrack().setNeedPause(false);
                vGrid.getSelectedTrack().play();
                break;
            case R.id.ivRecord: // 对整个视频进行播放
                // Stops any single-played track first, then toggles between playing all tracks and
                // stopping them. The button icon follows the state.
                if (hasRecoredVideo(true)) {
                    if (before != null) {
                        before.stop();
                        before = null;
                    }
                    if (vGrid.getPlayState() == PlayState.PLAY) {
                        vGrid.stopAllTracks();
                        ivRecord.setImageResource(R.mipmap.record);
                    } else {
                        vGrid.playAllTracks();
                        ivRecord.setImageResource(R.mipmap.preview_on);
                    }
                }
                break;

        }
    }

    /**
     * Counts cells whose tag is a path that exists on disk. For example, four cells with two
     * existing files gives a count of 2, which returns true. The toast appears only when the
     * caller asks for it and nothing was found.
     */
    boolean hasRecoredVideo(boolean hasToast) {
        boolean hasVideo = false;
        List<TemplateCell> cells = vGrid.getTemplate().getCells();
        int count = 0;
        for (int i = 0; i < cells.size(); i++) {
            String tmp = cells.get(i).getTag();
            if (!TextUtils.isEmpty(tmp) && new File(tmp).exists()) {
                count += 1;
            }
        }
        DLog.d(TAG, "count--------->" + count);
        if (count != 0) {
            hasVideo = true;
        } else {
            if (hasToast) {
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.NotEnoughTracks));
            }
        }
        return hasVideo;
    }

    /**
     * Closes the friend panel first if it is open. With local recordings, a dialog offers
     * continue, keep or give up. Keep writes the background and the draft only when no download is
     * pending, then finishes. Give up deletes the local clip folders and the merge outputs and
     * saves the filtered draft list. With no local recordings, downloads are paused and the screen
     * simply closes.
     */
    @Override
    public void onBackPressed() {
        if (mIfllAtFriend.getVisibility() == View.VISIBLE) {
            closeAtFriendView();
        } else {
            if (isAgainRecord > 0) {
                DLog.d(TAG, "onBackPressed   readDown------->" + readDown);
                TipDialog2.getInstance().create(this, R.layout.tip_give_up_track).
                        setClickListener(R.id.mTvContinue, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TipDialog2.getInstance().dismiss();
                            }
                        }).setClickListener(R.id.mTvKeep, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipDialog2.getInstance().dismiss();
                        if (readDown == 0) {
                            saveVideoBg();
                            saveDrafts();
                        }
                        finish();
                    }
                }).setClickListener(R.id.mTvGiveUp, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipDialog2.getInstance().dismiss();
                        if (trackVos != null) {
                            for (int i = 0; i < trackVos.size(); i++) {
                                TrackBean t = trackVos.get(i);
                                // Only entries with isNet "false" are deleted, that is, clips
                                // recorded on this device.
                                if (!TextUtils.isEmpty(t.getIsNet()) && "false".equals(t.getIsNet())) {
                                    File file = new File(t.getTrackUrl());
                                    if (file.exists()) {
                                        CommonUtil.deleteFile(file.getParentFile());
                                        CommonUtil.deleteFile(new File(VideoFileUtils.getInstance().videoOut(tempVideoFoldName + ".mp4")));
                                        CommonUtil.deleteFile(new File(VideoFileUtils.getInstance().videoOut(tempVideoFoldName + "akka_temp.mp4")));
                                    }
                                }
                            }
                        }
                        UploadManager2.saveDrafts(UploadManager2.getDraftsFiltered(tempVideoFoldName, false));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.push_up_out);
                    }
                }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                FileDownloader.getImpl().pauseAll();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.push_up_out);
                super.onBackPressed();
            }
        }
    }

    /**
     * Draws the thumbnails of cells that have a tag onto record_bg and saves the result as
     * "<folder>videoBg.jpg". This is the path that saveDrafts stores as the draft's background.
     */
    final void saveVideoBg() {
        List<TemplateCell> cells = vGrid.getTemplate().getCells();
        List<TemplateCell> tempCells = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getTag() != null) {
                tempCells.add(cells.get(i));
            }
        }
        int templateId = Integer.parseInt(vGrid.getTemplate().getTemplateId());
        Bitmap videoBg = ImageUtil.composeVideoThumbs(BitmapFactory.decodeResource(getResources(),
                R.mipmap.record_bg), tempCells, templateId);
        ImageUtil.saveBitmap(videoBg, VideoFileUtils.getInstance().getVideoBgTemp() +
                tempVideoFoldName + "videoBg.jpg");
    }

    /**
     * Runs on the worker thread started by Next. It builds one EditConfig per cell, taking the
     * volume from the cell's margin and rebuilding the path from the tag. For example,
     * ".../123VideoAkka/123VideoAkka.mp4" gives file "/123VideoAkka", slash included, and
     * getTempVideo("/123VideoAkka", "/123VideoAkka.mp4"). Configs whose path does not exist are
     * skipped, so only recorded cells are merged, each keeping its cellId.
     */
    final void Video4in1() {
        Log.e(TAG, "Video4in1...");
        try {
            int templateId = Integer.parseInt(vGrid.getTemplate().getTemplateId());
            List<TemplateCell> cells = vGrid.getTemplate().getCells();
            List<EditConfig> videoIns = new ArrayList<EditConfig>();
            for (int i = 0; i < cells.size(); i++) {
                EditConfig in = new EditConfig();
                in.volume = cells.get(i).getMargin();
                String file = cells.get(i).getTag();
                if (!TextUtils.isEmpty(file)) {
                    file = file.substring(file.lastIndexOf("/"), file.lastIndexOf("."));
                }
                in.path = VideoFileUtils.getInstance().getTempVideo(String.valueOf(
                        file), file + ".mp4");
                if (new File(in.path).exists()) {
                    in.cellId = cells.get(i).getIndex();
                    // When a published video is being edited, videoTime grows to the longest clip
                    // found.
                    if (videoId > -1) {
                        float videoTimeTemp = CommonUtil.getVideoDuration(in.path);
                        if (videoTime < videoTimeTemp) {
                            videoTime = videoTimeTemp;
                        }
                    }
                    DLog.e(TAG, "videoIn.Path------>" + in.path + "   videoTime--------->:" + videoTime);
                    videoIns.add(in);
                }
            }
            mergeVideo(videoIns, VideoFileUtils.getInstance().videoOut(
                    tempVideoFoldName + "akka_temp.mp4"), templateId);
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_MERGE_SINGER_VIDEO_FAILED);
        }
    }

    /**
     * The order matters. The overlays and colour format go to the video composer before it is
     * configured, and the sources are added before the writer takes the composers as inputs.
     * Readers, composers and the writer then start, and the completion callback is set last. The
     * output is a 480x480 frame at 24 fps.
     */
    public void mergeVideo(final List<EditConfig> configs, final String outputPath, int templateId) {
        // The cover has the @names drawn for this template. It is copied into a direct buffer of
        // width * height * 4 bytes, sized for a 32-bit bitmap. For example, 480x480 gives 921600
        // bytes.
        Bitmap label = ImageUtil.drawLabels(ImageUtil.decodeStream(
                getResources().openRawResource(R.raw.cover)), mAtUserNameMap, templateId);
        final ByteBuffer plink_8888_buf = ByteBuffer.allocateDirect(label.getWidth() * label.getHeight() * 4);
        label.copyPixelsToBuffer(plink_8888_buf);

        // The corner image is scaled to half size and placed in the bottom-right of the 480x480
        // frame. For a scaled size of 100x40, the rectangle is (380, 440, 480, 480).
        Bitmap label2 = ImageUtil.scaleBitmap(ImageUtil.decodeStream(
                getResources().openRawResource(R.raw.corner)), 0.5f);
        final ByteBuffer plink_8888_buf_2 = ByteBuffer.allocateDirect(label2.getWidth() * label2.getHeight() * 4);
        label2.copyPixelsToBuffer(plink_8888_buf_2);
        int omx = 480;
        int omy = 480;

        int fps = 24;
        int colorFormat;
        MediaFormat format;

        mVComposer = new VideoComposer(fps);
        mVComposer.setActivity(this);
        mVComposer.setFirstInput(plink_8888_buf, new Rect(0, 0, label.getWidth(), label.getHeight()), label.getConfig());
        mVComposer.setSecondInput(plink_8888_buf_2, new Rect(omx - label2.getWidth(), omy - label2.getHeight(), omx, omy), label2.getConfig());

        // The colour format is chosen for AVC and used by both the composer and the encoder format
        // in setVFormat.
        colorFormat = VideoColorSelector.selectColorFormat(MediaFormat.MIMETYPE_VIDEO_AVC);
        format = new MediaFormat();
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mVComposer.configure(format);

        mAComposer = new AudioComposer();
        addAVToReader(configs, templateId);
        mAkkaavWriter = new AKKAAVWriter(outputPath, 0);

        setVFormat(colorFormat);
        setAFormat();

        // begin to compose video and audio
        for (int i = 0; i < configs.size(); i++) {
            // Starts only the video decoders here. Each audio decoder is started in
            // createAKKAReader as soon as it is created.
            mAkkaVReaders.get(i).start();
        }
        mVComposer.start();
        mAComposer.start();
        mAkkaavWriter.startWriting();
        videoMergeCompleted(configs, outputPath);
    }

    /**
     * For each config, a video decoder goes into the composer at the rectangle of its cell in a
     * fresh template with the same id, so the cellId must be a valid index into that template's
     * cells. The audio volume follows (e^(0.115 * (v + 12)) - 1) * 128 / 14.7, clamped to 0..128.
     * For example, -12 gives 0, 0 gives about 25.9 and so 25, and 12 gives about 128.9 and so 128.
     */
    private void addAVToReader(List<EditConfig> configs, int templateId) {
        mAkkaAReaders = new ArrayList<AKKAMediaDecoder>();
        mAkkaVReaders = new ArrayList<AKKAMediaDecoder>();
        VideoTemplate template = VideoTemplate.createTemplate(String.valueOf(templateId));
        for (int i = 0; i < configs.size(); i++) {
            int index = configs.get(i).cellId;
            Rect rect = template.getCells().get(index).getCellRect(templateId);
            final EditConfig config = configs.get(i);
            AKKAMediaDecoder avV = new AKKAMediaDecoder(config.path, MediaFormat.MIMETYPE_VIDEO_AVC);
            mVComposer.addSource(avV, rect);
            mAkkaVReaders.add(avV);
            double send = (Math.exp(0.115 * (configs.get(i).volume + 12)) - 1) * 128 / 14.7;
            int volume = (int) send;
            if (volume > 128) {
                volume = 128;
            } else if (volume < 0) {
                volume = 0;
            }
            final int finalVolume = volume;
            // Builds a sibling output path, e.g. "/t/abc.mp4" becomes "/t/abcSampleRate.mp4". The
            // converted file then replaces the original under the original name, so the reader
            // always opens config.path.
            final String sampleRatePath = config.path.substring(0, config.path.indexOf(".mp4")) + "SampleRate.mp4";
            // Audio at a sample rate other than 44100 is resampled first. When conversion
            // completes, the converted file replaces the original and the audio reader is created
            // from the original path.
            boolean isSampleRate = isSampleRate44100(config.path);
            if (!isSampleRate) {
                try {
                    APP.getHelper().resampleAudio(config.path, sampleRatePath, new Shell.Callback() {
                        @Override
                        public void shellOut(final String shellOut) {
                            DLog.d(TAG, "转化中----->" + shellOut);
                        }

                        @Override
                        public void processComplete(final int exitValue) {

                            DLog.d(TAG, "转化成功-->" + exitValue);
                            File fileA = new File(config.path);
                            File fileB = new File(sampleRatePath);
                            if (fileA.exists() && fileB.exists()) {
                                fileA.delete();
                                fileB.renameTo(new File(config.path));
                            }
                            createAKKAReader(config.path, finalVolume);
                        }
                    });
                } catch (IOException e) {
                    // All three kinds of failure are turned into a RuntimeException, which
                    // Video4in1 catches and reports as a failed merge.
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } else {
                createAKKAReader(config.path, volume);
            }
        }
    }

    /**
     * Each audio decoder targets 44100 Hz. It is added to the audio composer with its mapped
     * volume and started right away.
     */
    final void createAKKAReader(final String file, int volume) {
        AKKAMediaDecoder avA = new AKKAMediaDecoder(file, MediaFormat.MIMETYPE_AUDIO_AAC);
        avA.configureTarget(44100, 2, 2, 2048);
        mAComposer.addSource(avA, volume);
        mAkkaAReaders.add(avA);
        avA.start();
    }

    /**
     * Checks only the first audio track. It returns false when there is no audio track or the file
     * cannot be read, and that sends the clip to resampling. The extractor is released in finally,
     * including on the early return.
     */
    private boolean isSampleRate44100(String file) {
        boolean result = false;
        MediaExtractor audioE = new MediaExtractor();
        try {
            audioE.setDataSource(file);
            for (int i = 0; i < audioE.getTrackCount(); i++) {
                MediaFormat format = audioE.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    return TextUtils.equals(sampleRate + "", "44100");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            audioE.release();
        }
        return result;
    }

    /**
     * The writer's audio input is AAC (audio/mp4a-latm) at 128 kbps, fed by the audio composer.
     */
    private void setAFormat() {
        MediaFormat aformat = new MediaFormat();
        aformat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        aformat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        mAkkaavWriter.addInput(mAComposer, aformat);
    }

    /**
     * The writer's video input is 480x480 AVC at 1.3 Mbps and 24 fps, which matches the composer's
     * fps, with a key frame every 10 seconds.
     */
    private void setVFormat(int colorFormat) {
        MediaFormat format = new MediaFormat();
        format.setInteger(MediaFormat.KEY_WIDTH, 480);
        format.setInteger(MediaFormat.KEY_HEIGHT, 480);
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 1300000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        mAkkaavWriter.addInput(mVComposer, format);
    }

    private void videoMergeCompleted(final List<EditConfig> configs, final String outputPath) {
        // On completion, a separate thread stops the writer, both composers and the decoders in
        // each list up to configs.size(). Meanwhile the busy dialog closes, a frame of the output
        // is saved as the session background, and the trim screen opens.
        mAkkaavWriter.setCompleteCallback(new AKKAAVWriter.CompletionListener() {
            @Override
            public void onWriterCompleted() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mAkkaavWriter.stopWriting();
                        mAComposer.stop();
                        mVComposer.stop();
                        for (int i = 0; i < configs.size(); i++) {
                            mAkkaVReaders.get(i).stop();
                            mAkkaAReaders.get(i).stop();
                        }
                    }
                }).start();
                handleMessage(mHandler.obtainMessage(MSG_MERGE_SINGER_VIDEO_COMPLETE));
                String picPath = VideoFileUtils.getInstance().getVideoBgTemp() + tempVideoFoldName + "videoBg.jpg";
                Bitmap videoFrame = UploadManager2.getVideoFrame(outputPath);
                ImageUtil.saveBitmap(videoFrame, picPath);
                // Passes on the template id, videoId, folder name, rhythm, the invited ids from
                // getInvite and the topic. The bundle adds the merged file as "source" and
                // trackVos as JSON.
                Intent i = new Intent(getApplicationContext(), VideoTrimActivity.class)
                        .putExtra("tmpId", vGrid.getTemplate().getTemplateId())
                        .putExtra("videoId", videoId).putExtra("tempVideoFoldName", tempVideoFoldName).
                                putExtra("rhythm", rhythm).putExtra("invite", getInvite()).putExtra("joinTopic", joinTopic);
                Bundle bundle = new Bundle();
                bundle.putString("source", outputPath);
                bundle.putString("repeatVideo", JSONObject.toJSONString(trackVos));
                bundle.putInt("orientation", 0);
                i.putExtras(bundle);
                startActivity(i);
                DLog.e(TAG, "Writer completed");
            }
        });
    }

    /**
     * Joins the distinct invited user ids with commas. For example, {0→5, 1→7, 2→5} gives "5,"
     * then "5,7,", then skips 5 because ",5,7," already contains ",5,", and ends as "5,7" after
     * the last comma is cut. No invites gives "".
     */
    final String getInvite() {
        String atFriend = "";
        for (Map.Entry<Integer, Integer> entry : mAtUserIdMap.entrySet()) {
            entry.getKey();
            int value = entry.getValue();
            if (!("," + atFriend).contains("," + value + ",")) {
                atFriend += value + ",";
            }
        }
        if (!TextUtils.isEmpty(atFriend)) {
            atFriend = atFriend.substring(0, atFriend.length() - 1);
        }
        return atFriend;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches any request code made in toRecord. For example, 1000 | 3 = 1003 and 1003 & 1000
        // = 1000.
        if ((requestCode & 1000) == UI_REQUEST_GETVIDEO) {
            if (resultCode == RESULT_OK) {
                handler.post(new Runnable() {
                    // Read once when the runnable is built, so repeated runs reuse the same cell
                    // id and file path.
                    int requestCode = data.getIntExtra("cellId", 0);
                    String deletePath = data.getStringExtra("file");

                    @Override
                    public void run() {
                        // The recorded file may not exist yet. The runnable reposts itself every
                        // 200 ms until the file appears, then fills the selected track and the
                        // trackVos entry at the returned cell id. It saves the draft and counts
                        // one more local recording.
                        boolean isExists = new File(deletePath).exists();
                        DLog.e(TAG, "the video is " + (isExists ? "exist" : "not exist") + "  repeatsize:" + trackVos.size());
                        if (isExists) {
                            camera = data.getIntExtra("camera", 0);
                            int videoTimetemp = data.getIntExtra("videoTime", 0);
                            if (videoTimetemp > videoTime) {
                                videoTime = videoTimetemp;
                            }
                            VTrack track = vGrid.getSelectedTrack();
                            TrackBean t = new TrackBean();
                            t.setIsNet("false");
                            t.setTrackUrl(deletePath);
                            t.setTrackCellId(requestCode);
                            track.startUpload(vGrid.getTemplate().getTemplateId(), true,
                                    t, "", VideoMergeActivity.this, tempVideoFoldName);
                            rhythm = data.getIntExtra("rhythm", -1);
                            if (trackVos != null) {
                                // The cell id is used as a list index here, which relies on
                                // trackVos holding one entry per cell in cell order.
                                trackVos.get(requestCode).setTrackId(requestCode);
                                trackVos.get(requestCode).setTrackCellId(requestCode);
                                trackVos.get(requestCode).setIsNet("false");
                                trackVos.get(requestCode).setTrackUrl(deletePath);
                                trackVos.get(requestCode).setUserId(user.getUser().getUserId());
                                trackVos.get(requestCode).setVideoTime(videoTime);
                                saveDrafts();
                            }
                            isAgainRecord += 1;
                        } else {
                            handler.postDelayed(this, 200);
                        }
                    }
                });
            }
        }
    }

    /**
     * The longest clip duration seen so far. It is raised by recording results and, when editing,
     * by the durations measured in Video4in1. Drafts and TrackBeans store it.
     */
    float videoTime = 0.0F;

    /**
     * Updates every draft whose times equals tempVideoFoldName with the tracks, duration, rhythm
     * and background path, saving after each one. When none matches, it adds a new type-4 draft
     * owned by the logged-in user for this template.
     */
    public void saveDrafts() {
        List<UploadBean> drafts = UploadManager2.getDrafts();
        boolean found = false;
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).getTimes().equals(tempVideoFoldName)) {
                found = true;
                drafts.get(i).setVideo(trackVos);
                drafts.get(i).setVideoTime(videoTime);
                drafts.get(i).setRhythm(rhythm);
                drafts.get(i).setVideoBg(VideoFileUtils.getInstance().getVideoBgTemp() + tempVideoFoldName + "videoBg.jpg");
                UploadManager2.saveDrafts(drafts);
                DLog.e("upload 2", JSONObject.toJSONString(UploadManager2.getDrafts()));
            }
        }
        if (!found) {
            UploadBean draft = new UploadBean();
            draft.setBelongId(UserPrefs.getUserInfo().getUser().getUserId());
            draft.setTimes(tempVideoFoldName);
            draft.setTmpId(vGrid.getTemplate().getTemplateId());
            draft.setType(4);
            draft.setVideoBg(VideoFileUtils.getInstance().getVideoBgTemp() + tempVideoFoldName + "videoBg.jpg");
            draft.setVideo(trackVos);
            draft.setVideoTime(videoTime);
            draft.setRhythm(rhythm);
            drafts.add(draft);
            UploadManager2.saveDrafts(drafts);
            DLog.e("upload 1", JSONObject.toJSONString(UploadManager2.getDrafts()));
        }
        DLog.e("upload 3", "time:" + videoTime);
        Log.d("tempVideoFoldName", "VideoMergeActivity>>>>>>>>saveDrafts: " + tempVideoFoldName);
    }

    /**
     * Loads the tracks of a published video. The download manager is capped at two downloads at a
     * time. Each track counts toward readDown, is marked as from the network and replaces the
     * trackVos entry at its cell id. A file already cached is handed straight to its cell. Any
     * other file gets a FileDownloader task tagged with its TrackBean, and all such tasks start
     * together at the end.
     */
    void prepareDownVideo() {
        LoadingDialog.dismiss();
        cn.media.download.core.DownloadManager.getInstance(getApplicationContext()).setMaxDownloads(2);
        List<TrackBean> tracksAll = videoBean.getTracks();
        for (int i = 0; i < tracksAll.size(); i++) {
            readDown++;
            TrackBean t = tracksAll.get(i);
            t.setIsNet("true");
            VTrack track = vGrid.getTracks().get(t.getTrackCellId());
            track.showLoading();
            trackVos.remove(t.getTrackCellId());
            trackVos.add(t.getTrackCellId(), t);
            String url = t.getTrackUrl();
            // The URL's last part without its extension names the local folder. A ".mov" track is
            // stored as ".mp4", e.g. "abc.mov" or "http://host/abc.mov" goes to folder "abc" as "abc.mp4".
            url = url.substring(url.lastIndexOf("/") + 1);
            String videoName = url.substring(0, url.lastIndexOf("."));
            final String downPath = VideoFileUtils.getInstance().getTempVideo(videoName, "");
            // The local path is the track's folder plus the URL's last segment, with ".mov" turned
            // into ".mp4".
            String filePath = downPath + "/" + formatVideoUrl(url);
            final File file = new File(filePath);

            DLog.e(TAG, "down url:" + file.getAbsolutePath());
            if (file.exists()) {
                track.showLoading();
                boolean isFirstRetry = false;
                // The first track handed to a cell starts with isFirstRetry true. Every later one
                // is also put on RetrofitQueue and starts with false.
                if (downCount > 0) {
                    RetrofitQueue.getInstance().enqueue(t);
                } else {
                    isFirstRetry = true;
                }
                t.setTrackUrl(file.getAbsolutePath());
                ++downCount;
                track.startUpload(vGrid.getTemplate().getTemplateId(), isFirstRetry,
                        t, "isNet", this, tempVideoFoldName);
                track.setOnVTrackVideoExecSuccessListener(new VTrack.ExecSuccessListener() {
                    @Override
                    public void execVideoSuccess() {
                        readDown--;
                    }
                });
                DLog.e(TAG, "使用缓存文件:" + file.getAbsolutePath());
            } else {
                DLog.e(TAG, "VT  ====>" + i);
                FileDownloader.getImpl().create(getVideoUrl(t)).setListener(listener)
                        .setPath(file.getAbsolutePath()).setAutoRetryTimes(1).setTag(t).ready();
            }
        }
        // Starts every task queued with this listener. Passing false runs them in parallel rather
        // than one after another.
        FileDownloader.getImpl().start(listener, false);
    }

    /**
     * Replaces a ".mov" ending with ".mp4", cutting at the first ".mov" in the string. Any
     * exception, for example from a null input, is ignored and the input is returned unchanged.
     */
    private String formatVideoUrl(String videoUrl) {
        try {
            if (videoUrl.endsWith(".mov")) {
                videoUrl = videoUrl.substring(0, videoUrl.
                        indexOf(".mov")) + ".mp4";
            }
        } catch (Exception e) {
        }
        return videoUrl;
    }

    /**
     * One listener serves every track download. The task's tag carries the TrackBean, which gives
     * the cell and the remote URL, and tag key 0 holds the restart count.
     */
    FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DLog.e("VT  ====>pending:" + task.getPath() + ":" + soFarBytes + ":" + totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DLog.e("VT  ====>progress:" + task.getPath() + ":" + soFarBytes + ":" + totalBytes);
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            DLog.e("VT  ====>completed:" + task.getPath());
            TrackBean t = (TrackBean) task.getTag();
            final VTrack track = vGrid.getTracks().get(t.getTrackCellId());
            File file = new File(task.getPath());
            // Passes the track's remote URL so that execVideo can find its folder if the download
            // turns out empty.
            execVideo(file, t, track, t.getTrackUrl());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DLog.e("VT  ====>paused:" + task.getPath() + ":" + soFarBytes + ":" + totalBytes);
            // Deletes whatever has been written so far for a paused task.
            String downPath = task.getPath();
            if (new File(downPath).exists()) {
                new File(downPath).delete();
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            DLog.e("VT  ====>error:" + task.getPath() + ":" + e.getLocalizedMessage());
            TrackBean t = (TrackBean) task.getTag();
            // Removes the partial file and starts the same download again with the same path and
            // listener, up to three times (the count rides in tag key 0). Then the track is given
            // up: its cell stops loading and it no longer holds the buttons.
            String downPath = task.getPath();
            if (new File(downPath).exists()) {
                new File(downPath).delete();
            }
            int restarts = task.getTag(0) == null ? 0 : (Integer) task.getTag(0);
            if (restarts < 3) {
                FileDownloader.getImpl().create(getVideoUrl(t)).setListener(listener).setPath(task.getPath()).
                        setAutoRetryTimes(1).setTag(t).setTag(0, restarts + 1).start();
            } else {
                vGrid.getTracks().get(t.getTrackCellId()).hideLoading();
                readDown--;
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            DLog.e("VT  ====>warn:" + task.getPath());
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            DLog.e("VT  ====>started:" + task.getPath());
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) throws Throwable {
            super.blockComplete(task);
            DLog.e("VT  ====>blockComplete:" + task.getPath());
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                 int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            DLog.e("VT  ====>connected:" + task.getPath() + ":" + etag + ":" + isContinue + ":"
                    + soFarBytes + ":" + totalBytes);
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex,
                             final int retryingTimes, final int soFarBytes) {
            super.retry(task, ex, retryingTimes, soFarBytes);
            DLog.e("VT  ====>retry:" + task.getPath() + ":" + retryingTimes + ":" + soFarBytes);
        }
    };

    /**
     * Tracks handed to cells so far. Once it is above zero, later tracks queue on RetrofitQueue.
     */
    int downCount = 0;

    /**
     * Restores a draft. trackVos becomes the draft's tracks, and each track with a URL and a cell
     * id of 0 or more is moved to the position of its cell id. A track whose file still exists
     * counts toward readDown and goes to its cell as a cached file would. A missing file gets an
     * empty URL, which marks the cell as having no clip.
     */
    void prepareDownVideo(List<TrackBean> tracksAll) {
        trackVos.clear();
        trackVos.addAll(tracksAll);
        LoadingDialog.dismiss();
        DLog.e("", "edit:" + JSONObject.toJSONString(trackVos));
        for (int i = 0; i < tracksAll.size(); i++) {
            TrackBean t = tracksAll.get(i);
            // Entries with no URL or a negative cell id are left where they are, with no cell to
            // load.
            if (TextUtils.equals(t.getTrackUrl(), "") || t.getTrackCellId() < 0) {
                continue;
            }
            trackVos.remove(t.getTrackCellId());
            trackVos.add(t.getTrackCellId(), t);
            String url = t.getTrackUrl();
            final File file = new File(url);
            DLog.e(TAG, "down url:" + file.getAbsolutePath());
            if (file.exists()) {
                readDown++;
                DLog.d(TAG, "DownVideo   readDown++1   ----->" + readDown);
                VTrack track = vGrid.getTracks().get(t.getTrackCellId());
                track.showLoading();
                boolean isFirstRetry = true;
                if (downCount > 0) {
                    RetrofitQueue.getInstance().enqueue(t);
                    isFirstRetry = false;
                }
                t.setTrackUrl(file.getAbsolutePath());
                ++downCount;
                DLog.d(TAG, "DownVideo   downCount++   ----->" + downCount);
                track.startUpload(vGrid.getTemplate().getTemplateId(), isFirstRetry,
                        t, "isNet", this, tempVideoFoldName);
                track.setOnVTrackVideoExecSuccessListener(new VTrack.ExecSuccessListener() {
                    @Override
                    public void execVideoSuccess() {
                        readDown--;
                        DLog.d(TAG, "DownVideo   readDown--   ----->" + readDown);
                    }
                });
                DLog.e(TAG, "使用缓存文件:" + file.getAbsolutePath());
            } else {
                t.setTrackUrl("");
            }
        }
        DLog.e("readDown", "readDown:" + readDown);
    }

    void execVideo(File file, TrackBean t, VTrack track, String url) {
        DLog.e("VT  ====>  success 文件下载完成大小为：" + file.length() + " == " + t.getTrackCellId());
        // An empty download deletes the track's folder under the temp root. No track is started
        // and readDown is lowered for it.
        if (file.length() <= 0) {
            // Strips ".mp4" from the remote URL to get the folder name under the temp root.
            // replaceAll takes a regular expression, so the dot matches any character.
            String videoName = url.replaceAll(".mp4", "");
            File sou = new File(VideoFileUtils.getInstance().getTemp() + videoName);
            DLog.e(TAG, "VT  ====> 文件下载失败！大小为：" + file.length()
                    + "  删除该文件所在目录：" + sou.getAbsolutePath());
            CommonUtil.deleteFile(sou);
            readDown--;
        } else {
            boolean isFirstRetry = true;
            if (downCount > 0) {
                // After the first track, isFirstRetry stays true only while RetrofitQueue holds at
                // most one item. For example, a size of 2 gives false. The track is queued before
                // being handed to its cell.
                isFirstRetry = RetrofitQueue.getInstance().size() > 1 ? false : true;
                RetrofitQueue.getInstance().enqueue(t);
            }
            t.setTrackUrl(file.getAbsolutePath());
            t.setIsNet("true");
            ++downCount;
            track.startUpload(vGrid.getTemplate().getTemplateId(), isFirstRetry,
                    t, "isNet", this, tempVideoFoldName);
            track.setOnVTrackVideoExecSuccessListener(new VTrack.ExecSuccessListener() {
                @Override
                public void execVideoSuccess() {
                    readDown--;
                }
            });
        }
    }

    /**
     * Turns ".mov" into ".mp4", then makes any value that is not empty and does not start with
     * "http" into a full address with QiniuUploader.buildVideoUrl. Full URLs and empty values are
     * returned unchanged.
     */
    public String getVideoUrl(TrackBean t) {
        String videoUrl = formatVideoUrl(t.getTrackUrl());
        if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http")) {
            videoUrl = QiniuUploader.buildVideoUrl(videoUrl);
        }
        return videoUrl;
    }

    /**
     * Reads the last "time=00:00:" in the text and parses the five characters after it as seconds.
     * For example, "time=00:00:12.34 bitrate" gives 12.34. A match that contains '-' or cannot be
     * parsed, or no match at all, gives 0. Times of a minute or more never match.
     */
    private double GetFFMpegTime(String ffMpegOut) {
        String patternToSearch = "time=00:00:";

        int index = ffMpegOut.lastIndexOf(patternToSearch);
        if (index != -1) {
            String subTime = ffMpegOut.substring(index
                    + patternToSearch.length(), index + patternToSearch.length()
                    + 5);

            try {
                if (!subTime.contains("-")) {
                    double t = Double.parseDouble(subTime);
                    return t;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns true for the codes it knows and false for any other code or when handling throws.
     * The PROCESS case formats msg.obj with %.2f, so it needs a Float or Double.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_MERGE_SINGER_VIDEO_PROCESS: {
                    // The text means "generating preview" and shows the percent in msg.obj.
                    LoadingDialog.show(this, String.format("正在生成预览 %.2f %%", msg.obj));
                }
                break;

                case MSG_MERGE_SINGER_VIDEO_COMPLETE: {
                    LoadingDialog.dismiss();
                    hideProgress();
                }
                break;
                case MSG_PLAY_TIMES: {
                    tvPlay.setText(msg.obj.toString());
                }
                break;
                case MSG_PLAY_END: {
                    tvPlay.setText("Mix");
                }
                break;
                case MSG_MERGE_VIDEO:
                    LoadingDialog.show(this, getString(R.string.Beingprocessed), true);
                    break;
                case MSG_MERGE_SINGER_VIDEO_FAILED: {
                    LoadingDialog.dismiss();
                    TipDialog.show(this, "生成单轨预览失败!");
                }
                break;

                default: {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Applies the slider value from -12 to 12 to the selected track's volume as it changes.
     */
    @Override
    public void onProgressChanged(VSoundSliderBar seekBar, int progress) {
        VTrack track = vGrid.getSelectedTrack();
        if (track != null) {
            track.setVolume(progress);
        }
    }

    /**
     * Stores the split bar value as the selected cell's priority, the same value that OnSelected
     * reads back into the bar.
     */
    @Override
    public void onProgressChanged(VTrackSplitBar seekBar, final int progress) {
        final VTrack track = vGrid.getSelectedTrack();
        if (track != null) {
            track.getCell().setPriority(progress);
        }
    }

    /**
     * Finishes the screen once the base class has closed its process.
     */
    @Override
    public void closeProcess() {
        super.closeProcess();
        finish();
    }

    /**
     * This method and the ones that follow it, up to getSystemServiceFromUiThread, only log. They
     * return fixed values: 0, true, null, -1 or an array of three zeros. None of them plays audio,
     * reads input or changes the UI.
     */
    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        Log.e(TAG, "audioInit is called");
        return 0;
    }

    public static void audioWriteShortBuffer(short[] buffer) {
        Log.e(TAG, "audioWriteShortBuffer is called");
    }

    public static void audioWriteByteBuffer(byte[] buffer) {
        Log.e(TAG, "audioWriteByteBuffer is called");
    }

    public static void audioQuit() {
        Log.e(TAG, "audioQuit is called");
    }

    public static void pollInputDevices() {
        Log.e(TAG, "pollInputDevices is called");
    }

    public static boolean setActivityTitle(String title) {
        Log.e(TAG, "setActivityTitle is called");
        return true;
    }

    public static boolean sendMessage(int command, int param) {
        Log.e(TAG, "sendMessage is called");
        return true;
    }

    public static Context getContext() {
        Log.e(TAG, "getContext is called");
        return null;
    }

    public static boolean showTextInput(int x, int y, int w, int h) {
        Log.e(TAG, "showTextInput is called");
        return true;
    }

    public static int[] inputGetInputDeviceIds(int sources) {
        Log.e(TAG, "inputGetInputDeviceIds is called");
        int[] tempInts = new int[3];
        return tempInts;
    }

    public int messageboxShowMessageBox(int flags, String title, String message, int[] buttonFlags, int[] buttonIds, String[] buttonTexts, int[] colors) {
        Log.e(TAG, "messageboxShowMessageBox is called");
        return -1;
    }

    public Object getSystemServiceFromUiThread(String name) {
        Log.e(TAG, "getSystemServiceFromUiThread is called");
        return null;
    }

    /**
     * Static, so it can be called without an activity instance. It returns the Surface of the
     * compose view's holder.
     */
    public static Surface getNativeSurface() {
        Log.e(TAG, "getNativeSurface is called ");
        // mSvCompose is set in onCreate and cleared in onDestroy, so this works only while the
        // screen exists.
        return mSvCompose.getHolder().getSurface();
    }
}
