/*
 * Shows one video with its comment thread and lets the signed-in user post comments, including
 * replies addressed to another commenter. onCreate reads the video id and two image paths from the
 * intent and builds a list header that holds the video and its counters. It then starts two
 * requests: getComment loads the first page of comments and getVideoDetail fills the header, and
 * both callbacks dismiss the loading dialog shown after they start. Comments live in comms, the
 * list the adapter was built on. Paging uses marker, which pull-down resets and pull-up continues
 * from. Tapping a comment sets atUserId, which submitComment sends and then clears.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.CommentAdapter;
import co.drasafen.bean.CommentBean;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.AEditText;
import co.drasafen.coustom.ATextView;
import co.drasafen.coustom.DOppositeBgView;
import co.drasafen.coustom.PeopleFollowLinearLayout;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.media.VideoMedia1;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.DateUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.MentionUtil;
import co.drasafen.util.ToastUtil;
import co.drasafen.vo.CommentVo;
import co.drasafen.vo.VideoVo;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.rounded.RoundedImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privolor.lib.SwipeListView;
import com.privolor.lib.pull.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Clicks on the mask, the input box, the send button and the back button reach onClick through the
 * ViewInject bindings that name it.
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These header fields are assigned by headerView from the inflated list header rather than by
     * ViewInject, so they stay null until onCreate has called headerView.
     */
    public RoundedImageView mIcoUser;
    public ATextView mTvUserName;
    public ATextView mTvFameContext;
    public VideoMedia1 mTvFameVideo;
    public ATextView mTvTime;
    public ImageView mTvFameOption;
    public LinearLayout mTvFamePeopleImg;
    public ATextView mTvFameComment;
    public ATextView mTvFameShare;
    public ATextView mTvFameFollow;
    public ATextView mTvFameLike;
    public RelativeLayout mLayoutLikeGroups;
    public LinearLayout mLayoutCommentGroups;
    public LinearLayout mLayoutTextViewGroup;
    @ViewInject(id = R.id.advert)
    ImageView advert;
    @ViewInject(id = R.id.mTvFameTitleImg)
    ImageView mTvFameTitleImg;

    @ViewInject(id = R.id.mTvFameList)
    PullToRefreshSwipeListView mTvFameList;

    @ViewInject(id = R.id.mTvFameTitle)
    ATextView mTvFameTitle;

    @ViewInject(id = R.id.mTvFameContent)
    ATextView mTvFameContent;

    @ViewInject(id = R.id.title)
    RelativeLayout title;

    @ViewInject(id = R.id.video_parent)
    RelativeLayout videoParent;

    @ViewInject(id = R.id.topic)
    ATextView topic;

    @ViewInject(id = R.id.singer)
    RecyclerView singer;

    @ViewInject(click = "onClick", id = R.id.content)
    public AEditText content;
    @ViewInject(click = "onClick", id = R.id.submit)
    public ImageView submit;
    @ViewInject(click = "onClick", id = R.id.mTvFameBack)
    public ImageButton mTvFameBack;

    /**
     * Overlay shown while the keyboard is up; tapping it hides both the overlay and the keyboard.
     */
    @ViewInject(click = "onClick", id = R.id.mRLMask)
    public RelativeLayout mRLMask;

    @ViewInject(id = R.id.split)
    View split;

    @ViewInject(id = R.id.mDopLine)
    DOppositeBgView mDopLine;

    /**
     * comms is the one list the adapter shares; getComment and submitComment change it in place
     * and then refresh the adapter.
     */
    CommentAdapter adapter;
    List<CommentBean> comms;
    SwipeListView listView;
    /**
     * Paging cursor sent with each comment request: empty asks for the first page, otherwise it
     * holds the commentId of the last comment loaded as a string.
     */
    String marker = "";
    /**
     * Video id from the intent's videoId extra, or -1 when the extra is absent; every request uses
     * it.
     */
    private int packgeId;
    private String titleImg = "";
    private String userIcon = "";
    private String contents = "";
    /**
     * Number of comments asked for per page.
     */
    private int pagesize = 10;

    @Override
    protected void onDestroy() {
        // Cleared only when finishing, so late callbacks find the finishing flag set and skip
        // these cleared fields.
        if (isFinishing()) {
            comms.clear();
            comms = null;
            handler = null;
            adapter = null;
            listView = null;
            mTvFameList = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        packgeId = getIntent().getIntExtra("videoId", -1);
        // Either extra may be null; the image helpers only build a URL for non-empty values and
        // pass anything else to the image loader unchanged.
        titleImg = getIntent().getStringExtra("titleImg");
        userIcon = getIntent().getStringExtra("userIcon");
        comms = new ArrayList<CommentBean>();
        adapter = new CommentAdapter(this, comms, user.getUser().getUserId());
        listView = (SwipeListView) mTvFameList.getRefreshableView();
        // headerView must run here, before the userIcon call at the end of onCreate, because it is
        // what assigns mIcoUser and the other header fields.
        listView.addHeaderView(headerView());
        listView.setAdapter(adapter);
        listView.setFirstItemSwipe(false);

        listView.setOnItemClickListener(new SwipeListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean is_swiped) {
                // Taps that ended a swipe, and negative positions, are ignored.
                if (!is_swiped && position >= 0) {
                    // position 0 is the header view
                    if (position > 0) {
                        // Example: tapping the row at position 2 replies to comms.get(1).
                        CommentBean c = comms.get(position - 1);
                        // The mention is prefilled only when the box is empty, so a draft is kept,
                        // but atUserId still switches to the tapped author.
                        if (content.length() <= 0) {
                            content.setText("@" + c.getUserName() + " ");
                        }
                        content.setSelection(content.length());
                        atUserId = String.valueOf(c.getUserId());
                    }
                    // A tap on the header, not only on a comment, also opens the keyboard and
                    // shows the mask.
                    CommonUtil.showKeyboard(MessageDetailActivity.this, listView);
                    mRLMask.setVisibility(View.VISIBLE);
                }
            }
        });
        mTvFameList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // Clearing the cursor makes the request return the first page, and type 0 then
                // replaces the list.
                marker = "";
                getComment(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // Any type other than 0 appends, continuing from the current marker.
                getComment(2);
            }
        });

        getComment(0);
        getVideoDetail();
        LoadingDialog.show(this);
        MentionUtil.addTextWatcher(content, null);
        content.setEditable(false);
        videoBackground(titleImg);
        userIcon(userIcon);
    }

    void videoBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Values without an http prefix are expanded by QiniuUploader.buildVideoUrl; full http
            // or https URLs pass through unchanged.
            if (!url.startsWith("http")) {
                url = QiniuUploader.buildVideoUrl(url);
            }
        }
        ImageLoader.getInstance().displayImage(url, mTvFameTitleImg, ImageUtil.buildDisplayOptions(R.color.videobg));
    }

    void userIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = QiniuUploader.buildVideoUrl(url);
            }
        }
        // Loads into mIcoUser, so this needs headerView to have run first.
        ImageLoader.getInstance().displayImage(url, mIcoUser, ImageUtil.buildDisplayOptions(R.mipmap.icon1));
    }

    void getVideoDetail() {
        ApiClient.getDefaultService().getVideo(packgeId, user.getUser().getUserId(), new AkkaCallBack<VideoVo>() {
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                if (!isFinishing()) {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void success(VideoVo videoVo, Response response) {
                super.success(videoVo, response);
                if (!isFinishing()) {
                    // Only a zero errCode with a non-null video fills the header; errors and empty
                    // replies leave it as headerView built it.
                    if (videoVo.getErrCode() == 0 && videoVo.getVideo() != null) {
                        initVideoUi(videoVo.getVideo());
                    }
                    LoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills both the title bar and the list header from one VideoBean, then starts playback.
     * Counts become text by string concatenation, and the like icon is on when getLiked is above
     * zero. A new PeopleFollowLinearLayout is added to mTvFamePeopleImg on each call. It is called
     * only from getVideoDetail's success path.
     */
    void initVideoUi(VideoBean video) {
        mTvFameTitle.setText(video.getUserName());
        mTvFameContent.setText(video.getDescription());
        mTvUserName.setText(video.getUserName());
        mTvFameContext.setText(video.getDescription());
        // A null or empty createTime shows an empty time instead of being passed to DateUtil.
        mTvTime.setText(TextUtils.isEmpty(video.getCreateTime()) ? "" : DateUtil.toShortTime(video.getCreateTime()));
        mIcoUser.setImageResource(R.mipmap.icon1);
        userIcon(video.getUserIcon());
        videoBackground(video.getImageUrl());
        PeopleFollowLinearLayout peopleImg = new PeopleFollowLinearLayout(this);
        peopleImg.setCount(video.getAkka(), 0, null);
        mTvFamePeopleImg.addView(peopleImg);
        mTvFameComment.setText("" + video.getCommentCount());
        mTvFameLike.setText("" + video.getLikeCount());
        if (video.getLiked() > 0) {
            mTvFameLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.like_on), null, null, null);
        } else {
            mTvFameLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.like_off), null, null, null);
        }
        mTvFameShare.setText("" + video.getShareCount());
        mTvFameFollow.setText("" + video.getFollowCount());
        // The raw video URL goes through ImageUtil.getPlayableUrl before it is set, and playback
        // starts at once.
        mTvFameVideo.setVideoUrl(ImageUtil.getPlayableUrl(video.getVideoUrl()));
        mTvFameVideo.play();
    }

    /**
     * Inflates the header row and stores its child views in the public fields above; the like
     * group and the text view group start hidden. The video thumbnail comes from titleImg, so
     * onCreate must read the intent before calling this.
     */
    View headerView() {
        View layout = View.inflate(this, R.layout.item_msg_data_view, null);
        mTvUserName = (ATextView) layout.findViewById(R.id.mTvUserName);
        mTvFameContext = (ATextView) layout.findViewById(R.id.mTvFameContext);
        mTvFameContext.setText("");
        mTvTime = (ATextView) layout.findViewById(R.id.mTvTime);
        mTvFameOption = (ImageView) layout.findViewById(R.id.mTvFameOption);
        mTvFamePeopleImg = (LinearLayout) layout.findViewById(R.id.mTvFamePeopleImg);
        mLayoutCommentGroups = (LinearLayout) layout.findViewById(R.id.mLayoutCommentGroups);
        mLayoutTextViewGroup = (LinearLayout) layout.findViewById(R.id.mLayoutTextViewGroup);
        mLayoutLikeGroups = (RelativeLayout) layout.findViewById(R.id.mLayoutLikeGroups);
        mLayoutLikeGroups.setVisibility(View.GONE);
        mLayoutTextViewGroup.setVisibility(View.GONE);
        mTvFameComment = (ATextView) layout.findViewById(R.id.mTvFameComment);
        mTvFameShare = (ATextView) layout.findViewById(R.id.mTvFameShare);
        mTvFameFollow = (ATextView) layout.findViewById(R.id.mTvFameFollow);
        mTvFameLike = (ATextView) layout.findViewById(R.id.mTvFameLike);
        mIcoUser = (RoundedImageView) layout.findViewById(R.id.mIcoUser);
        mTvFameVideo = (VideoMedia1) layout.findViewById(R.id.mTvFameVideo);
        mTvFameVideo.hideAkkaButton();
        ImageLoader.getInstance().displayImage(ImageUtil.getPlayableUrl(titleImg), mTvFameVideo.getVideoImage(),
                ImageUtil.buildDisplayOptions(R.color.videobg));
        return layout;
    }

    void addOpreateForHeader() {
    }

    /**
     * Type 0 replaces comms with the page returned; any other type appends it. A null or empty
     * page leaves both comms and marker unchanged, even for type 0, so a refresh that returns
     * nothing keeps the old comments. Any zero errCode hands comms to the adapter again. Example:
     * a page whose last comment has id 31 sets marker to "31", which the next pull-up sends.
     */
    public void getComment(final int type) {
        ApiClient.getDefaultService().getComments(packgeId, pagesize, marker, new AkkaCallBack<CommentVo>() {
            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    super.failure(error);
                    // The pull indicator is stopped on failure as well as on success.
                    mTvFameList.onRefreshComplete();
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void success(CommentVo commentVo, Response response) {
                if (!isFinishing()) {
                    super.success(commentVo, response);
                    LoadingDialog.dismiss();
                    mTvFameList.onRefreshComplete();
                    if (commentVo.getErrCode() == 0) {
                        if (commentVo.getComments() != null && commentVo.getComments().size() > 0) {
                            if (type == 0) {
                                comms.clear();
                            }
                            marker = "" + commentVo.getComments().get(commentVo.getComments().size() - 1).getCommentId();
                            comms.addAll(commentVo.getComments());
                        }
                        adapter.setComments(comms);
                    }
                }
            }
        });
    }

    /**
     * Blank input only shows a toast. Otherwise the text is posted with atUserId and the user's
     * token. On a zero errCode, the returned comment gets the current user's name and icon, is
     * appended to the end of comms, and the input and reply target are cleared. A nonzero errCode
     * shows the server's errMsg instead.
     */
    public void submitComment() {
        if (TextUtils.isEmpty(content.getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), "" + getString(R.string.CommentNotNull));
        } else {
            LoadingDialog.show(this);
            ApiClient.getDefaultService().postComment(packgeId, user.getUser().getUserId(), content.getText().toString(), atUserId,
                    user.getToken(), new AkkaCallBack<CommentVo>() {
                        @Override
                        public void failure(RetrofitError error) {
                            if (!isFinishing()) {
                                super.failure(error);
                                CommonUtil.showNetworkError(getApplicationContext());
                                LoadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void success(CommentVo commentVo, Response response) {
                            if (!isFinishing()) {
                                super.success(commentVo, response);
                                if (commentVo.getErrCode() == 0) {
                                    CommentBean comment = commentVo.getComment();
                                    comment.setUserName(user.getUser().getUserName());
                                    comment.setUserIcon(user.getUser().getUserIcon());
                                    comms.add(comment);
                                    adapter.notifyDataSetChanged();
                                    content.setText("");
                                    atUserId = "";
                                    CommonUtil.hideKeyboard(MessageDetailActivity.this);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), commentVo.getErrMsg());
                                }
                                LoadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Id of the commenter being replied to, set by tapping a comment; it is empty when the new
     * comment is not a reply and is reset after each successful post.
     */
    String atUserId = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRLMask:
                mRLMask.setVisibility(View.GONE);
                CommonUtil.hideKeyboard(this, content);
                break;
            case R.id.content:
                mRLMask.setVisibility(View.VISIBLE);
                break;
            case R.id.submit:
                submitComment();
                break;
            case R.id.mTvFameBack:
                CommonUtil.hideKeyboard(this, content);
                finish();
                break;
        }
    }
}
