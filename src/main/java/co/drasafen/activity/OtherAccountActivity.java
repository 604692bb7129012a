/*
 * Shows another user's profile: avatar, follow counts, fame stats, follow and block buttons, and a
 * pull-to-refresh list of that user's videos split into two tabs. The user comes from the
 * launching intent as a numeric "userId" or, when that is -1, only a "userName". onCreate builds a
 * placeholder profile and loads the first page when the id is known. onResume reloads fame and the
 * full profile; when only the name was given, the profile reply supplies the id and then triggers
 * the fame and list loads. Paging follows a marker that holds the last loaded video id, and video
 * rows autoplay about a second after scrolling stops.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.AccountAdapter;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.FameBean;
import co.drasafen.bean.User;
import co.drasafen.bean.UserInfo;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.ARadioButton;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.ActionSheet;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.media.VideoMedia1;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.ToastUtil;
import co.drasafen.util.UserPrefs;
import co.drasafen.vo.FameVo;
import co.drasafen.vo.MyAkkaVo;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.rounded.RoundedImageView;
import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OtherAccountActivity extends BaseActivity  implements View.OnClickListener {

	@ViewInject(id=R.id.mIcoUser)RoundedImageView mIcoUser;
	@ViewInject(id=R.id.mIVLevel)ImageView mIVLevel;
	
	// top bar control area
	@ViewInject(id=R.id.mTvFollowingCount)ATextView mTvFollowingCount;
	@ViewInject(id=R.id.mTvFollowersCount)ATextView mTvFollowersCount;
	@ViewInject(id=R.id.mTvFameALl)ATextView mTvFameALl;
	@ViewInject(id=R.id.mTvFameTotalCount)ATextView mTvFameTotalCount;
	@ViewInject(id=R.id.mTvFameTodayCount)ATextView mTvFameTodayCount;
	@ViewInject(id=R.id.mTvFameWeeksCount)ATextView mTvFameWeeksCount;
	@ViewInject(id=R.id.mTvFameMonthCount)ATextView mTvFameMonthCount;
	
	@ViewInject(click="onClick",id=R.id.mTvFameFollowParent)public LinearLayout mTvFameFollowParent;
	@ViewInject(click="onClick",id=R.id.mTvFameFansParent)public LinearLayout mTvFameFansParent;
	
	@ViewInject(click="onClick",id=R.id.mIcoUserLeft)public ATextView mIcoUserLeft;
	@ViewInject(click="onClick",id=R.id.mIcoUserRight)public ATextView mIcoUserRight;
	@ViewInject(click="onClick",id=R.id.mBtnSetting)public ImageButton mBtnSetting;
	/**
	 * Made visible in showUiData only when the shown user is not the signed-in user.
	 */
	@ViewInject(id=R.id.mTvFameOption)LinearLayout mTvFameOption;
	
	@ViewInject(id=R.id.radioAkka)ARadioButton radioAkka;
	@ViewInject(id=R.id.radioInteract)ARadioButton radioInteract;
	
	// all data list

	@ViewInject(id = R.id.mListDatas)PullToRefreshListView mListDatas; 
	/**
	 * The ListView inside mListDatas; footer counts, selection and the empty view are all handled
	 * on it.
	 */
	private ListView listview;
	/**
	 * Placeholder shown when the list is empty; tapping it clears its text and reloads page one.
	 */
	View emptyView;
	
	UserInfo currUser;
	/**
	 * userId stays -1 when the intent has no id, which makes getUserInfoData look the user up by
	 * userName. pagesize is sent with every list request.
	 */
	int userId;int pagesize=10;
	/**
	 * Paging cursor: empty asks for the first page; after each non-empty page it holds the last
	 * video's id.
	 */
	String marker="";
	String userName="";
	Handler handler = new Handler();
	/**
	 * radio is the id of the selected tab so changeRadioBackground can ignore repeat taps;
	 * dataType picks the list endpoint in getRefreshData.
	 */
	int radio=R.id.radioAkka,dataType=1;
	/**
	 * AKKA and FOLLOW share the value 1 but belong to different switches: dataType and follow's
	 * action type.
	 */
	private final int PULLDOWN = 0, PULLUP = 1,AKKA = 1,INTERACT = 2,FOLLOW = 1, DELFOLLOW = 2;
	private boolean isAddFootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: listview and emptyView must exist before setListenerForWidget, and
		// initIntent must run before initDataList, which copies userName into the placeholder.
		// With an unknown id the list load waits for getUserInfoData, and refreshComplete later
		// dismisses the loading dialog shown here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_view);
		// list for akka
		listview  = mListDatas.getRefreshableView();
		emptyView = View.inflate(this, R.layout.notice_word, null);
		LoadingDialog.show(this);
		initIntent();
		initDataList();
		setListenerForWidget();
		showUiData();
		if(userId>-1){
			getRefreshData(PULLDOWN);
		}
		
	}

	/**
	 * Runs twice: first with the placeholder profile from initDataList, then again with the server
	 * profile. The counts, avatar, level and follow button are drawn only from currUser.
	 */
	void showUiData(){
		
		mTvFameALl.setText("Fame");
		if(!UserPrefs.isCurrentUser(userId)){
			mTvFameOption.setVisibility(View.VISIBLE);
		}
		// The settings button is reused as a back button; tapping it finishes the activity in
		// onClick.
		mBtnSetting.setImageResource(R.mipmap.back_grey);
		if(currUser!=null){
			if(mIcoUser!=null){
				ImageLoader.getInstance().displayImage(
						getRealQiniuUrl(currUser.getUser().getUserIcon()),
						mIcoUser, ImageUtil.buildDisplayOptions(R.mipmap.icon1));
			}
			if(mTvFollowingCount!=null)
			mTvFollowingCount.setText(""+currUser.getUser().getFollow());
			if(mTvFollowersCount!=null){
				mTvFollowersCount.setText(""+currUser.getUser().getFollwers());
			}
			if(mTvFameTotalCount!=null){
				mTvFameTotalCount.setText(formatFame(currUser.getUser().getPoint()));
			}
			// Passes the server's followed value straight to followState, so 1 draws the followed
			// style and other values draw the follow style.
			followState(currUser.getUser().getFollowed());
			if (mIVLevel != null)
				mIVLevel.setImageResource(ImageUtil.trophyIcon(currUser
						.getUser().getLevel()));
		}
	}
	 
	
	void initIntent(){
		// -1 is the "unknown id" sentinel that onCreate, onResume and getUserInfoData check;
		// userName is null when the extra is missing.
		userId = getIntent().getIntExtra("userId", -1);
		userName = getIntent().getStringExtra("userName");
	}
	
	void initDataList(){
		// The same list object goes to the adapter; changeUiData clears and refills it in place.
		videos = new ArrayList<>();
		currUser = new UserInfo();
		User user = new User();
		user.setUserName(userName);
		currUser.setUser(user);
		adapter = new AccountAdapter(this, videos); 
		mListDatas.setAdapter(adapter);
	}
	
	void setListenerForWidget(){

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE: // 当停止滚动
					// Stopping a scroll starts the execPlay timer, which plays visible videos
					// about a second later.
					handler.post(execPlay);
					break;
				default:
					// Any other scroll state cancels a pending play and runs isPlay(1), which only
					// destroys started players that have left the screen.
					execTime = 0;
					handler.removeCallbacks(execPlay);
					isPlay(1); 
					// 停止播放
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll also fires on the first layout, so visible rows autoplay immediately
				// until isPlay first starts a video and clears this flag; after that every scroll
				// callback cancels the timer instead.
				if (onlyPlayOneForInitMune) { 
					isPlay(0);
				} else {
					execTime = 0;
					handler.removeCallbacks(execPlay);
					isPlay(1); 
				} 

			}

		});

		mListDatas.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  
				// Clearing the marker makes the request return page one, and changeUiData then
				// replaces the list instead of appending to it.
				marker=""; 
				getRefreshData(PULLDOWN);
			} 
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
				// The marker is kept, so the request continues after the last loaded video.
				getRefreshData(PULLUP);
			}
			
		});
		
		radioInteract.setOnClickListener(this);
		radioAkka.setOnClickListener(this);
		emptyView.setOnClickListener(new View.OnClickListener() {//点击无数据刷新
			
			@Override
			public void onClick(View v) {
				marker="";
				setShowText(emptyView, "");
				LoadingDialog.show(OtherAccountActivity.this, "");
				getRefreshData(PULLDOWN);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIcoUserLeft:
			sheet();
			break;
		case R.id.mIcoUserRight:
			// A null tag means not followed: followState sets "2" on the followed style and null
			// otherwise.
			if(mIcoUserRight.getTag()==null ){ 
				follow(FOLLOW);
			}else{ 
				follow(DELFOLLOW);
			}
			break;
		case R.id.mBtnSetting:
			finish();
			break;
		case R.id.mTvFameFollowParent:
			startActivity(new Intent(this, FollowActivity.class).putExtra("userId", userId));
			break;
		case R.id.mTvFameFansParent:
			startActivity(new Intent(this, FansActivity.class).putExtra("userId", userId));
			break;
		case R.id.radioAkka:
			// Two or more footers means the "no more data" footer from addFootView is present; it
			// is removed before the tab's list is reloaded.
			if(listview.getFooterViewsCount()>=2){
				listview.removeFooterView(mFooterView);
			}
			((ARadioButton)v).setTextColor(Color.parseColor("#fdfcf9"));
			radioInteract.setTextColor(Color.parseColor("#787878"));
			// dataType must be set before changeRadioBackground, because its getRefreshData call
			// reads it to choose the endpoint.
			dataType = AKKA;
			changeRadioBackground(v.getId());
			break;
		case R.id.radioInteract:
			if(listview.getFooterViewsCount()>=2){
				listview.removeFooterView(mFooterView);
			}
			radioAkka.setTextColor(Color.parseColor("#787878"));
			((ARadioButton)v).setTextColor(Color.parseColor("#fdfcf9"));
			dataType = INTERACT;
			changeRadioBackground(v.getId());
			break;
		default:
			break;
		}
	}
	/**
	 * 过滤点击同一个按钮
	 * @param changeID
	 */
	void changeRadioBackground(int changeID){
		// Tapping the selected tab only scrolls to the top and destroys started players. A new tab
		// also shows the loading dialog, clears the list and marker, and fetches page one.
		listview.setSelection(0);
   	 if(changeID==radio){
   		 isPlay(5);
   		 return;
   	 }
   	 LoadingDialog.show(OtherAccountActivity.this); 
   	 radio = changeID;
   	 if(videos!=null){
   		 videos.clear();
   	 }
   	 marker="";
   	 isPlay(5);
   	 getRefreshData(PULLDOWN);
	}
	/**
	 * 
	 * @param state(select:1,unSelect:2,forbidden:3,nothing:4)
	 */
	final void followState(int state){

		// States 1 and 2 restyle the right button and set the tag that onClick reads; 3 and 4
		// restyle the left button; any other value draws state 2. The HTML label is appended to
		// whatever setHtmlImage left in the view, followed by the user's name.
		DLog.d(TAG, "getFooterViewsCount------->"+listview.getFooterViewsCount());
		
		switch(state){
		case 1:
			mIcoUserRight.setBackgroundResource(R.drawable.textview_account_gz_bg_right_attention);
			ImageUtil.setHtmlImage(this, mIcoUserRight,R.mipmap.tick_f);
			mIcoUserRight.append(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<b><font size='13' color="+"#ffffff"
					+" >"+getResources().getString(R.string.HasFollowed)+"</font>" +
							"<h4><font size='16' color="+"#ffffff"+"" +" >"+currUser.getUser().getUserName()+"</font></h4></b>"));
			mIcoUserRight.setTextColor(Color.parseColor("#ffffff"));
			// A non-null tag makes the next tap on this button unfollow.
			mIcoUserRight.setTag("2");
			break;
		case 2: 
			mIcoUserRight.setBackgroundResource(R.drawable.textview_account_gz_bg_right);
			ImageUtil.setHtmlImage(this, mIcoUserRight,R.mipmap.cross_b);
			mIcoUserRight.append(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<b><font size='13' color="+"#9c8d6c"
					+" >"+getResources().getString(R.string.Follow)+"</font>" +
							"<h4><font size='16' color="+"#9c8d6c"+"" +" >"+currUser.getUser().getUserName()+"</font></h4></b>"));
			mIcoUserRight.setTextColor(Color.parseColor("#9c8d6c"));
			mIcoUserRight.setTag(null);
			
			break;
		case 3:
			mIcoUserLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.blocked), null, null, null);
			mIcoUserLeft.setBackgroundResource(R.drawable.textview_account_gz_bg_left_bad);
			mIcoUserLeft.setGravity(Gravity.LEFT|Gravity.CENTER);
			mIcoUserLeft.setTextColor(Color.parseColor("#ffffff"));
			
			
			mIcoUserLeft.setTag("x");
			break;
		case 4: 
			mIcoUserLeft.setTag(null);
			mIcoUserLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.more_g), null, null, null);
			mIcoUserLeft.setBackgroundResource(R.drawable.textview_account_gz_bg_left);
			mIcoUserLeft.setGravity(Gravity.NO_GRAVITY);
			mIcoUserLeft.setTextColor(Color.parseColor("#9c8d6c"));
			break;
		default:
			mIcoUserRight.setBackgroundResource(R.drawable.textview_account_gz_bg_right);
			ImageUtil.setHtmlImage(this, mIcoUserRight,R.mipmap.cross_b);
			mIcoUserRight.append(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<b><font size='13' color="+"#9c8d6c"
					+" >"+getResources().getString(R.string.Follow)+"</font>" +
							"<h4><font size='16' color="+"#9c8d6c"+"" +" >"+currUser.getUser().getUserName()+"</font></h4></b>"));
			mIcoUserRight.setTextColor(Color.parseColor("#9c8d6c"));
			mIcoUserRight.setTag(null);
			break;
		}
		
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Lets isPlay start videos again after onPause blocked it.
		visibily = true;
		if(userId>-1){
			getFrame();
		}
		// Always runs, so the profile is fetched by name when the id is still unknown.
		getUserInfoData();
	}
	/**
	 * Only a reply with error code 0 updates the fame row; failures get the base callback handling
	 * only.
	 */
	public void getFrame() {
		ApiClient.getDefaultService().getFame(userId,new AkkaCallBack<FameVo>() {
			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}
			@Override
			public void success(FameVo fameVo, Response response) {
				super.success(fameVo, response);
				if (fameVo.getErrCode() == 0) {
					changeFrame(fameVo.getUserFame());

				}
			}
		});
	}
	
	void changeFrame(FameBean frame){
		
		mTvFameTotalCount.setText(formatFame(frame.getTotalFame()));
		// Today's figure comes from locally stored points, not from the fame reply; with no stored
		// points it shows 0.
		int p = UserPrefs.getPoint()==null?0: UserPrefs.getPoint().getPoint();
		mTvFameTodayCount.setText(formatFame(p));
		mTvFameWeeksCount.setText(formatFame(frame.getWeekFame()));
		mTvFameMonthCount.setText(formatFame(frame.getMonthFame()));
		if (mIVLevel != null)
			mIVLevel.setImageResource(ImageUtil.trophyIcon(frame.getLevel()));
	}
	
	
	public String formatFame(int t) {
		// Values of 10000 or more are shown in truncated thousands: 25999 gives 25/… that is
		// 25999/1000 = 25, so "25K"; 9999 stays "9999".
		return (t / 10000 > 0) ? (t / 1000 + "K") : String.valueOf(t);
	}
	
	public void getUserInfoData() {
		// Uses the numeric id when known, otherwise the name; the viewer's own id and token go
		// with it.
		String id = (userId < 0) ? ("" + userName) : ("" + userId);
		ApiClient.getDefaultService().getFullProfile(id,
				user.getUser().getUserId(), user.getToken(),
				new AkkaCallBack<UserInfo>() {
					@Override
					public void failure(RetrofitError error) {
						// Skips UI work once the activity is finishing.
						if(isFinishing())return;
						super.failure(error);
						CommonUtil.showNetworkError(OtherAccountActivity.this);
						if (userId < 0) {
							getFrame();
							getRefreshData(PULLDOWN);
						}
					}

					@Override
					public void success(UserInfo userInfo, Response response) {
						if(isFinishing())return;
						super.success(userInfo, response);
						if (userInfo.getErrCode() == 0) {
							currUser = userInfo;
							showUiData();
							// With no id yet, the id and name are taken from the profile, and only
							// then are the fame and first page requested.
							if (userId < 0) {
								userId = currUser.getUser().getUserId();
								userName = currUser.getUser().getUserName();
								getFrame();
								getRefreshData(PULLDOWN);
							}
						} else if (userId < 0) {
							getFrame();
							getRefreshData(PULLDOWN);
						}
					}
				});
	}
	
	private List<VideoBean> videos;

	private AccountAdapter adapter;
	/**
	 * 
	 * @param mode 0下拉刷新  1上拉刷新
	 */
	public void getRefreshData(final int mode) {
		// Any dataType other than AKKA or INTERACT sends no request.
		if(dataType==INTERACT){
			getInteract(mode);
		}else if(dataType==AKKA){
			getAkka(mode);
		}
	}
	
	void getInteract(final int mode){
		// Fetches the second tab's page; the shown user's id is passed in two argument positions.
		ApiClient.getDefaultService().getReposts(userId, marker, pagesize, userId, new AkkaCallBack<MyAkkaVo>() {
			@Override
			public void success(MyAkkaVo myAkkaVo, Response response) {
				// videos is null after onDestroy, so late replies are ignored.
				if(!isFinishing() && videos != null){
					super.success(myAkkaVo, response);
					if (myAkkaVo.getErrCode() == 0) {
						changeUiData(myAkkaVo.getVideos(), mode);
					} 
					// Runs even on a non-zero error code, so the spinner and dialog still close.
					addFootView(myAkkaVo, mode);
					refreshComplete(NODATA);
				}
			}
			@Override
			public void failure(RetrofitError error) {
				if(!isFinishing()){
					super.failure(error);
					// Marks the failure so an empty list shows the no-connection text.
					refreshComplete(NOCONNECTION);
				}
			}
		});
	}
	
	void getAkka(final int mode){
		// Same flow as getInteract, but for the first tab's endpoint.
		ApiClient.getDefaultService().getMyAkkas(userId, marker, pagesize, userId, new AkkaCallBack<MyAkkaVo>() {
			@Override
			public void success(MyAkkaVo myAkkaVo, Response response) {
				if(!isFinishing() && videos != null){
					super.success(myAkkaVo, response);
					if (myAkkaVo.getErrCode() == 0) {
						changeUiData(myAkkaVo.getVideos(), mode);
					} 
					addFootView(myAkkaVo, mode);
					refreshComplete(NODATA);
				}
			}
			@Override
			public void failure(RetrofitError error) {
				if(!isFinishing()){
					super.failure(error);
					refreshComplete(NOCONNECTION);
				}
			}
		});
	}
	
	/**
	 * Shows the "no more data" footer on an empty pull-up, removes it on pull-down.
	 * @param myAkkaVo
	 */
	final void addFootView(MyAkkaVo myAkkaVo,int mode ){
		DLog.d(TAG, "getFooterViewsCount------->"+listview.getFooterViewsCount());
		// The footer is added only when a pull-up returns zero total and no extra footer is
		// present yet, which keeps it from being added twice.
		if(myAkkaVo.getTotal()==0&&mode==PULLUP&& listview.getFooterViewsCount()<=1){
			addFooterText(this, mListDatas,false);
		}else if(mode==PULLDOWN&& listview.getFooterViewsCount()>=2){
			listview.removeFooterView(mFooterView);
		}
	}
	
	/**
	 * Ends the pull animation and dialog, then sets the pull mode. An empty list leaves refresh
	 * DISABLED, so only tapping emptyView retries.
	 */
	void refreshComplete(int state){
		if(mListDatas!=null)
			mListDatas.onRefreshComplete();
		LoadingDialog.dismiss();
		
		isEnableRefresh();
		
		if(videos!=null&&videos.size()>0){
			if(mListDatas!=null)
				mListDatas.setMode(Mode.BOTH); // 下拉刷新+上滑刷新
		}else{
			if(mListDatas!=null)
				mListDatas.setMode(Mode.DISABLED);
			listview.setEmptyView(emptyView);
			// NOCONNECTION shows the network message; otherwise the empty text depends on the
			// selected tab.
			if(state==this.NOCONNECTION){
				setShowText(emptyView, getString(R.string.NoNetworkConnection));
			}else{
				if(radioAkka.isChecked()){
					setShowText(emptyView, getString(R.string.NoPublishOthers));
				}else{
					setShowText(emptyView, getString(R.string.NoBeenAKKAedOthers));
				}
			}
		}
	}
	
	/**
	 * States passed to refreshComplete.
	 */
	int NOCONNECTION=0,NODATA=1;
	/**
	 * The parameter shadows the field. An empty or null page leaves the list and marker unchanged.
	 * A non-empty page is appended, after clearing on pull-down. For a page whose last video id is
	 * 41, the marker becomes "41" and the next pull-up continues after it.
	 */
	void changeUiData(List<VideoBean> videos, int mode) {
		if(videos!=null &&videos.size()>0){
			if(mode==PULLDOWN){
				this.videos.clear();
				listview.setSelection(0);
			}
			this.marker=""+videos.get(videos.size()-1).getVideoId();
			this.videos.addAll(videos);
		}
		
		
		if(this.videos!=null&&this.videos.size()>0){
			if(mListDatas!=null)
				mListDatas.setMode(Mode.BOTH); // 下拉刷新+上滑刷新
		}else{
			if(mListDatas!=null)
				mListDatas.setMode(Mode.DISABLED);
			listview.setEmptyView(emptyView);
			
			if(radioAkka.isChecked()){
				setShowText(emptyView, getString(R.string.NoPublishOthers));
			}else{
				setShowText(emptyView, getString(R.string.NoBeenAKKAedOthers));
			}
		}
		if (adapter != null) {
			// Hands the adapter the same list object it already holds.
			adapter.setVideos(this.videos);
		}
		
	}

	void isEnableRefresh() {
		// Assumes videos is non-null. refreshComplete overrides this mode right after the call.
		if (videos.size() <= 0) {
			mListDatas.setMode(Mode.PULL_FROM_START);
		} else {
			mListDatas.setMode(Mode.BOTH);
		}
	}

	/**
	 * False between onPause and onResume so isPlay starts no playback.
	 */
	private boolean visibily = true;

	Runnable execPlay = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every second. The first run counts 1 and the second counts 2, which
			// passes the check, so playback starts about one second after scrolling stops.
			// Removing the callback cancels the repost queued just before.
			handler.postDelayed(this, 1000);
			execTime++;
			if (execTime > 1) {
				execTime = 0;
				handler.removeCallbacks(this);
				isPlay(0);
			}
		}
	};

	/**
	 * Tick counter for execPlay; scrolling, onPause and onDestroy reset it.
	 */
	int execTime = 0;
	private String TAG = OtherAccountActivity.class.getSimpleName();
	/**
	 * True until isPlay first starts a video; until then, onScroll autoplays instead of
	 * cancelling.
	 */
	boolean onlyPlayOneForInitMune = true;

	@Override
	public
	void isPlay(int mode) {
		if (listview == null)
			return;
		// Only attached rows whose tag is a VideoViewHolder are checked. The "play" tag on the
		// media marks players this method started, so only those are destroyed.
		int first = listview.getChildCount();
		VideoViewHolder mTemp = null;
		for (int i = 0; i < first; i++) {
			if (!(listview.getChildAt(i).getTag() instanceof VideoViewHolder))
				continue;
			mTemp = (VideoViewHolder) listview.getChildAt(i).getTag();
			VideoMedia1 media = mTemp.videoView;
			int isScreenType = media.getScreenPosition();
			media.scrollTo(0, -1);
			switch (isScreenType) {
			case 1: // above the visible page
				if (media.getTag() == null)
					break;
				media.destroy();
				media.setTag(null);
				break;
			case 2: // inside the visible page
				// Mode 0 starts every on-screen player that is not already active. Mode 1 never
				// starts one, and mode 5 starts nothing and then destroys all started players.
				if (mode <= 0
						&& !media.isPlayerActive() && visibily) {

					onlyPlayOneForInitMune = false;
					media.play();
					media.setTag("play");
				}
				break;
			case 3: // below the visible page
				if (media.getTag() == null)
					break;
				media.destroy();
				media.setTag(null);
				break;

			default:
				break;
			}
			// Mode 5 destroys started players wherever they are, which is used for tab switches,
			// onPause and onDestroy.
			if(mode==5){
				if (media.getTag() != null) {
					media.destroy();
					media.setTag(null);
				}
			}
		}

	}
	
 
	
	public void sheet() {
		// Dismissing the sheet resets the left button to its normal style through followState(4).
		ActionSheet.setOnDismissListener(new ActionSheet.OnDismissListener() {

			@Override
			public void dismiss() {
				 followState(4);
			}
		});
		ActionSheet.show(this, "" + getResources().getString(R.string.Opreate),
				new String[] {
						 
						getResources().getString(R.string.BlockList)
						},
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

						switch (which) {
 
						case 0:
							// The sheet has a single item, so index 0 is the block action.
							black();
							break;
						}
						ActionSheet.dismiss();
					}
				});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * when pause state
		 */
		visibily = false;
		// Cancels the pending autoplay and destroys started players. visibily=false stops a later
		// isPlay(0) from restarting them.
		execTime = 0;
		handler.removeCallbacks(execPlay);
		isPlay(5);
	}

	@Override
	protected void onDestroy() {
		execTime = 0;
		// Players are stopped before the list and adapter are released. Nulling videos makes any
		// late network reply skip its UI work.
		handler.removeCallbacks(execPlay);
		isPlay(5);
		videos.clear(); 
		videos = null;
		handler = null;
		adapter = null;
		listview.setAdapter(null); 
		listview = null;
		mListDatas = null;
		super.onDestroy();
		
	}
	
	private void follow(final int actionType) {
		// Both branches dismiss the dialog on success and failure unless the activity is
		// finishing.
		LoadingDialog.show(this);

		if (actionType ==FOLLOW) {
			ApiClient.getDefaultService().followUser(
					user.getUser().getUserId(),
					user.getToken(), userId,
					new AkkaCallBack<CallBackBase>() {
						@Override
						public void success(CallBackBase callBackBase, Response response) {
							if(!isFinishing()){
								super.success(callBackBase, response);
								if (callBackBase.getErrCode() == 0) {
									ToastUtil.showToast(
											OtherAccountActivity.this,
											"" + getString(R.string.FollowSuccess));
									followState(1);
									// A successful follow adds 100 to the locally stored points;
									// an unfollow subtracts 100.
									UserPrefs.updatePoints(100);
								}
								LoadingDialog.dismiss();
							}
						}
						@Override
						public void failure(RetrofitError error) {
							if(!isFinishing()){
								super.failure(error);
								LoadingDialog.dismiss();

								CommonUtil.showNetworkError(OtherAccountActivity.this);
							}
						}

					});
		} else if (actionType ==DELFOLLOW) {
			ApiClient.getDefaultService().unfollowUser(
					user.getUser().getUserId(),
					user.getToken(), userId,
					new AkkaCallBack<CallBackBase>() {
						@Override
						public void success(CallBackBase callBackBase, Response response) {
							if(!isFinishing()){
								super.success(callBackBase, response);
								// The server message is shown on every reply, so a successful
								// unfollow shows two toasts.
								ToastUtil.showToast(
										OtherAccountActivity.this,
										"" + callBackBase.getErrMsg());
								if (callBackBase.getErrCode() == 0) {
									ToastUtil.showToast(
											OtherAccountActivity.this,
											"" + getString(R.string.OpreateSuccess));
									followState(2);
									UserPrefs.updatePoints(-100);
									// Broadcasts the unfollowed userId under the action
									// "cancel_follow" to any receiver registered for it.
									Intent intent = new Intent("cancel_follow");
									intent.putExtra("userId", userId);
									sendBroadcast((new Intent(intent)));
								}
								LoadingDialog.dismiss();
							}
						}
						@Override
						public void failure(RetrofitError error) {
							if(!isFinishing()){
								super.failure(error);
								CommonUtil.showNetworkError(OtherAccountActivity.this);
								LoadingDialog.dismiss();
							}
						}

					});
		}

	}
	
	void black() {
		LoadingDialog.show(this);
		// The argument order here is viewer id, target id, token, unlike follow's viewer id,
		// token, target id. On error code 0 the screen closes; any other code only dismisses the
		// dialog.
		ApiClient.getDefaultService().addToBlackList(user.getUser().getUserId(),
				userId, user.getToken(),
				new AkkaCallBack<CallBackBase>() {
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						CommonUtil.showNetworkError(OtherAccountActivity.this);
						LoadingDialog.dismiss();
					}
					@Override
					public void success(CallBackBase callBackBase, Response response) {
						super.success(callBackBase, response);
						LoadingDialog.dismiss();
						if (callBackBase.getErrCode() == 0) {

							CommonUtil.showToast(
									getApplicationContext(),
									getString(R.string.OpreateSuccess));
							finish();
						}
					}
				});
	}

}
