/*
 * Shows a paged, pull-to-refresh list of the users that one user follows. That user is the
 * "userId" intent extra when present, otherwise the signed-in user. getFollow fetches pages of
 * ten, using marker as a cursor that a pull-down resets and each non-empty page advances, and it
 * fills the users list the adapter shows. onDestroy nulls the list and the views, and the
 * callbacks check for that before touching them.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.AtUserAdapter;
import co.drasafen.bean.User;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.vo.FollowVo;

import com.android.wave.annotation.ViewInject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.privolor.lib.SwipeListView;
import com.privolor.lib.pull.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AtUserActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.mTvFameTitle)
    ATextView mTvFameTitle;
    @ViewInject(click = "onClick", id = R.id.mTvFameBack)
    public ImageButton mTvFameBack;
    @ViewInject(id = R.id.mTvFameList)
    PullToRefreshSwipeListView mTvFameList;

    AtUserAdapter adapter;
    List<User> users;
    private SwipeListView listView;
    private Handler handler = new Handler();
    /**
     * Cursor for the next page: the id of the last user received, as text; an empty string
     * requests the first page.
     */
    String marker = "";
    int pagesize = 10;
    /**
     * Stays -1 when no userId extra is passed, and getFollow then lists the signed-in user's
     * followings.
     */
    int userId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black);
        mTvFameTitle.setText("关注");// 我关注的朋友
        // The arguments pick only the end loading layout, so these labels apply to pulling up for
        // more, not to refreshing.
        ILoadingLayout loadingLayout = mTvFameList.getLoadingLayoutProxy(false,
                true);
        loadingLayout.setPullLabel("上拉加载更多...");
        loadingLayout.setRefreshingLabel("正在载入...");
        loadingLayout.setReleaseLabel("放开立即加载...");
        users = new ArrayList<>();
        userId = getIntent().getIntExtra("userId", -1);
        adapter = new AtUserAdapter(this, users);
        listView = (SwipeListView) mTvFameList.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setAutoSwipeItem(true, null);
        mTvFameList.setOnRefreshListener(new OnRefreshListener2<SwipeListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // Resetting the cursor makes a pull-down fetch the first page again, and type 0
                // tells the callback to replace the list.
                marker = "";
                getFollow(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                getFollow(1);
            }

        });

        getFollow(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mTvFameBack:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * type 0 replaces the list with the page received; 1 appends the page to it.
     */
    final void getFollow(final int type) {
        int fuserId = -1;
        int myUserId = user.getUser().getUserId();
        if (userId > -1) {
            fuserId = userId;
        } else {
            fuserId = myUserId;
        }
        ApiClient.getDefaultService().getFollowings(fuserId, marker, pagesize, user.getToken(),
                new AkkaCallBack<FollowVo>() {

                    @Override
                    public void success(FollowVo ret, Response response) {
                        super.success(ret, response);
                        // users is null once onDestroy has run, so a response that arrives after
                        // teardown is dropped.
                        if (isFinishing() || users == null) {
                            return;
                        }
                        LoadingDialog.dismiss();
                        if (mTvFameList != null) {
                            mTvFameList.onRefreshComplete();
                        }

                        if (ret.getErrCode() == 0) {
                            // An empty page changes nothing, even on a pull-down, so the earlier
                            // rows and marker stay; the adapter is still refreshed below.
                            if (ret.getFollows().size() > 0) {
                                if (type == 0) {
                                    users.clear();
                                }
                                // Example: a page whose last user has id 57 sets marker to "57",
                                // and the next pull-up sends that value.
                                marker = ret.getFollows().get(ret.getFollows().size() - 1)
                                        .getUserId()
                                        + "";
                                users.addAll(ret.getFollows());
                            }
                            if (adapter != null) {
                                adapter.setUsers(users);
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        if (isFinishing()) {
                            return;
                        }
                        if (mTvFameList != null) {
                            mTvFameList.onRefreshComplete();
                        }
                        LoadingDialog.dismiss();
                        CommonUtil.showNetworkError(AtUserActivity.this.getApplicationContext());
                    }

                });
    }

    /**
     * Besides the base behaviour, calls closeItem on the list while it still exists; onDestroy
     * nulls it.
     */
    @Override
    public void closeMune() {
        super.closeMune();
        if (listView != null) {
            listView.closeItem();
        }
    }

    /**
     * Nulling the fields lets late callbacks find users or mTvFameList null and skip their work;
     * users.clear() relies on onCreate having set the list.
     */
    @Override
    protected void onDestroy() {

        users.clear();

        users = null;
        handler = null;
        adapter = null;
        listView = null;
        mTvFameList = null;
        super.onDestroy();
    }

}
