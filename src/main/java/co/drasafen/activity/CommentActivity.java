/*
 * Shows the comment screen for one video: a pull-to-refresh swipe list of comments, an optional
 * one-row video header above them that auto-plays, and an input box for posting a comment with
 * @-user and #-topic suggestions. onCreate reads the video from the intent and builds the list. It
 * then starts the first comment page and a video-detail request, whose reply refreshes the title,
 * cover and header row. Comments are paged with a marker that holds the id of the last loaded
 * comment; pull-down resets it and pull-up continues from it. Typing '@' or '#' loads the user's
 * followings or the hot topics, shows them in a popup filtered by the text typed after the sign,
 * and picking one rewrites that text and records the chosen id. Header playback is driven by the
 * scroll state, a one-second ticking runnable and the pause/resume lifecycle, all through isPlay.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.CommentAdapter;
import co.drasafen.adapter.AtUserAdapter;
import co.drasafen.adapter.SearchAdapter;
import co.drasafen.adapter.TopicAdapter2;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.CommentBean;
import co.drasafen.bean.TopicModelBean;
import co.drasafen.bean.User;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.AEditText;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.media.VideoMedia1;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.DateUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.ToastUtil;
import co.drasafen.util.UserPrefs;
import co.drasafen.vo.CommentVo;
import co.drasafen.vo.FollowVo;
import co.drasafen.vo.TopicVo;
import co.drasafen.vo.VideoVo;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privolor.lib.SwipeListView;
import com.privolor.lib.pull.PullToRefreshSwipeListView;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the input box's TextWatcher, so the suggestion logic runs on every edit, and as the
 * click listener for the submit, back, blur, input and mask views.
 */
public class CommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    String                TAG                   = "CommentActivity";
    @ViewInject (id = R.id.content)
    AEditText             content;
    AtUserAdapter         atUserAdapter;
    List<User>            atUsers;
    List<TopicModelBean>  hotTopic;
    @ViewInject (id = R.id.mFLAtP)
    FrameLayout           mFLAtP;
    @ViewInject (id = R.id.mLvAt)
    ListView              mLvAt;
    @ViewInject (id = R.id.mLLContextP)
    LinearLayout          mLLContextP;
    CommentAdapter        adapter;
    @ViewInject (click = "onClick", id = R.id.mTvBlur)
    public ImageView      mTvBlur;
    @ViewInject (click = "onClick", id = R.id.submit)
    public ImageView      submit;
    @ViewInject (click = "onClick", id = R.id.mTvFameBack)
    public ImageButton    mTvFameBack;
    @ViewInject (id = R.id.mTvFameTitle)
    ATextView             mTvFameTitle;
    @ViewInject (id = R.id.mTvFameContent)
    ATextView             mTvFameContent;
    @ViewInject (id = R.id.tv_content_count)
    TextView              mTvContentCount;
    @ViewInject (id = R.id.mTvFameList)
    PullToRefreshSwipeListView mTvFameList;
    @ViewInject (id = R.id.mRLMask)
    RelativeLayout        mRLMask;
    @ViewInject (id = R.id.mTvFameTitleImg)
    ImageView             mTvFameTitleImg;
    /**
     * mVideoId is -1 when the intent has no "videoId" extra, and that value turns the header row
     * off. mStart and mCount keep the start and count of the last onTextChanged call, so a
     * suggestion click knows where the typed filter text ends.
     */
    int                   mVideoId, mStart, mCount;
    SwipeListView         listView;
    /**
     * The same list object is handed to the adapter, so changes made here show up after
     * notifyDataSetChanged or setComments.
     */
    List<CommentBean>     comms;
    VideoBean             video;
    private boolean       isfirst               = true;
    Handler               handler               = new Handler();
    /**
     * Paging cursor: "" asks for the first page, and each non-empty reply sets it to the id of its
     * last comment.
     */
    String                marker                = "";
    private int           pagesize              = 10;
    /**
     * lastMessageTime holds when the previous post was sent, for the six-second limit in
     * submitComment.
     */
    private long          lastMessageTime, mCurrentTime;
    String                mTitleImg;
    View                  emptyView             = null;
    /**
     * atUserId is sent with each post. It is set by tapping a comment or picking a user, and
     * cleared after a successful post.
     */
    String                atUserId              = "", mTopicId = "";
    private boolean       onlyPlayOneForInitMune = true;
    /**
     * False between onPause and onResume; isPlay will not start a video while it is false.
     */
    private boolean       visibily = true;
    // @ 开始的位置
    int                   inputStartAt          = -1, inputStartTop = -1;
    /**
     * Set to true only after a fetch returns a non-empty list, so later signs reuse the cached
     * list instead of requesting again.
     */
    boolean               isLoadAt              = false, isLoadTopic = false;
    // 输入栏在窗口中的位置
    int[]                 dialogHeight          = null;
    /**
     * Counts the one-second ticks of execPlay since scrolling stopped.
     */
    int                   execTime              = 0;
    /**
     * Holds the single video shown in the header row, replaced by the server copy in
     * refreshVideoList.
     */
    private List<VideoBean>        headerViweData;
    private SearchAdapter          mVideoAdapter;
    private ListView               mLvVideo;
    TopicAdapter2           mShowTopicAdapter;
    private boolean                isAddFootView;
    private String                 lastTIme;
    @Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_comment);

	    Intent i = getIntent();
	    String json = i.getStringExtra("video");
	    // Falls back to -1 when the extra is missing, which leaves out the header row.
	    mVideoId = getIntent().getIntExtra("videoId", -1);

	    // A missing or empty JSON extra gives a blank VideoBean, so later calls read its default
	    // ids and text.
	    video = TextUtils.isEmpty(json) ? new VideoBean() : JSONObject.parseObject(json, VideoBean.class);
        Log.d(TAG, "mVideoId++++>>>: " + mVideoId);
	    atUsers = new ArrayList<User>();
	    hotTopic = new ArrayList<TopicModelBean>();

	    comms = new ArrayList<CommentBean>();
        adapter = new CommentAdapter(this, comms, video.getUserId());
	    // Tapping the empty view reloads the first page, which is the way to retry once pulling is
	    // disabled for an empty list.
	    emptyView = View.inflate(this, R.layout.notice_word, null);

	    emptyView.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
			    LoadingDialog.show(CommentActivity.this);
			    getComment(0);
		    }
	    });

	    listView = (SwipeListView) mTvFameList.getRefreshableView();
	    ((ViewGroup) listView.getParent()).addView(emptyView);

        // Runs before setAdapter, because older ListView versions accept header views only before
        // an adapter is set.
        addHeaderView();

	    listView.setEmptyView(emptyView);

	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new SwipeListView.OnItemClickListener() {
		    @Override public void onItemClick(int position, boolean swiped) {
			    // With the header row, position 0 is the header, so comments start at 1. For
			    // example, position 3 maps to comms.get(2), while position 0 is ignored.
			    if (!swiped && position >= 0) {
                    DLog.d(TAG, "mVideoId :------------->"+mVideoId);
                    DLog.d(TAG, "position :------------->"+position);
                    CommentBean comment;
                    if (-1 != mVideoId) {
                        if (position < 1) {
                            return;
                        }
                        comment = comms.get(position -1);
                    }else {
                        comment = comms.get(position);
                    }
				    // Fills in "@name " only when the box is empty, but the tapped author's id
				    // becomes atUserId either way.
				    if (content.length() <= 0) {
					    content.setText("@" + comment.getUserName() + " ");
				    }
				    atUserId = String.valueOf(comment.getUserId());
				    CommonUtil.showKeyboard(CommentActivity.this, content);
				    mRLMask.setVisibility(View.VISIBLE);
				    content.setSelection(content.length());
			    }
		    }
	    });
	    mTvFameList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
		    @Override public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
			    // Clearing the marker makes the request start from the newest page; type 0 then
			    // replaces the list instead of appending.
			    marker = "";
			    getComment(0);
		    }

		    @Override public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
			    getComment(1);
		    }
	    });

	    mTvFameContent.setText(video.getDescription());
	    mTvFameTitle.setText(video.getUserName());

	    content.setOnClickListener(this);
	    content.setEditable(false);
	    mRLMask.setOnClickListener(this);

	    // The request starts before the dialog is shown; both the comment and detail callbacks
	    // dismiss it.
	    getComment(0);
	    LoadingDialog.show(this);
        content.addTextChangedListener(this);

	    mTitleImg = video.getImageUrl();
	    // A bare storage key is turned into a full URL, while a value that already starts with
	    // "http" is used as is.
	    if (!TextUtils.isEmpty(mTitleImg) && !mTitleImg.startsWith("http")) {
		    mTitleImg = QiniuUploader.buildVideoUrl(mTitleImg);
	    }
	    ImageLoader.getInstance().displayImage(mTitleImg, mTvFameTitleImg, ImageUtil.buildDisplayOptions(R.color.videobg));
	    isSoftShow();

        // In header mode this uses the id set in addHeaderView, so it and the first comment
        // request both target the intent's videoId.
        getVideoDetail();
    }

    /**
     * Builds a header only when a videoId was passed: a ListView holding one video through
     * SearchAdapter, plus a scroll listener that drives playback.
     */
    private void addHeaderView(){
        if (-1 != mVideoId){
            headerViweData = new ArrayList<VideoBean>();
            headerViweData.add(video);
            mVideoAdapter = new SearchAdapter(this, headerViweData);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            View inflate = View.inflate(this, R.layout.header_message, null);
            mLvVideo = (ListView) inflate.findViewById(R.id.mListVideo);
            mLvVideo.setAdapter(mVideoAdapter);
            inflate.setLayoutParams(layoutParams);
            listView.addHeaderView(inflate);
            // Keeps the header row from swiping; without a header, the first comment row may
            // swipe.
            listView.setFirstItemSwipe(false);
            // Overrides any id parsed from the JSON extra, so every later request uses the
            // intent's videoId.
            video.setVideoId(mVideoId);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // When scrolling stops, execPlay starts counting seconds toward
                            // auto-play.
                            handler.post(execPlay);
                            break;
                        default:
                            // Any scroll movement resets the countdown. isPlay(1) then destroys
                            // players that moved away without starting a new one.
                            execTime = 0;
                            handler.removeCallbacks(execPlay);
                            isPlay(1);
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

        }else{
            listView.setFirstItemSwipe(true);
        }
    }

    void getVideoDetail() {
	    // Replaces the whole local video with the server copy on success. Both paths dismiss the
	    // loading dialog unless the screen is finishing.
	    ApiClient.getDefaultService().getVideo(video.getVideoId(),
		    user.getUser().getUserId(), new AkkaCallBack<VideoVo>() {

			    @Override public void failure(RetrofitError error) {
				    super.failure(error);
				    if (!isFinishing()) {
					    LoadingDialog.dismiss();
				    }
			    }

			    @Override public void success(VideoVo t, Response response) {
				    super.success(t, response);
				    if (!isFinishing()) {
					    if (t.getErrCode() == 0 && t.getVideo() != null) {
						    video = t.getVideo();
						    mTvFameContent.setText(t.getVideo().getDescription());
						    mTvFameTitle.setText(t.getVideo().getUserName());
						    mTitleImg = video.getImageUrl();
						    if (!TextUtils.isEmpty(mTitleImg) && !mTitleImg.startsWith("http")) {
							    mTitleImg = QiniuUploader.buildVideoUrl(mTitleImg);
						    }
						    ImageLoader.getInstance().displayImage(mTitleImg, mTvFameTitleImg, ImageUtil.buildDisplayOptions(R.color.videobg));
						    // The header list exists only when mVideoId is set, so
						    // refreshVideoList runs only then.
						    if (t.getVideo() != null && -1 != mVideoId) {
							    refreshVideoList(t.getVideo());
						    }
					    }
					    LoadingDialog.dismiss();
				    }
			    }
		    });
    }

    /**
     * Needs the header built by addHeaderView; headerViweData and mVideoAdapter are null
     * otherwise.
     */
    final void refreshVideoList(VideoBean videoBean) {
	    headerViweData.clear();
	    headerViweData.add(videoBean);
        mVideoAdapter.setVideos(headerViweData);
    }

    @Override public void afterTextChanged(Editable s) {
	    // The counter appears only above 30 characters and shows how many of 140 remain; 45
	    // characters shows "95".
	    if (content.length() > 30) {
		    mTvContentCount.setVisibility(View.VISIBLE);
	    } else if (content.length() <= 30) {
		    mTvContentCount.setVisibility(View.GONE);
	    }
	    mTvContentCount.setText("" + (140 - content.getText().length()));
	    // An empty box, or both start indexes set at once, closes the popup and resets both
	    // trackers.
	    if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(content.getText().toString())
		    || (inputStartAt != -1 && inputStartTop != -1)) {
		    atDismiss();

		    inputStartAt = -1;
		    inputStartTop = -1;
	    }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.mStart = start;
        this.mCount = count;
        // The character at start + count - 1 is the last one just inserted. Typing '@' at index 0
        // gives start 0 and count 1, so inputStartAt becomes 1. With users cached the popup opens
        // at once, and a second '@' while it is open closes it.
        if (count != 0 && "@".equals(String.valueOf(s.charAt(mStart + count - 1))) && atUsers.size() > 0) {

			if (inputStartAt == -1) {
				showAtOrTopic(true);
				inputStartTop = -1;
				inputStartAt = start + count;
			} else {
				atDismiss();
				inputStartAt = -1;

			}
        } else if (count != 0 && "@".equals(String.valueOf(s.charAt(mStart + count - 1)))) {
			// With no cached users, the list is fetched and the start index is still recorded, so
			// text typed meanwhile counts as filter text.
			getAtUs();
			inputStartTop = -1;
			inputStartAt = start + count;
        }
        if (count != 0 && "#".equals(String.valueOf(s.charAt(mStart + count - 1))) && hotTopic.size() > 0) {
			if (inputStartTop == -1) {
				showAtOrTopic(false);
				inputStartAt = -1;
				inputStartTop = start + count;
			} else {
				atDismiss();
				inputStartTop = -1;
			}
        } else if (count != 0 && "#".equals(String.valueOf(s.charAt(mStart + count - 1)))) {
			// With no cached topics, the topics are fetched and the start index is recorded the
			// same way.
			getTopic();
			inputStartTop = start + count;
        }

	    if (inputStartAt != -1 && inputStartTop == -1) {
		    // Deleting back to just after the '@' restores the full list. Deleting the '@' itself,
		    // which leaves the edit end before the start index, closes the popup. Typing past it
		    // filters: in "@ab", typing 'b' at index 2 gives substring(1, 3) = "ab".
		    if (before != 0 && inputStartAt == start + count) {
			    atUserAdapter.setUsers(atUsers);
			    return;
		    } else if (before != 0 && inputStartAt > start + count) {
			    inputStartAt = -1;
			    atDismiss();
		    } else if (inputStartAt < start + count) {
			    filterData(s.toString().substring(inputStartAt, start + count), true);
		    }
	    }

	    // Same tracking for '#': an edit that ends at the start restores all topics, one that ends
	    // before it closes the popup, and one that ends after it filters.
	    if (inputStartAt == -1 && inputStartTop != -1) {
		    if (before != 0 && inputStartTop == start + count) {
			    mShowTopicAdapter.setTopics(hotTopic);
		    } else if (before != 0 && inputStartTop > start + count) {
			    inputStartTop = -1;
			    atDismiss();
		    } else if (inputStartTop < start + count) {
			    filterData(s.toString().substring(inputStartTop, start + count), false);
		    }
	    }
    }

    private void getTopic() {
	    // The flag stays false until a non-empty reply arrives, so an empty or failed fetch lets
	    // the next '#' try again.
	    if (!isLoadTopic) {
		    LoadingDialog.show(this);
		    ApiClient.getDefaultService().getHotTopics(new AkkaCallBack<TopicVo>() {
			    @Override public void success(TopicVo t, Response response) {
				    super.success(t, response);
				    if (isFinishing()) {
					    isLoadTopic = false;
					    LoadingDialog.dismiss();
				    } else {
					    LoadingDialog.dismiss();
					    // Also ends any pull refresh still in progress, since the same list view's
					    // indicator may be active.
					    mTvFameList.onRefreshComplete();

					    if (t.getErrCode() == 0 && t.getModelTopics().size() > 0) {

						    hotTopic.clear();
						    hotTopic.addAll(t.getModelTopics());
						    // Marks the topics cached and opens the popup in topic mode, since the
						    // '#' that started the request has already been typed.
						    isLoadTopic = true;
						    showAtOrTopic(false);
					    }
				    }
			    }

			    @Override public void failure(RetrofitError error) {
				    super.failure(error);
				    if (isFinishing()) {
					    isLoadTopic = false;
					    LoadingDialog.dismiss();
				    } else {
					    isLoadTopic = false;
					    mTvFameList.onRefreshComplete();
					    LoadingDialog.dismiss();
				    }
			    }
		    });
	    }
    }

    // 判断键盘输入的屏幕大小
	public void isSoftShow() {
        mLLContextP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override public void onGlobalLayout() {
                if (dialogHeight != null) {
                    // Compares the input bar's current top with the y recorded when the popup
                    // opened; within 100 pixels is logged as the keyboard being shown. Only
                    // logging happens here.
                    if ((mLLContextP.getTop() - dialogHeight[1]) < 100) {
                        Log.v("", "键盘弹出状态");
                    } else {
                        Log.v("", "键盘收起状态");
                    }
                }
	        }
	    });
	}

	private void getAtUs() {
	    if (!isLoadAt) {
		    LoadingDialog.show(this);
		    int userId = user.getUser().getUserId();
		    // Requests up to 50 followings with an empty cursor, which gives a single page of
		    // candidates for the @ popup.
		    ApiClient.getDefaultService()
			    .getFollowings(userId, "", 50, user.getToken(), new AkkaCallBack<FollowVo>() {

				    @Override public void success(FollowVo t, Response response) {
					    if (isFinishing()) {
						    isLoadAt = false;
					    } else {
						    super.success(t, response);
						    LoadingDialog.dismiss();
						    mTvFameList.onRefreshComplete();

						    if (t.getErrCode() == 0 && t.getFollows().size() > 0) {
							    // A non-empty reply caches the users and opens the popup in user
							    // mode; an empty reply leaves isLoadAt false so the next '@'
							    // retries.
							    isLoadAt = true;
							    atUsers.clear();
							    atUsers.addAll(t.getFollows());
							    showAtOrTopic(true);
						    }
					    }
				    }

				    @Override public void failure(RetrofitError error) {
					    if (isFinishing()) {
						    isLoadAt = false;
						    LoadingDialog.dismiss();
					    } else {
						    isLoadAt = false;
						    super.failure(error);
						    mTvFameList.onRefreshComplete();
						    LoadingDialog.dismiss();
					    }
				    }
			    });
	    }
	}

    /**
     * One ListView serves both popups, so each call sets the adapter for the requested mode. Each
     * adapter is created on its first use and reused afterwards with the current cached list.
     */
    void showAtOrTopic(boolean isAt) {
	    Animation ableToBuyAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
	    mFLAtP.setAnimation(ableToBuyAnimation);
	    mFLAtP.setVisibility(View.VISIBLE);
	    // Records the input bar's window position, which isSoftShow compares against on each
	    // layout pass.
	    dialogHeight = new int[2];
	    mLLContextP.getLocationInWindow(dialogHeight);
	    mLvAt.setVisibility(View.VISIBLE);
	    if (atUserAdapter == null && isAt) {
		    atUserAdapter = new AtUserAdapter(this, atUsers);
		    mLvAt.setAdapter(atUserAdapter);
	    } else if (atUserAdapter != null && isAt) {
		    mLvAt.setAdapter(atUserAdapter);
		    atUserAdapter.setUsers(atUsers);
	    }

	    if (mShowTopicAdapter == null && !isAt) {
		    mShowTopicAdapter = new TopicAdapter2(this, hotTopic);
		    mLvAt.setAdapter(mShowTopicAdapter);
	    } else if (mShowTopicAdapter != null && !isAt) {
		    mLvAt.setAdapter(mShowTopicAdapter);
		    mShowTopicAdapter.setTopics(hotTopic);
	    }

	    mLvAt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    try {
				    String str = content.getText().toString();
				    StringBuilder sb = new StringBuilder(str);
				    if (!TextUtils.isEmpty(str)) {

					    // The popup's current adapter tells whether a user or a topic was picked.
					    // Everything from the sign to the end of the last edit is replaced. In "hi
					    // @ab", inputStartAt is 4 and the edit ends at 6, so replace(3, 6) gives
					    // "hi @alice ".
					    if (parent.getAdapter() == atUserAdapter) {
						    User atUserIns = (User) parent.getAdapter().getItem(position);
						    sb.replace(inputStartAt - 1, mStart + mCount, "@" + atUserIns.getUserName() + " ");
						    content.setText(sb);
						    atUserId = String.valueOf(atUserIns.getUserId());
					    } else if (parent.getAdapter() == mShowTopicAdapter) {
						    TopicModelBean topi = (TopicModelBean) parent.getAdapter().getItem(position);
						    sb.replace(inputStartTop - 1, mStart + mCount, "#" + topi.getTopic() + " ");
						    content.setText(sb);
						    // Keeps the chosen topic's id in mTopicId, the way a picked user's id
						    // goes into atUserId.
						    mTopicId = String.valueOf(topi.getTopicId());
					    }
					    atDismiss();

					    // The cursor moves to the end and both trackers reset, so the inserted
					    // name is not read as new filter text.
					    content.setSelection(content.length());
					    inputStartTop = -1;
					    inputStartAt = -1;
				    }

			    } catch (Exception e) {
				    e.printStackTrace();
			    }
		    }
	    });
    }

    /**
     * Also hides the mask, so closing the popup returns the screen to its resting state.
     */
    void atDismiss() {
	    Animation ableToBuyAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
	    mFLAtP.setAnimation(ableToBuyAnimation);
	    mFLAtP.setVisibility(View.GONE);
	    mRLMask.setVisibility(View.GONE);
	    mLvAt.setVisibility(View.GONE);
	}

    /**
     * Keeps entries whose name or topic contains the typed text, case-sensitively; "ab" keeps
     * "xaby" but not "AB". No match closes the popup and clears the start index, so further typing
     * stops filtering.
     */
    private void filterData(String filterStr, boolean isAt) {
	    List<User> filterDateList1 = new ArrayList<User>();
	    List<TopicModelBean> filterDateList2 = new ArrayList<TopicModelBean>();
	    try {
		    if (isAt) {
			    for (int i = 0; i < atUsers.size(); i++) {
				    if (!TextUtils.isEmpty(atUsers.get(i).getUserName())
					    && atUsers.get(i).getUserName().contains(filterStr)) {
					    filterDateList1.add(atUsers.get(i));
				    }
			    }

			    if (filterDateList1.size() <= 0) {
				    atDismiss();
				    inputStartAt = -1;
			    } else {
				    atUserAdapter.setUsers(filterDateList1);
			    }
		    } else {
			    for (int i = 0; i < hotTopic.size(); i++) {
				    if (!TextUtils.isEmpty(hotTopic.get(i).getTopic())
					    && hotTopic.get(i).getTopic().contains(filterStr)) {
					    filterDateList2.add(hotTopic.get(i));
				    }
			    }

			    if (filterDateList2.size() <= 0) {
				    atDismiss();
				    inputStartTop = -1;
			    } else {
				    mShowTopicAdapter.setTopics(filterDateList2);
			    }
		    }
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	}


    /**
     * type 0 asks for the first page and replaces the list when the reply is non-empty; type 1
     * appends the next page. An empty first page leaves the current list as it is.
     */
    public void getComment(final int type) {
	    ApiClient.getDefaultService().getComments(video.getVideoId(), pagesize, marker, new AkkaCallBack<CommentVo>() {
		    @Override public void success(CommentVo result, Response response) {
			    if (isFinishing()) {
				    return;
			    }
			    super.success(result, response);
			    LoadingDialog.dismiss();
			    mTvFameList.onRefreshComplete();
			    if (result.getErrCode() == 0) {
                    if (null!= result.getComments()&&result.getComments().size()>0) {
                        if (type == 0) {
                            comms.clear();
                        }

					    // The last comment's id becomes the cursor for the next pull-up.
					    marker = result.getComments().get(result.getComments().size() - 1).getCommentId() + "";

					    comms.addAll(result.getComments());
                    }
				    DLog.d("getFooterViewsCount", "getFooterViewsCount---->" + listView.getFooterViewsCount());

				    adapter.setComments(comms);

			    }
			    DLog.d(TAG, "getFooterViewsCount------->" + listView.getFooterViewsCount());
			    // On a pull-up with a server total of 0, an end footer is added once. It is passed
			    // false only when the header row is shown and no comments are loaded.
			    if (result.getTotal() == 0 && type == 1 && listView.getFooterViewsCount() < 1) {
                    if (-1!= mVideoId && comms.size() ==0){
                        addFooterText(CommentActivity.this, mTvFameList, false);
                    }else{
                        addFooterText(CommentActivity.this, mTvFameList, true);
                    }
			    } else if (type == 0 && listView.getFooterViewsCount() >= 1) {
				    listView.removeFooterView(mFooterView);
			    }

			    // The empty view gets the no-data text on each successful reply; it shows only
			    // while the list is empty.
			    setShowText(emptyView, getString(R.string.NoData));
			    // Pulling is turned off while the list is empty and allowed both ways otherwise,
			    // so an empty screen is refreshed by tapping the empty view.
			    if (comms != null && comms.size() <= 0) {
				    if (mTvFameList != null) {
					    mTvFameList.setMode(PullToRefreshBase.Mode.DISABLED);
				    }
			    } else {
				    if (mTvFameList != null) {
					    mTvFameList.setMode(PullToRefreshBase.Mode.BOTH);
				    }
			    }

		    }

		    @Override public void failure(RetrofitError error) {
			    if (isFinishing()) {
				    return;
			    }
			    super.failure(error);
			    mTvFameList.onRefreshComplete();
			    LoadingDialog.dismiss();
			    setShowText(emptyView, getString(R.string.NetworkError));
			    if (comms != null && comms.size() <= 0) {
				    if (mTvFameList != null) {
					    mTvFameList.setMode(PullToRefreshBase.Mode.DISABLED);
				    }
			    } else {
				    if (mTvFameList != null) {
					    mTvFameList.setMode(PullToRefreshBase.Mode.BOTH);
				    }
			    }

		    }
	    });
    }

    public void submitComment() {
	    if (TextUtils.isEmpty(content.getText().toString())) {
		    ToastUtil.showToast(getApplicationContext(), getString(R.string.CommentNotNull));
	    } else {
		    if (comms != null) {

			    mCurrentTime = DateUtil.currentMillis();
			    // Rejects a post sent within 6000 ms of the previous one; with the last post at
			    // 10000 and now 14000, the gap of 4000 is refused.
			    if (Math.abs(mCurrentTime - lastMessageTime) < 6000) {
				    ToastUtil.showToast(getApplicationContext(), getString(R.string.CommentNotSix));
				    return;

			    }
		    }
		    LoadingDialog.show(this);

		    ApiClient.getDefaultService()
			    .postComment(video.getVideoId(), user.getUser().getUserId(),
				    content.getText().toString(), atUserId, user.getToken(),
				    new AkkaCallBack<CommentVo>() {
					    @Override public void success(CommentVo result, Response response) {
						    super.success(result, response);
						    if (result.getErrCode() == 0) {
							    CommentBean comm = result.getComment();
							    comm.setUserName(user.getUser().getUserName());
							    comm.setUserIcon(user.getUser().getUserIcon());

							    // The new comment is put at the top, matching the server's
							    // newest-first order. onDestroy nulls the list and adapter; the
							    // points and broadcast below still apply.
							    if (comms != null && adapter != null) {
								    comms.add(0, comm);
								    adapter.notifyDataSetChanged();
							    }

							    content.setText("");
							    atUserId = "";
							    CommonUtil.hideKeyboard(CommentActivity.this);

							    // Points are added only when commenting on another user's video.
							    if (video.getUserId() != user.getUser().getUserId()) {
								    // 添加积分
								    UserPrefs.updatePoints(10);
							    }

							    // Broadcasts "update_comment_count" with the video id, so
							    // receivers elsewhere can add one to their count.
							    sendBroadcast(new Intent("update_comment_count").putExtra("comment", "update_comment_count_add")
								    .putExtra("videoId", video.getVideoId()));

						    } else {
							    ToastUtil.showToast(getApplicationContext(), result.getErrMsg());
						    }
						    LoadingDialog.dismiss();
					    }

					    @Override public void failure(RetrofitError error) {
						    super.failure(error);
						    CommonUtil.showNetworkError(getApplicationContext());
						    LoadingDialog.dismiss();
					    }
				    });
		    // The time is recorded as soon as the request is sent, so a failed post also starts
		    // the six-second wait.
		    lastMessageTime = mCurrentTime;
	    }

	}

    /**
     * type 0 may start the video in screen position 2. type 1, from scrolling, only destroys
     * started players in positions 1 and 3. type 5, from onPause, also destroys any started
     * player. The "play" tag marks a player that this method started.
     */
    @Override public void isPlay(int type) {

	    if (mLvVideo != null) {
		    int count = mLvVideo.getChildCount();
		    for (int i = 0; i < count; i++) {
			    final Object tag = mLvVideo.getChildAt(i).getTag();
			    if (tag instanceof VideoViewHolder) {
				    final VideoViewHolder vvdHolder = (VideoViewHolder) mLvVideo.getChildAt(i).getTag();
				    final VideoMedia1 n = vvdHolder.videoView;
				    // Stops at the first holder without a video view, skipping any later rows.
				    if (n == null) return;
				    final int position = n.getScreenPosition();
				    n.scrollTo(0, -1);

				    switch (position) {
					    case 1:
						    if (n.getTag() != null) {
							    n.destroy();
							    n.setTag(null);
						    }
						    break;
					    case 2:
						    if (type <= 0 && !n.isPlayerActive() && visibily
							    && n.getTag() == null) {
							    onlyPlayOneForInitMune = false;
							    n.play();
							    n.setTag("play");
						    }

						    break;
					    case 3:
						    if (n.getTag() != null) {
							    n.destroy();
							    n.setTag(null);
						    }
						    break;
				    }

				    if (type == 5 && n.getTag() != null) {
					    n.destroy();
					    n.setTag(null);
				    }
			    }
		    }
	    }


	    }

    /**
     * Each run schedules the next one a second later and counts a tick. Once the count passes
     * APP.playDelay, the runnable cancels itself and calls isPlay(0). With a delay of 3, playback
     * starts on the fourth run, about three seconds after scrolling stops.
     */
    Runnable execPlay = new Runnable() {
	    @Override public void run() {
		    handler.postDelayed(this, 1000);

		    execTime++;

		    if (execTime > APP.playDelay) {
			    execTime = 0;
			    handler.removeCallbacks(this);
			    isPlay(0);
		    }
	    }
	};

    @Override public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.submit:
			    submitComment();
			    break;
		    case R.id.mTvFameBack:
			    CommonUtil.hideKeyboard(this, content);
			    finish();
			    break;
		    // The blur view closes the suggestion popup. Tapping the input shows the mask, and
		    // tapping the mask hides it along with the keyboard.
		    case R.id.mTvBlur:
			    atDismiss();
			    break;
		    case R.id.content:
			    mRLMask.setVisibility(View.VISIBLE);

			    break;
		    case R.id.mRLMask:
			    mRLMask.setVisibility(View.GONE);
			    CommonUtil.hideKeyboard(this, content);
			    break;

	    }
	}

    /**
     * Closes any comment row left swiped open.
     */
    @Override public void closeMune() {
        if (listView != null) {
	        listView.closeItem();
	    }
	}

    /**
     * Clears and nulls the lists, views and handler. Network callbacks that arrive later return
     * early on isFinishing, and the post callback checks that the list and adapter are not null.
     */
    @Override protected void onDestroy() {
	    comms.clear();
	    comms = null;
	    atUsers.clear();
	    atUsers = null;
	    adapter = null;
        listView = null;
        mLvVideo  = null;
        handler = null;
        mTvFameList = null;
	    super.onDestroy();
	}

    /**
     * Stops the countdown and destroys any started player. visibily stays false so nothing
     * restarts until onResume.
     */
    @Override protected void onPause() {
	    super.onPause();
	    visibily = false;
	    execTime = 0;
	    handler.removeCallbacks(execPlay);
	    isPlay(5);
	}

    /**
     * Marks the screen visible and lets isPlay(0) start the centered video at once. It then
     * re-binds the comment list to the adapter.
     */
    @Override public void onResume() {
        super.onResume();
        visibily = true;

        // 设置可见
        isPlay(0);
	    if (adapter != null) {
		    adapter.setComments(comms);
	    }
	}
}
