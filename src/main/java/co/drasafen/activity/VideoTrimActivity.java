/*
 * Screen for trimming a temporary video, choosing a filter and picking a cover frame, then handing
 * the result to VideoReleaseActivity. onCreate reads the intent extras, builds every per-session
 * file path from tempVideoFoldName, prepares two VideoTrimTimeSelectView strips and starts looping
 * preview playback. Three radio buttons switch between trim, filter and cover modes, and the tags
 * on those buttons decide when thumbnails are rebuilt. The strips report back through the two
 * startPlay overloads and the filter listener, which fill the play range, the cover bitmap and the
 * ffmpeg filter arguments. Next transcodes on a background thread and opens the release screen
 * only when ffmpeg exits with code 0.
 */
package co.drasafen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.coustom.ARadioButton;
import co.drasafen.coustom.ATextView;
import co.drasafen.coustom.VideoTrimTimeSelectView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.filter.FilterConfig;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.util.Map;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;
import org.wysaid.view.VideoPlayerGLSurfaceView;

public class VideoTrimActivity extends BaseActivity implements View.OnClickListener, VideoTrimTimeSelectView.OnTrimPlayListener, VideoTrimTimeSelectView.OnThumbPlayListener {
	String TAG = VideoTrimActivity.class.getSimpleName();
	@ViewInject(click = "onClick", id = R.id.ivBack)
	public ImageView ivBack;
	@ViewInject(id = R.id.mLLVideoOptionGroup)
	RadioGroup mLLVideoOptionGroup;
	@ViewInject(id = R.id.title)
	ATextView title;
	@ViewInject(click = "onClick", id = R.id.ivNext)
	public ImageView ivNext;
	@ViewInject(id = R.id.videoGLSurfaceView)
	VideoPlayerGLSurfaceView mPlayerView;
	@ViewInject(id = R.id.mSelectView)
	VideoTrimTimeSelectView mSelectView;
	@ViewInject(id = R.id.mSelectViewGl)
	VideoTrimTimeSelectView mSelectViewGl;
	@ViewInject(click = "onClick", id = R.id.mRbClip)
	public ARadioButton mRbClip;
	@ViewInject(click = "onClick", id = R.id.mRbFilter)
	public ARadioButton mRbFilter;
	@ViewInject(click = "onClick", id = R.id.mRbCover)
	public ARadioButton mRbCover;
	@ViewInject(id = R.id.mRlContainer)
	RelativeLayout mRlContainer;
	@ViewInject(id = R.id.mIvVideoBg)
	ImageView mIvVideoBg;
	int videoId = -1;
	/**
	 * Defaults to 1 when the extra is absent.
	 */
	int lvjing = 1;
	String videoPath = "";
	String videoBg;
	/**
	 * Filter config last applied to the preview; it is passed to setTimeSelectBitMap so that
	 * rebuilt thumbnails match the chosen filter.
	 */
	String _currentConfig = "";
	/**
	 * Filter arguments taken from FilterConfig.ffmpegArgs at the chosen index; they stay empty
	 * until a filter is picked and are handed to transcode on Next.
	 */
	String ffmpeg = "";
	String rptVideo = "";
	int rhythm=-1;
	String joinTopic = "";
	String invite = "";
	/**
	 * Index of the chosen filter; 0 makes the cover tab show videoBg instead of the filtered cover
	 * image.
	 */
	int clickIndex=0;
	/**
	 * Bitmap last picked in the cover strip; it is written to filtersVideoPath on Next only when
	 * not null.
	 */
	private Bitmap filtersBg;
	String filtersVideoPath="";//滤镜的背景
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		//清空选择相册临时文件
		CommonUtil.deleteFile(new File(VideoFileUtils.getInstance().getImgThum()));
		setContentView(R.layout.activity_videotrim);
		// Must be read before any path below is built; a missing extra is null, and Java string
		// concatenation then puts the text "null" into each path.
		tempVideoFoldName = getIntent().getStringExtra("tempVideoFoldName");
		filtersVideoPath=VideoFileUtils.getInstance().getVideoBgTemp()+tempVideoFoldName+"filtersVideoBg.jpg";
		tmpId = getIntent().getStringExtra("tmpId");
		videoId = getIntent().getIntExtra("videoId",-1);
		lvjing  = getIntent().getIntExtra("lvjing", 1);
		rptVideo = getIntent().getStringExtra("repeatVideo");
		invite = getIntent().getStringExtra("invite");
		rhythm = getIntent().getIntExtra("rhythm", -1);
		joinTopic = getIntent().getStringExtra("joinTopic");
		// Source clip; addVideoFilter rebuilds this same path as its transcode input.
		videoPath = VideoFileUtils.getInstance().videoOut(tempVideoFoldName + "akka_temp.mp4");
		videoBg = VideoFileUtils.getInstance().getVideoBgTemp()+tempVideoFoldName+"videoBg.jpg" ;
		DLog.d(TAG, videoBg);
		mSelectView.setTempVideoFoldName(tempVideoFoldName);//剪切的缩略图
		// The duration is scaled by 1000 before it reaches the strip, so a value of 12 becomes
		// 12000.0F.
		mSelectView.setDuration(CommonUtil.getVideoDuration(videoPath)*1000.0F);
		mSelectViewGl.processVideo(tempVideoFoldName, "circle_bg");//滤镜的缩略图

		// Applies the filter to the live preview and records the config, the ffmpeg arguments and
		// the index. clickIndex must lie within FilterConfig.ffmpegArgs, or the lookup throws.
		mSelectViewGl.setVideoFilterApplyListener(new VideoTrimTimeSelectView.OnFilterApplyListener() {
			@Override
			public void apply(String filterName,int clickIndex) {
				mPlayerView.setFilterWithConfig(filterName);
				_currentConfig = filterName;
				ffmpeg = FilterConfig.ffmpegArgs[clickIndex];
				VideoTrimActivity.this.clickIndex = clickIndex;
			}
		});
		// The container is sized before playback starts, so the preview renders square from the
		// first frame.
		setDisplaySize();
		play();
		// This activity serves as both the trim and the thumb listener; their callbacks arrive in
		// the two startPlay overloads.
		mSelectView.setOnRedyPlayListener(this);
		mSelectView.setOnRedyPlayListener2(this);
	}
	void setDisplaySize(){
		// The container is made square at the screen width. The LinearLayout params type assumes
		// the container's parent is a LinearLayout.
		mRlContainer.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Context) this), CommonUtil.getScreenWidth((Context) this)));
	}

	/**
	 * Starts playback as soon as the player is prepared; playCompletionCallback restarts it at the
	 * end, so the preview loops. It runs again on each switch to the filter or trim mode.
	 */
	void play(){
		Uri uri = Uri.parse("file:///" + videoPath);
		mPlayerView.setVideoUri(uri, new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
			@Override
			public void playPrepared(MediaPlayer media) {
				media.start();
			}
		},playCompletionCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivNext:
				if (mPlayerView !=null) {
					mPlayerView.c();
				}
				// The cover is saved before transcoding because the release screen receives
				// filtersVideoPath as videoBg; if no cover was picked, no file is written here.
				if(filtersBg != null){
					ImageUtil.saveBitmap(filtersBg,filtersVideoPath);
				}
				// The dialog stays up until the transcode callback or the catch block in
				// addVideoFilter dismisses it.
				LoadingDialog.show(VideoTrimActivity.this, "", true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						addVideoFilter();
					}
				}).start();
				break;
			case R.id.ivBack:
				if (mPlayerView !=null) {
					mPlayerView.a();
				}
				finish();
				break;
			// Filter mode shows the filter strip and clears the other tags, so trim and cover
			// thumbnails are rebuilt the next time those modes are entered.
			case R.id.mRbFilter:
				mSelectView.setVisibility(View.GONE);
				mSelectViewGl.setVisibility(View.VISIBLE);
				title.setText(getString(R.string.Filters));
				play();
				mPlayerView.setVisibility(View.VISIBLE);
				mIvVideoBg.setVisibility(View.GONE);
				mRbCover.setTag(null);
				mRbClip.setTag(null);
				break;
			case R.id.mRbClip:
				mSelectView.setVisibility(View.VISIBLE);
				mSelectViewGl.setVisibility(View.GONE);
				mPlayerView.setVisibility(View.VISIBLE);
				mPlayerView.setPlayStatus("allow_play");
				play();
				mIvVideoBg.setVisibility(View.GONE);
				title.setText(getString(R.string.Trim));
				// The tag is null only when coming from another mode, so thumbnails are rebuilt
				// with the current filter then, but not when the button is tapped again.
				if(mRbClip.getTag() == null){//处理缩略图
					mSelectView.setTimeSelectBitMap(tempVideoFoldName,"time_select",_currentConfig);
				}
				mRbClip.setTag("isClick");
				mRbFilter.setTag(null);
				mRbCover.setTag(null);
				break;
			// Cover mode hides the player and shows a still image with playback set to
			// "disallow_play"; onResume reads this mode to keep the preview from resuming.
			case R.id.mRbCover:
				mSelectView.setVisibility(View.VISIBLE);
				mSelectViewGl.setVisibility(View.GONE);
				mPlayerView.setVisibility(View.GONE);
				mPlayerView.setPlayStatus("disallow_play");
				mPlayerView.c();
				mIvVideoBg.setVisibility(View.VISIBLE);
				title.setText(getString(R.string.Cover));
				if(mRbCover.getTag() == null){
					mSelectView.setTimeSelectBitMap(tempVideoFoldName,null,_currentConfig);
				}
				if(clickIndex==0){
					mIvVideoBg.setImageBitmap(ImageUtil.loadBitmap(videoBg));
				}else{
					mIvVideoBg.setImageBitmap(ImageUtil.loadBitmap(filtersVideoPath));
				}
				mRbCover.setTag("isClick");
				mRbFilter.setTag(null);
				mRbClip.setTag(null);
				break;
			default:
				break;
		}
	}
	/**
	 * Transcodes akka_temp.mp4 into akka.mp4 with the chosen filter and trim range. For example,
	 * start 2.0 and end 7.5 pass "2.0" as the start, "5.5" as the length and flag true; with both
	 * values at 0 the flag stays false.
	 */
	void addVideoFilter(){
		EditConfig inputConfig = new EditConfig();
		inputConfig.path = VideoFileUtils.getInstance().videoOut(tempVideoFoldName + "akka_temp.mp4");
		EditConfig outputConfig = new EditConfig();
		outputConfig.path = VideoFileUtils.getInstance().videoOut(tempVideoFoldName + "akka.mp4");
		float startTime = mSelectView.getStartTime();
		float endTime = mSelectView.getEndTime();
		boolean flag = false;
		if(startTime > 0 || endTime > 0){
			flag = true;
		}

		try {
			APP.getHelper().transcode(inputConfig, outputConfig, ffmpeg, String.valueOf(startTime), String.valueOf(endTime - startTime), flag, new Shell.Callback() {
				@Override
				public void shellOut(String content) {
					DLog.e("[FFMPEG]", content);
				}

				@Override
				public void processComplete(int code) {
					// Any nonzero exit code only dismisses the dialog and leaves the user on this
					// screen.
					if (code == 0) {
						// lvjing is always sent as 1 here, and the cover path is sent under
						// "videoBg".
						startActivity(new Intent(VideoTrimActivity.this, VideoReleaseActivity.class).putExtra("tmpId", tmpId).putExtra("lvjing", 1)
								.putExtra("videoId", videoId).putExtra("tempVideoFoldName",tempVideoFoldName).putExtra("videoBg", filtersVideoPath)
								.putExtra("repeatVideo",rptVideo).putExtra("rhythm",rhythm).putExtra("invite", invite)
						.putExtra("joinTopic", joinTopic));
					}
					LoadingDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialog.dismiss();
		}
	}


	/**
	 * Extracts thumbnails from videoPath into an offScreen folder under the root directory,
	 * creating it if it is absent. The dialog is dismissed whatever the exit code.
	 */
	void clipImg(){
		EditConfig inputConfig = new EditConfig();
		inputConfig.path = videoPath;
		EditConfig outputConfig = new EditConfig();
		outputConfig.path = VideoFileUtils.getInstance().getRootDir()+"offScreen/";
		if(!new File(outputConfig.path).exists()){
			new File(outputConfig.path).mkdirs();
		}
		try{
			APP.getHelper().extractThumbnails(inputConfig, outputConfig, new Shell.Callback() {
				@Override
				public void shellOut(String content) {
					DLog.e("[FFMPEG]", content);
				}

				@Override
				public void processComplete(int code) {
					LoadingDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialog.dismiss();
		}
	}
	/**
	 * Builds xxx.mp4 under the root directory from the frames in the same offScreen folder that
	 * clipImg writes to.
	 */
	void merginVideo(){
		EditConfig inputConfig = new EditConfig();
		inputConfig.path = VideoFileUtils.getInstance().getRootDir()+"offScreen/";
		EditConfig outputConfig = new EditConfig();
		outputConfig.path = VideoFileUtils.getInstance().getRootDir()+"xxx.mp4";
		try{
			APP.getHelper().framesToVideo(inputConfig, outputConfig, new Shell.Callback() {
				@Override
				public void shellOut(String content) {
					DLog.e("[FFMPEG]", content);
				}

				@Override
				public void processComplete(int code) {
					LoadingDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialog.dismiss();
		}
	}
	/**
	 * Read from the intent in onCreate and forwarded unchanged to the release screen.
	 */
	String tmpId;
	@Override
	public void startPlay(float startTime,float endTime,String playStatus) {
		if(mPlayerView!=null){
			DLog.e(TAG, "====>>>"+startTime+"  endTime:"+endTime+"  play_status:"+playStatus);
			mPlayerView.setPlayStatus(playStatus);
			mPlayerView.setStartTime((int)startTime);
			mPlayerView.setEndTime((int) endTime);
			mPlayerView.a((int)startTime);
		}
	}

	@Override
	public void startPlay(float time, String playStatus, String path, int index,Map<Integer,Bitmap> bitmapMap) {
		// This is stored even when the player is null; a missing index makes Map.get return null,
		// and Next then skips saving the cover.
		filtersBg = bitmapMap.get(index);
		if(mPlayerView!=null){
			DLog.e(TAG, "====>>>"+time+"  play_status:"+playStatus+"path:"+path);
			mPlayerView.setPlayStatus(playStatus);
			mIvVideoBg.setImageBitmap(bitmapMap.get(index));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayerView !=null) {
			mPlayerView.c();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In cover mode the player stays hidden, so playback is not restarted.
		if (mPlayerView !=null && !mRbCover.isChecked()) {
			mPlayerView.d();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayerView !=null) {
			mPlayerView.a();
		}
	}
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	/**
	 * Restarts the same MediaPlayer on completion, which makes the preview loop; on failure it
	 * logs both error codes and returns true.
	 */
	private VideoPlayerGLSurfaceView.PlayCompletionCallback playCompletionCallback = new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
		@Override
		public void playComplete(MediaPlayer mp) {
			DLog.i("VideoTrinActivity", "The video playing is over, restart...");
			mp.start();
		}

		@Override
		public boolean playFailed(MediaPlayer mp, int what, int extra) {
			DLog.e(TAG, "playFailed +++>>" + String.format("Error occured! Stop playing, Err code: %d, %d", what, extra));
			return true;
		}
	};

	/**
	 * Finishes this screen after the base class's handling.
	 */
	@Override
	public void closeProcess() {
		super.closeProcess();
		finish();
	}
	/**
	 * Prefix shared by every per-session file name: the source and output videos and both cover
	 * images.
	 */
	String tempVideoFoldName;
	private View.OnClickListener mFilterSwitchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
}
