/*
 * Shows a searchable video list in two modes. Hot mode is paged by a page counter and fresh mode
 * by a marker holding the last video id; a tag cloud of hot topics sits above the list. initViews
 * builds the list, wires the listeners and starts the first pull-down load and the topic fetch.
 * Result callbacks feed changeUiData, addFootView and refreshComplete. Those methods share videos,
 * marker, pageNumber, dataType and radio. A pull-down or a mode switch resets the paging state
 * before it reloads, while a pull-up continues from it.
 */
package co.drasafen.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.drasafen.BaseFragment;
import co.drasafen.R;
import co.drasafen.adapter.SearchAdapter;
import co.drasafen.bean.TopicModelBean;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.AEditText;
import co.drasafen.coustom.ARadioButton;
import co.drasafen.coustom.CollapseOnScrollView;
import co.drasafen.coustom.tag.TagCloudView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.ApiClient;
import co.drasafen.vo.HomeVo;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private static final String TGA = "SearchFragment";
    @ViewInject(id = R.id.sticky_layout)
    CollapseOnScrollView sticky_layout;
    @ViewInject(id = R.id.mTvFameSearch)
    AEditText mTvFameSearch;
    @ViewInject(id = R.id.mIvSearch)
    ImageView mIvSearch;
    @ViewInject(id = R.id.mListDatas)
    PullToRefreshListView mListDatas;
    @ViewInject(id = R.id.radioFresh)
    ARadioButton radioFresh;
    @ViewInject(id = R.id.radioHold)
    ARadioButton radioHold;
    @ViewInject(id = R.id.tag_cloud_view)
    TagCloudView tagView;
    private List<VideoBean> videos;
    private SearchAdapter adapter;
    int mIvLeft;
    String TAG = "SearchFragment";
    /**
     * Id of the last loaded video, as text, sent with fresh queries; empty starts from the top of
     * the feed.
     */
    String marker = "";
    private int pageSize = 10;
    /**
     * Counts the non-empty pages received so far and is sent with hot queries; reset to 0 on
     * pull-down, retry and mode switch.
     */
    int pageNumber = 0;
    /**
     * Id of the mode button last chosen. It starts as radioAkka, which is neither radioHold nor
     * radioFresh, so the first tap on either one triggers a reload.
     */
    int radio = R.id.radioAkka;
    @ViewInject(id = R.id.mRlSearch)
    RelativeLayout mRlSearch;
    /**
     * PULLDOWN and PULLUP are pull-status values passed to the callbacks, while HOT and FRESH are
     * dataType values; each pair is only compared within its own field.
     */
    private final int PULLDOWN = 0x00, PULLUP = 0x01, HOT = 0x01, FRESH = 0x02;
    int dataType = HOT;
    View emptyView = null;
    /**
     * Codes passed to refreshComplete to pick the empty-view text: NOCONNECTION shows the network
     * message, and any other value shows the no-video message.
     */
    int NOCONNECTION = 0;
    int NODATA = 1;


    @Override
    public void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_search_view;
    }

    @Override
    public void initViews(View view) {
        // Gives focus to the tag view so that the search field does not start out focused.
        setFocusable(tagView);
        LoadingDialog.show(getActivity());
        currTag = "mySearch";
        // listview and currTag belong to BaseFragment; listview is the inner ListView that the
        // footer and empty-view calls below act on.
        listview = mListDatas.getRefreshableView();
        // Inflated once and reused as the list's empty view, and also as a tap-to-retry target.
        emptyView = View.inflate(getActivity(), R.layout.notice_word, null);
        setShowText(emptyView, getString(R.string.NoVideo));
        isScrollPlay();
        initDataList();
        setListenerForWidget();
        // dataType is still HOT here, so the first load asks for hot videos at page 0.
        getRefreshData(PULLDOWN);
        getTopic();
    }

    void initDataList() {
        videos = new ArrayList<VideoBean>();
        adapter = new SearchAdapter(getActivity(), videos);
        mListDatas.setAdapter(adapter);
    }

    void setListenerForWidget() {
        mListDatas.setOnRefreshListener(this);
        radioHold.setOnClickListener(this);
        radioFresh.setOnClickListener(this);
        mTvFameSearch.setOnEditorActionListener(new SearchEditorActionListener(this));
        mRlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvFameSearch.requestFocus();
            }
        });
        mTvFameSearch.setOnFocusChangeListener(new SearchFocusListener(this));
        // Tapping the empty view retries. It clears the paging state and the message, shows the
        // loader and reloads the current mode, plus the topics when the tag view exists.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker = "";
                pageNumber = 0;
                setShowText(emptyView, "");
                LoadingDialog.show(getActivity(), "");
                getRefreshData(PULLDOWN);
                if (tagView != null)
                    getTopic();
            }
        });
        sticky_layout.setOnTouchListener(new SearchTouchListener(this));
    }

    /**
     * 页面滑动
     */
    public void searchTranslate(View slideView, int fromX, int toX) {
        // Slides the view horizontally from fromX to toX over 500 ms; fillAfter keeps it drawn at
        // the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0,
                0);
        translateAnimation.setDuration(500L);
        translateAnimation.setFillAfter(true);
        slideView.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    /**
     * 设置获取焦点
     */

    public void setFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        marker = "";
        pageNumber = 0;
        getRefreshData(PULLDOWN);
        if (tagView != null) getTopic();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Continues from the current marker or pageNumber, so the new page is appended rather than
        // replacing the list.
        getRefreshData(PULLUP);
    }

    @Override
    public void onClick(View v) {
        DLog.d(TAG, "getFooterViewsCount------->" + listview.getFooterViewsCount());
        switch (v.getId()) {
            case R.id.radioHold:
                // Two or more footers means the extra footer from addFooterText is present. It is
                // removed before the mode changes.
                if (listview.getFooterViewsCount() >= 2)
                    listview.removeFooterView(mFooterView);
                radioHold.setTextColor(Color.parseColor("#fdfcf9"));
                radioFresh.setTextColor(Color.parseColor("#787878"));
                // dataType must be set before changeRadioBackground, because its reload dispatches
                // on dataType.
                dataType = HOT;
                changeRadioBackground(v.getId());
                break;
            case R.id.radioFresh:
                if (listview.getFooterViewsCount() >= 2)
                    listview.removeFooterView(mFooterView);
                radioHold.setTextColor(Color.parseColor("#787878"));
                radioFresh.setTextColor(Color.parseColor("#fdfcf9"));
                dataType = FRESH;
                changeRadioBackground(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 单选按钮被单击
     */
    void changeRadioBackground(int mId) {
        // Scrolls to the top in both branches.
        listview.setSelection(0);
        // Tapping the mode already shown only calls isPlay(5). A different mode clears the list
        // and paging and reloads from the top.
        if (mId == radio) {
            isPlay(5);
        } else {
            LoadingDialog.show(getActivity());
            radio = mId;
            if (videos != null) videos.clear();
            marker = "";
            pageNumber = 0;
            isPlay(5);
            getRefreshData(PULLDOWN);
        }
    }

    /**
     * 获取搜索话题标签列表
     */

    final void getTopic() {
        // The topic list arrives in SearchTopicCallBack, which holds this fragment.
        ApiClient.getDefaultService().getHotTopics(new SearchTopicCallBack(this));
    }

    public void addTags(List<TopicModelBean> topicList) {
        // Old tags are cleared first so that a refresh replaces the cloud rather than adding to
        // it.
        if (tagView != null)
            tagView.removeAllViewsInLayout();
        // The topics are copied into a List<Object> for setTags. A null topic list leaves the
        // cloud empty and attaches no listener.
        List<Object> lstTag = new ArrayList<Object>();
        if (null != topicList) {
            for (int i = 0; i < topicList.size(); i++) {
                lstTag.add(topicList.get(i));
            }
            tagView.setTags(lstTag);
            tagView.setOnTagClickListener(new SearchTagClickListener(this));
            tagView.requestLayout();
            // Asks the sticky container to lay out again around the new tag set.
            sticky_layout.relayout();
        }
    }

    /**
     * 获取搜索视频列表
     */
    public void getRefreshData(int pullStatus) {
        // Dispatches on the current mode; a dataType other than HOT or FRESH sends no request.
        if (dataType == FRESH)
            getFresh(pullStatus);
        else if (dataType == HOT)
            getHot(pullStatus);
    }

    void getHot(int pullStatus) {
        // Hot videos are fetched by page number, and pullStatus goes to the callback so it knows
        // whether to replace or append.
        ApiClient.getDefaultService().getHotVideos(user.getUser().getUserId(), pageNumber, new SearchVideoCallBack(this, pullStatus));
    }

    void getFresh(int pullStatus) {
        // Fresh videos are fetched after marker, pageSize (10) at a time.
        ApiClient.getDefaultService().getFreshVideos(marker, pageSize, user.getUser().getUserId(), new SearchVideoLogCallBack(this, pullStatus));
    }

    final void addFootView(HomeVo header, int pullStatus) {
        DLog.d(TAG, "getFooterViewsCount------->" + listview.getFooterViewsCount());
        // A pull-up that returns total 0 adds the footer text only while there is at most one
        // footer. For example, the count goes from 1 to 2 on the first empty pull-up, and a second
        // empty pull-up then adds nothing.
        if (header.getTotal() == 0 && pullStatus == PULLUP && listview.getFooterViewsCount() <= 1) {
            addFooterText(mListDatas, false);
        } else if (pullStatus == PULLDOWN && listview.getFooterViewsCount() >= 2) {
            // A pull-down with the extra footer present removes it, since the list starts over.
            listview.removeFooterView(mFooterView);
        }
    }

    /**
     * Ends a load: it stops the pull indicator, closes the loader and sets the pull mode from
     * whether any videos are held.
     */
    void refreshComplete(int start) {
        if (null != mListDatas)
            mListDatas.onRefreshComplete();
        LoadingDialog.dismiss();
        isEnableRefresh(videos, mListDatas);
        if (videos != null && videos.size() > 0) {
            if (null != mListDatas)
                mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            // With no videos, pulling is disabled and the empty view shows. Its text comes from
            // start: NOCONNECTION gives the network message, anything else the no-video message.
            if (null != mListDatas)
                mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
            listview.setEmptyView(emptyView);
            if (start == NOCONNECTION) {
                setShowText(emptyView, getString(R.string.NoNetworkConnection));
            } else {
                setShowText(emptyView, getString(R.string.NoVideo));
            }
        }
    }

    /**
     * Merges a page of results. An empty or null page leaves videos, marker and pageNumber
     * unchanged.
     */
    void changeUiData(List<VideoBean> datas, int pullStatus) {
        if (datas != null && datas.size() > 0) {
            // A pull-down replaces the list instead of appending to it.
            if (pullStatus == PULLDOWN) {
                videos.clear();
                listview.setSelection(0);
            }
            // For example, a page whose last video has id 57 sets marker to "57" and moves
            // pageNumber from 0 to 1, so the next pull-up continues after it in either mode.
            marker = "" + datas.get(datas.size() - 1).getVideoId();
            videos.addAll(datas);
            pageNumber++;
        }
        // The list state is checked after merging, so an empty pull-down on an already empty list
        // still shows the no-video text.
        if (videos.size() > 0) {
            if (null != mListDatas)
                mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            if (null != mListDatas)
                mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
            listview.setEmptyView(emptyView);
            setShowText(emptyView, getString(R.string.NoVideo));
        }
        if (adapter != null)
            adapter.setVideos(videos);
    }

    @Override
    public void updateCommentCount(int position, int videoId, int commentCount) {
        super.updateCommentCount(position, videoId, commentCount);
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getVideoId() == videoId) {
                    videos.get(i).setCommentCount(videos.get(i).getCommentCount() + commentCount);
                }
            }
        }
        if (adapter != null)
            adapter.setVideos(videos);
    }

    @Override
    public void updateShareCount(int position, int videoId, int shareCount) {
        super.updateShareCount(position, videoId, shareCount);
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getVideoId() == videoId) {
                    videos.get(i).setShareCount(videos.get(i).getShareCount() + shareCount);
                }
            }
        }
        if (adapter != null)
            adapter.setVideos(videos);
    }
}
