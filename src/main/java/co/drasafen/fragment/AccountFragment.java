/*
 * Shows the signed-in user's profile screen: avatar, follow and follower counts, level icon, fame
 * figures, and a paged video list with two tabs. initViews builds the list, fills the header from
 * the held user, wires the listeners and loads the first page. onResume refreshes fame and the
 * full profile. Both tabs share one paging cursor, marker, which is emptied to start over and set
 * to the last video id after each page. getRefreshData routes by dataType to one of two endpoints,
 * and changeUiData replaces the list on PULLDOWN or appends to it on PULLUP.
 */
package co.drasafen.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.drasafen.BaseFragment;
import co.drasafen.R;
import co.drasafen.activity.FansActivity;
import co.drasafen.activity.FollowActivity;
import co.drasafen.activity.SettingActivity;
import co.drasafen.adapter.AccountAdapter;
import co.drasafen.bean.FameBean;
import co.drasafen.bean.UserInfo;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.ARadioButton;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.fragment.url.UrlHelper;
import co.drasafen.network.ApiClient;
import co.drasafen.util.DateUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.UserPrefs;
import co.drasafen.vo.MyAkkaVo;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.rounded.RoundedImageView;
import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private String TAG = "AccountFragment";

    @ViewInject(id = R.id.mListDatas)
    PullToRefreshListView mListDatas;

    @ViewInject(id = R.id.mIcoUser)
    RoundedImageView mIcoUser;

    @ViewInject(id = R.id.mTvFollowingCount)
    ATextView mTvFollowingCount;

    @ViewInject(id = R.id.mTvFollowersCount)
    ATextView mTvFollowersCount;

    @ViewInject(id = R.id.mIVLevel)
    ImageView mIVLevel;


    @ViewInject(id = R.id.mTvFameTodayCount)
    ATextView mTvFameTodayCount;

    @ViewInject(id = R.id.mTvFameWeeksCount)
    ATextView mTvFameWeeksCount;

    @ViewInject(id = R.id.mTvFameMonthCount)
    ATextView mTvFameMonthCount;

    @ViewInject(id = R.id.mTvFameTotalCount)
    ATextView mTvFameTotalCount;


    @ViewInject(click = "onClick", id = R.id.mTvFameFollowParent)
    public LinearLayout mTvFameFollowParent;

    @ViewInject(click = "onClick", id = R.id.mTvFameFansParent)
    public LinearLayout mTvFameFansParent;

    @ViewInject(click = "onClick", id = R.id.mBtnSetting)
    public ImageButton mBtnSetting;


    private List<VideoBean> videos;
    private AccountAdapter adapter;

    @ViewInject(id = R.id.radioAkka)
    ARadioButton radioAkka;

    @ViewInject(id = R.id.radioInteract)
    ARadioButton radioInteract;


    /**
     * Paging cursor sent with each list request. Empty asks for the first page; otherwise it holds
     * the id of the last loaded video, as set in changeUiData.
     */
    String marker = "";
    /**
     * Page size passed to both list endpoints.
     */
    int pagesize = 10;

    /**
     * Id of the tab whose data is loaded. changeRadioBackground compares against it so that
     * tapping the tab already shown does not reload it.
     */
    int radio = R.id.radioAkka;

    private final int PULLDOWN = 0;
    private final int PULLUP = 1;


    private final int AKKA = 1;
    private final int INTERACT = 2;
    /**
     * Selects the endpoint in getRefreshData: AKKA calls getMyAkkas and INTERACT calls getReposts.
     */
    int dataType = AKKA;
    /**
     * The list shows this view when it has no items. Its text is set per case in refreshComplete
     * and changeUiData, and tapping it retries the load.
     */
    View emptyView = null;

    /**
     * NOCONNECTION is the what value that makes refreshComplete show the no-network text.
     */
    int NOCONNECTION = 0;
    int NODATA = 1;


    @Override
    public void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_account_view;
    }

    @Override
    public void initViews(View mRootView) {
        currTag = "myAccount";
        LoadingDialog.show(getActivity());

        // listview must be set before initDataList attaches the adapter to it.
        listview = mListDatas.getRefreshableView();

        // Inflated before setListenerForWidget, which attaches the retry listener to it.
        emptyView = View.inflate(getActivity(), R.layout.notice_word, null);

        isScrollPlay();
        showUiData();
        initDataList();
        setListenerForWidget();


        // Loads the first page of the default AKKA tab.
        getRefreshData(PULLDOWN);
    }


    void showUiData() {

        // Each view is checked for null before use, and the values come from the user object held
        // by the fragment.
        if (mIcoUser != null)
            ImageLoader.getInstance().displayImage(UrlHelper.resolveUrl(user.getUser().getUserIcon()), mIcoUser, ImageUtil.buildDisplayOptions(R.mipmap.icon1));
        if (mTvFollowingCount != null)
            mTvFollowingCount.setText(user.getUser().getFollow() + "");
        if (mTvFollowersCount != null)
            mTvFollowersCount.setText(user.getUser().getFollwers() + "");
        if (mTvFameTotalCount != null)
            mTvFameTotalCount.setText(formatFame(user.getUser().getPoint()));

        if (mIVLevel != null)
            mIVLevel.setImageResource(ImageUtil.trophyIcon(user.getUser().getLevel()));

    }

    void initDataList() {
        // Starts empty. changeUiData fills it and pushes it to the adapter with setVideos.
        videos = new ArrayList<>();
        adapter = new AccountAdapter(getActivity(), videos);
        listview.setAdapter(adapter);
    }

    void setListenerForWidget() {

        mListDatas.setOnRefreshListener(this);


        radioInteract.setOnClickListener(this);
        radioAkka.setOnClickListener(this);

        emptyView.setOnClickListener(new AccountRetryClickListener(this));

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // With the cursor cleared, the request returns the first page.
        marker = "";
        getRefreshData(PULLDOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Keeps marker, so the request continues after the last loaded video.
        getRefreshData(PULLUP);
    }


    @Override
    public void onClick(View v) {
        DLog.d(TAG, "getFooterViewsCount------->" + listview.getFooterViewsCount());
        switch (v.getId()) {

            case R.id.mBtnSetting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.mTvFameFollowParent:
                startActivity(new Intent(getActivity(), FollowActivity.class));
                break;
            case R.id.mTvFameFansParent:

                startActivity(new Intent(getActivity(), FansActivity.class));
                break;
            case R.id.radioAkka:
                // The code treats two or more footers as mFooterView being attached. It removes
                // that footer so one tab's end-of-list footer does not stay on the other tab.
                if (listview.getFooterViewsCount() >= 2) {
                    listview.removeFooterView(mFooterView);
                }
                // The selected tab's text is light and the other tab's is grey.
                radioAkka.setTextColor(Color.parseColor("#fdfcf9"));
                radioInteract.setTextColor(Color.parseColor("#787878"));

                dataType = AKKA;
                changeRadioBackground(v.getId());
                break;
            case R.id.radioInteract:

                if (listview.getFooterViewsCount() >= 2) {
                    listview.removeFooterView(mFooterView);
                }

                radioAkka.setTextColor(Color.parseColor("#787878"));
                radioInteract.setTextColor(Color.parseColor("#fdfcf9"));

                dataType = INTERACT;
                changeRadioBackground(v.getId());
                break;

        }
    }

    /**
     * Always scrolls to the top. For the tab already shown it stops after isPlay(5). For a
     * different tab it records the new id, clears the list and the cursor, and loads that tab's
     * first page under the loading dialog.
     */
    void changeRadioBackground(int id) {
        listview.setSelection(0);
        if (id == radio) {
            isPlay(5);
            return;
        }
        LoadingDialog.show(getActivity());
        radio = id;
        if (videos != null)
            videos.clear();
        marker = "";
        isPlay(5);
        getRefreshData(PULLDOWN);

    }


    void getUserInfoData() {
        // Requests the full profile with the user id as both the profile id and the viewer id,
        // plus the session token.
        ApiClient.getDefaultService().getFullProfile(String.valueOf(user.getUser().getUserId()), user.getUser().getUserId(), user.getToken(), new UserInfoCallBack(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both requests run on every resume, not only on first creation.
        getFrame();
        getUserInfoData();

    }


    public void getFrame() {
        // Fame is cached per calendar day. When the stored fame date equals today's yyyy-MM-dd
        // date, the stored FameBean is shown without a request; for any other stored date, or
        // none, the server is asked.
        String date = DateUtil.formatNow("yyyy-MM-dd");
        if (date.equals(UserPrefs.getFameTime())) {
            changeFrame(UserPrefs.getFame());
        } else {
            ApiClient.getDefaultService().getFame(user.getUser().getUserId(), new FameCallBack(this));
        }
    }


    public String formatFame(int fame) {
        // values of 10000 and above are shown in thousands
        String text = fame + "";
        // Integer division: for 12345, 12345 / 10000 is 1, so the text becomes 12345 / 1000 = 12
        // plus K. For 9999 the quotient is 0 and the text stays 9999. Negative values never take
        // the K form.
        if ((fame / 10000) > 0) {
            text = fame / 1000 + "K";
        }
        return text;
    }

    void changeFrame(FameBean fameB) {

        mTvFameTotalCount.setText(formatFame(fameB.getTotalFame()));

        // Today's figure comes from the stored point record, not from fameB, and shows 0 when none
        // is stored.
        int point = UserPrefs.getPoint() == null ? 0 : UserPrefs.getPoint().getPoint();
        mTvFameTodayCount.setText(formatFame(point));
        mTvFameWeeksCount.setText(formatFame(fameB.getWeekFame()));
        mTvFameMonthCount.setText(formatFame(fameB.getMonthFame()));

    }

    /**
     * Dispatches on dataType and passes what unchanged through to the request callback.
     */
    public void getRefreshData(int what) {
        if (dataType == INTERACT) {
            getInteract(what);
        } else if (dataType == AKKA) {
            getAKKA(what);
        }
    }


    void getInteract(final int what) {

        // The user id is sent both as the list owner and as the viewer, while marker and pagesize
        // select the page.
        ApiClient.getDefaultService().getReposts(user.getUser().getUserId(), marker, pagesize, user.getUser().getUserId(), new VideoPageCallBack(this, what));
    }

    void getAKKA(final int what) {

        // Same parameters as getInteract, sent to the own-videos endpoint.
        ApiClient.getDefaultService().getMyAkkas(user.getUser().getUserId(), marker, pagesize, user.getUser().getUserId(), new VideoRefreshCallBack(this, what));

    }


    /**
     * When a PULLUP reports a total of zero and mFooterView is not attached (one footer or none),
     * it adds the end-of-list footer. When a PULLDOWN finds two or more footers, it removes
     * mFooterView.
     */
    final void addFootView(MyAkkaVo body, int what) {
        DLog.d(TAG, "getFooterViewsCount------->" + listview.getFooterViewsCount());

        if (body.getTotal() == 0 && what == PULLUP && listview.getFooterViewsCount() <= 1) {
            addFooterText(mListDatas, false);
        } else if (what == PULLDOWN && listview.getFooterViewsCount() >= 2) {
            listview.removeFooterView(mFooterView);
        }

    }

    /**
     * Ends the pull animation and the loading dialog, then sets the list mode. With videos, both
     * pull directions are enabled. With none, pulling is disabled and the empty view shows the
     * no-network text when what equals NOCONNECTION; otherwise it shows a message that depends on
     * the checked tab.
     */
    void refreshComplete(int what) {
        //刷新状态
        if (mListDatas != null)
            mListDatas.onRefreshComplete();

        LoadingDialog.dismiss();

        isEnableRefresh(videos, mListDatas);

        if (videos != null && videos.size() > 0) {

            if (mListDatas != null)

                mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            if (mListDatas != null) {

                mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            listview.setEmptyView(emptyView);
            if (what == NOCONNECTION)
                setShowText(emptyView, getString(R.string.NoNetworkConnection));
            else if (radioAkka.isChecked()) {
                setShowText(emptyView, getString(R.string.NoPublishSelf));
            } else {
                setShowText(emptyView, getString(R.string.NoBeenAKKAedSelf));
            }

        }
    }

    /**
     * Only a non-empty page changes the list. On PULLDOWN the list is first cleared and scrolled
     * to the top; the page is then appended and marker becomes the last item's id, so ids 40, 37,
     * 35 set marker to "35". A null or empty page leaves both unchanged. A non-null userInfo
     * replaces the held user and is saved to preferences.
     */
    void changeUiData(List<VideoBean> body, int type, UserInfo userInfo) {

        if (body != null && body.size() > 0) {

            if (type == PULLDOWN) {
                videos.clear();
                listview.setSelection(0);
            }
            marker = (body.get(body.size() - 1).getVideoId()) + "";

            videos.addAll(body);

        }
        if (videos != null && videos.size() > 0) {
            if (mListDatas != null)
                mListDatas.setMode(PullToRefreshBase.Mode.BOTH);

        } else {
            if (mListDatas != null)
                mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);

            listview.setEmptyView(emptyView);

            if (radioAkka.isChecked()) {
                setShowText(emptyView, getString(R.string.NoPublishSelf));
            } else {
                setShowText(emptyView, getString(R.string.NoBeenAKKAedSelf));
            }
        }
        if (userInfo != null) {
            this.user = userInfo;
            UserPrefs.saveUserInfo(this.user);
        }
        if (adapter != null) {
            adapter.setVideos(videos);
        }

    }

    @Override
    public void updateCommentCount(int Action, int videoId, int countNum) {
        super.updateCommentCount(Action, videoId, countNum);

        if (videos != null) {

            // Adds countNum to every entry with a matching id, so duplicates are all updated and a
            // negative countNum lowers the count.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getVideoId() == videoId) {
                    videos.get(i).setCommentCount(videos.get(i).getCommentCount() + countNum);
                }
            }
        }

        if (adapter != null) {
            adapter.setVideos(videos);
        }
    }

    @Override
    public void updateShareCount(int Action, int videoId, int countNum) {
        super.updateShareCount(Action, videoId, countNum);


        if (videos != null) {

            // Same matching rule as updateCommentCount, applied to share counts.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getVideoId() == videoId) {

                    videos.get(i).setShareCount(videos.get(i).getShareCount() + countNum);
                }
            }
        }

        if (adapter != null) {
            adapter.setVideos(videos);
        }
    }


}
