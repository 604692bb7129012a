/*
 * Shows one video's author image, name and description at the top, with a pull-to-refresh list of
 * that video's child videos below it, and autoplays the video that sits on screen. getVideoList
 * fetches pages keyed by marker, which is the id of the last video received; type 0 replaces the
 * list and any other type appends to it. Scroll and lifecycle events call isPlay, which walks the
 * list's visible rows and starts or destroys each row's player by its screen position, marking a
 * started player with the tag "play". After scrolling stops, execPlay counts APP.playDelay
 * one-second ticks before it asks isPlay to start playback.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.VideoFollowAdapter;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.media.VideoMedia1;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.vo.HomeVo;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoFollowActivity extends BaseActivity implements View.OnClickListener {
	Handler handler = new Handler();
	private String TAG="FollowActivity";
	@ViewInject(id = R.id.mTvFameTitle)  ATextView mTvFameTitle;
	@ViewInject(id = R.id.mTvFameContent)  ATextView mTvFameContent;
	@ViewInject(id = R.id.mTvFameTitleImg) ImageView mTvFameTitleImg;
	@ViewInject(id = R.id.mListDatas) PullToRefreshListView mListDatas;
	@ViewInject(id = R.id.mTvFameBack, click = "onClick") public ImageButton mTvFameBack;

	/**
	 * False between onPause and onResume; while it is false, isPlay never starts a player.
	 */
	private boolean visibily=true;
	/**
	 * Page size sent with every request. videoId comes from the intent and is -1 when absent, in
	 * which case the id inside the passed VideoBean is used.
	 */
	private int pagesize=10,videoId;
	private VideoBean video;
	List<VideoBean> videos;
	VideoFollowAdapter adapter;
	/**
	 * Paging cursor: empty asks for the first page, otherwise it holds the id of the last video
	 * received so the next request continues after it. It is reset to empty on pull-down and on a
	 * tap on the empty view.
	 */
	String marker = "";
	/**
	 * True until isPlay first starts a player; while it is true, every onScroll call tries to play
	 * at once instead of waiting for the idle countdown.
	 */
	boolean onlyPlayOneForInitMune=true;
	/**
	 * Set as the list's empty view with a message when nothing is loaded; tapping it retries from
	 * the first page.
	 */
	View emptyView=null;
	ListView listview;
	/**
	 * Ticks counted by execPlay since the list went idle; reset whenever scrolling resumes or the
	 * activity pauses.
	 */
	int execTime=0;
	/**
	 * Re-posts itself every second and counts ticks; once execTime exceeds APP.playDelay it
	 * cancels its own pending post and plays. With playDelay 2, the first run (posted at once)
	 * sets 1, the run at 1 s sets 2, and the run at 2 s sets 3 and calls isPlay(0).
	 */
	Runnable execPlay =new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, 1000);
			execTime++;
			if(execTime>APP.playDelay){
				execTime=0;
				handler.removeCallbacks(this);
				isPlay(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		String temp=getIntent().getStringExtra("video");
		// An absent or empty extra yields a blank VideoBean, so the header code below still has a
		// bean to read from.
		video=TextUtils.isEmpty(temp)?new VideoBean():JSONObject.parseObject(temp, VideoBean.class);
		videos = new ArrayList<VideoBean>();
		adapter=new VideoFollowAdapter(this,videos);
		videoId=getIntent().getIntExtra("videoId", -1);
		String imageUrl = video.getImageUrl();
		// A non-empty value that does not start with "http" is turned into a full URL by
		// QiniuUploader; full URLs and empty values pass through unchanged.
		java.lang.String destAvatarURL = (!TextUtils.isEmpty(imageUrl)&&!imageUrl.startsWith("http"))?QiniuUploader.buildVideoUrl(imageUrl):imageUrl;
		ImageLoader.getInstance().displayImage(destAvatarURL, mTvFameTitleImg, ImageUtil.buildDisplayOptions(R.color.videobg));
		mTvFameContent.setText(video.getDescription());
		mTvFameTitle.setText(video.getUserName());
		listview=mListDatas.getRefreshableView();
		emptyView = View.inflate(this, R.layout.notice_word, null);
		emptyView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				marker="";
				setShowText(emptyView,"");
				LoadingDialog.show(VideoFollowActivity.this,"");
				getVideoList(0);
			}
		});
		// Touch or fling scrolling cancels the countdown and calls isPlay(1), which only tears
		// down players; going idle starts the countdown again from zero.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_FLING:
						execTime=0; //用户手指离开后界面仍在惯性滑动
						handler.removeCallbacks(execPlay);
						isPlay(1);
					break;
					case SCROLL_STATE_TOUCH_SCROLL:
						handler.removeCallbacks(execPlay);
						execTime=0; //当用户手指在界面上触摸滑动时
						isPlay(1);
					break;
					case SCROLL_STATE_IDLE:
						handler.post(execPlay);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Before any player has started, scrolling plays at once; afterwards each scroll
				// step restarts the countdown and only tears down players.
				if (onlyPlayOneForInitMune) {
					isPlay(0);
				} else {
					handler.removeCallbacks(execPlay);
					execTime=0;
					isPlay(1);
				}
			}
		});
		mListDatas.setAdapter(adapter);
		// Pull-down reloads from the first page; pull-up appends the page after marker.
		mListDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				marker="";
				getVideoList(0);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				getVideoList(1);
			}
		});
		LoadingDialog.show(this);
		getVideoList(0);
	}

	//type<=0时播放可见的视频，type=5时停止所有视频
	@Override
	public void isPlay(int type) {
		// Only rows that are currently attached as children and carry a VideoViewHolder tag are
		// inspected.
		if(listview!=null) {
			int count = listview.getChildCount();
			for (int p = 0; p < count; p++) {
				if(listview.getChildAt(p).getTag() instanceof VideoViewHolder){
					VideoViewHolder holder=(VideoViewHolder)listview.getChildAt(p).getTag();
					VideoMedia1 currentVideo =holder.videoView;
					if (currentVideo == null) return;
					int flag = currentVideo.getScreenPosition();
					currentVideo.scrollTo(0,-1);
					// Position 2 is the only one that starts playback, and only for type <= 0,
					// while the activity is visible, the player is inactive and it is untagged;
					// positions 1 and 3 destroy a tagged player and clear its tag so it can be
					// started again later.
					switch (flag) {
						case 1:
							if (currentVideo.getTag() != null) {
								currentVideo.destroy();
								currentVideo.setTag(null);
							}
							break;
						case 2:
							if(type<=0 && !currentVideo.isPlayerActive() && visibily && currentVideo.getTag() == null) {
								onlyPlayOneForInitMune = false;
								currentVideo.play();
								currentVideo.setTag("play");
							}
							break;
						case 3:
							if (currentVideo.getTag() != null) {
								currentVideo.destroy();
								currentVideo.setTag(null);
							}
							break;
					}
					// Runs after the position switch, so on pause or destroy even a player in
					// position 2 is torn down.
					if(type==5){
						if (currentVideo.getTag() != null) {
							currentVideo.destroy();
							currentVideo.setTag(null);
						}
					}
				}
			}
		}
	}

	/**
	 * Both callbacks return early once the activity is finishing or onDestroy has nulled videos.
	 */
	public void getVideoList(final int type){
		// The intent's videoId wins when it is non-negative; otherwise the passed bean's id is
		// used.
		int vId=videoId<0?video.getVideoId():videoId;
		ApiClient.getDefaultService().getChildVideos(vId,marker,pagesize,video.getUserId(),new AkkaCallBack<HomeVo>() {

			@Override
			public void failure(RetrofitError error) {
				if(isFinishing()||videos==null)return;
				super.failure(error);
				CommonUtil.showNetworkError(getApplicationContext());
				if (mListDatas!=null)mListDatas.onRefreshComplete();
				LoadingDialog.dismiss();
				// The network error is shown in the empty view only when the list is empty; rows
				// that are already loaded stay.
				if(videos.size()<=0){
					listview.setEmptyView(emptyView);
					setShowText(emptyView,getString(R.string.NoNetworkConnection));			
				}
				if (videos!=null&&videos.size()>0) {
					if (mListDatas!=null)mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					// Pulling is disabled while the list is empty, which leaves a tap on the empty
					// view as the way to retry.
					if (mListDatas!=null)mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}

			@Override
			public void success(HomeVo arg0, Response arg1) {
				if(isFinishing()||videos==null)return;
				super.success(arg0, arg1);
				if (mListDatas!=null)mListDatas.onRefreshComplete();
				LoadingDialog.dismiss();
				// A non-zero error code leaves the list and marker untouched but still updates the
				// pull mode and the empty view below.
				if (arg0.getErrCode() == 0) {
				    if (0 == type) {
				        videos.clear();
				    }
				    if (null != arg0.getVideos() && arg0.getVideos().size() > 0) {
				        // The cursor only moves when the page has videos; for example, a page
				        // ending with id 57 makes the next pull-up send "57".
				        marker = "" + arg0.getVideos().get(arg0.getVideos().size() - 1).getVideoId();
				        videos.addAll(arg0.getVideos());
					}
					adapter.setVideos(videos);
				}
				if (null != videos && videos.size() > 0) {
					if(mListDatas!=null)mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if(mListDatas!=null)mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (videos.size()<=0) {
					if(listview!=null)listview.setEmptyView(emptyView);
					setShowText(emptyView,getString(R.string.NoVideo));
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvFameBack:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops players while listview is still set, because isPlay does nothing once it is null;
		// nulling videos afterwards makes late network callbacks return early.
		isPlay(5);
		videos.clear();
		videos=null;
		handler=null;
		adapter=null;
		listview=null;
		mListDatas=null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// visibily is cleared before isPlay(5) so that no later scroll or tick restarts playback
		// while the activity is hidden.
		visibily=false;
		execTime=0;
		handler.removeCallbacks(execPlay);
		isPlay(5);
	}

	@Override
	protected void onResume() {
		super.onResume();
		visibily=true;
		// Tries to play at once instead of waiting for the idle countdown.
		isPlay(0);
	}
}
