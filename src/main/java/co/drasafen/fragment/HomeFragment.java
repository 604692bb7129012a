/*
 * Shows the home feed: a pull-to-refresh list of mixed items, with a header that holds a swipeable
 * list of pending uploads. The fragment binds to VideoUploadService while its view exists. Every
 * upload event, plus start, resume, pause and pull-down, redraws the upload header through a task
 * posted to the UI thread. The feed is paged by two values, marker and recommendPage. Both are
 * reset before a first page is requested with PULLDOWN, and uploadComplete does the same so that a
 * finished upload reloads the feed.
 */
package co.drasafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import co.drasafen.BaseFragment;
import co.drasafen.R;
import co.drasafen.activity.MainActivity;
import co.drasafen.adapter.HomeAdapter;
import co.drasafen.adapter.UploadAdapter;
import co.drasafen.bean.UploadBean;
import co.drasafen.bean.VideoBean;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.media.MediaPlayerManager;
import co.drasafen.network.ApiClient;
import co.drasafen.service.VideoUploadService;
import co.drasafen.util.UploadManager2;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privolor.lib.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐
 * <p/>
 * Home
 */
public class HomeFragment extends BaseFragment implements VideoUploadService.UploadListener, PullToRefreshBase.OnRefreshListener2 {


    @ViewInject(id = R.id.mListDatas)
            PullToRefreshListView mListDatas;
    /**
     * Feed cursor sent with getHomepage; empty requests the first page.
     */
    String marker = "";

    private int pageNum = 10;
    /**
     * Recommendation page index sent alongside marker and reset to 0 together with it.
     */
    int recommendPage = 0;

    private final int PULLDOWN = 0;
    private final int PULLUP = 1;

    View emptyView = null;

    private SwipeListView mLvUpload;
    HomeAdapter adapter;

    /**
     * Feed items of mixed types; only VideoBean entries are changed by the count methods.
     */
    List<Object> allData;

    private View mHeader;

    View vHander;

    String TAG = "HomeFragment";

    private boolean isNoNetworkConnection = false;


    @Override
    public void initLayout() {
        super.initLayout();
        layoutId = R.layout.fragment_home_view;
    }

    @Override
    public void initViews(View mRootView) {
        LoadingDialog.show(getActivity());
        currTag = "myHome";
        check = "myHome";
        listview = mListDatas.getRefreshableView();

        // Inflated against the list without attaching it, then given list layout params so it can
        // be added as a header row.
        mHeader = ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.head_home_fragment, mListDatas, false);

        mLvUpload = (SwipeListView) mHeader.findViewById(R.id.mLvUpload);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mHeader.setLayoutParams(lp);

        // Added before initDataList sets the adapter, which ListView requires on older platform
        // versions.
        listview.addHeaderView(mHeader);


        emptyView = View.inflate(getActivity(), R.layout.notice_follow_official, null);

        isScrollPlay();

        initDataList();
        setListenerForWidget();

        // Pulling stays off while the first page loads.
        mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);

        getHome(PULLDOWN);

        listview.setCacheColorHint(Color.parseColor("#00000000"));
    }

    void initDataList() {
        allData = new ArrayList<>();
        adapter = new HomeAdapter(getActivity(), allData);
        mListDatas.setAdapter(adapter);


        uploadList = new ArrayList<UploadBean>();
        // Starts with the uploads UploadManager2 currently holds.
        uploadList.addAll(UploadManager2.getUploads());


        uploadAdapter = new UploadAdapter(getActivity(), uploadList, myBinder, mLvUpload);
        mLvUpload.setAdapter(uploadAdapter);

        mLvUpload.setOnItemClickListener(new UploadItemClickListener(this));
    }


    void setListenerForWidget() {

        // BIND_AUTO_CREATE starts the service if it is not running; onDestroyView releases this
        // binding.
        getActivity().bindService(new Intent(getActivity(), VideoUploadService.class), connection, Context.BIND_AUTO_CREATE);

        mListDatas.setOnRefreshListener(this);
        mListDatas.setRefreshing(true);

        emptyView.setOnClickListener(new FollowOfficialClickListener(this));

    }


    List<UploadBean> uploadList;
    UploadAdapter uploadAdapter;

    VideoUploadService.UploadBinder myBinder;


    /**
     * Created along with the fragment, so the same object serves both bindService and
     * unbindService.
     */
    ServiceConnection connection = new UploadServiceConnection(this);


    @Override
    public void onUploadSuccess(List<UploadBean> uploadList) {

        showOnUiThread(uploadList);

    }

    @Override
    public void onUploadError(List<UploadBean> uploadList) {
        showOnUiThread(uploadList);
    }

    @Override
    public void onUploadProgress(List<UploadBean> uploadList) {
        showOnUiThread(uploadList);
    }

    /**
     * Redraws the header, then hands the new upload to the binder. myBinder must be non-null by
     * this point.
     */
    @Override
    public void hasNewAdd(UploadBean upload) {
        showOnUiThread(uploadList);

        myBinder.retryUpload(upload);
    }


    @Override
    public void onStart() {
        super.onStart();
        showOnUiThread(uploadList);
    }

    public void updateVideo() {
        showOnUiThread(UploadManager2.getUploads());
    }

    /**
     * Resets both paging values and calls isPlay(5). It then redraws the uploads and reloads the
     * first feed page under a loading dialog.
     */
    @Override
    public void uploadComplete(List<UploadBean> uploadList) {
        recommendPage = 0;
        marker = "";
        isPlay(5);

        showOnUiThread(uploadList);

        LoadingDialog.show(getActivity(), "");
        getHome(PULLDOWN);
    }

    /**
     * Upload callbacks and lifecycle methods all redraw through this method. It posts a
     * DraftLoadTask to the activity's UI thread, so getActivity() must be non-null when it is
     * called.
     */
    public void showOnUiThread(final List<UploadBean> list) {

        DraftLoadTask task = new DraftLoadTask(this);
        getActivity().runOnUiThread(task);

    }


    @Override
    public void onPullDownToRefresh(final PullToRefreshBase pullToRefreshBase) {
        // Both cursors are reset so that getHome(PULLDOWN) fetches the first page.
        marker = "";
        recommendPage = 0;
        showOnUiThread(null);
        getHome(PULLDOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        getHome(PULLUP);
    }


    @Override
    public void onResume() {

        super.onResume();

        mLvUpload.setFirstItemSwipe(true);

        showOnUiThread(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerManager.release();

        showOnUiThread(null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (connection != null) {
            // Pairs with the bindService call in setListenerForWidget.
            getActivity().unbindService(connection);
        }

    }


    public void getHome(final int what) {
        // Sends marker, page size and recommendPage with the user id and token. what reaches
        // HomeVideoCallBack to tell a first page from a next page.
        ApiClient.getDefaultService().getHomepage(user.getUser().getUserId(), marker, pageNum, recommendPage, user.getUser().getUserId(), user.getToken(), new HomeVideoCallBack(this, what));

    }


    @Override
    public void updateCommentCount(int Action, int videoId, int newComment) {
        super.updateCommentCount(Action, videoId, newComment);


        if (allData != null) {

            // Skips non-video items; every VideoBean with the given id gets newComment added.
            for (Object data : allData) {
                if (data instanceof VideoBean) {
                    VideoBean video = (VideoBean) data;
                    DLog.e("upload", "->:" + video.getVideoId() + "->:" + videoId + "->:" + newComment);
                    if (video.getVideoId() == videoId) {
                        video.setCommentCount(video.getCommentCount() + newComment);
                    }
                }
            }
        }

        if (adapter != null) {
            adapter.setItems(allData);
        }
    }

    @Override
    public void updateShareCount(int Action, int videoId, int newShare) {
        super.updateShareCount(Action, videoId, newShare);


        if (allData != null) {

            // Same matching rule as updateCommentCount, applied to share counts.
            for (int i = 0; i < allData.size(); i++) {
                if (allData.get(i) instanceof VideoBean) {
                    VideoBean video = (VideoBean) allData.get(i);
                    if (video.getVideoId() == videoId) {
                        video.setShareCount(video.getShareCount() + newShare);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.setItems(allData);
        }
    }

    @Override
    public void closeMenu() {
        // Also closes any swiped-open row in the upload header.
        super.closeMenu();

        if (mLvUpload != null) {
            mLvUpload.closeItem();
        }
    }


}
