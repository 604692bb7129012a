/*
 * Shows the signed-in user's block list in a pull-to-refresh swipe list, with a tappable empty
 * view when there are no rows. getBlackList fetches the whole list in one request. After each
 * response, the empty view's text reports either no results or a network error, and pulling is
 * turned off while the list is empty, so a tap on the empty view becomes the way to reload. The
 * adapter and the callbacks share the users list, which onDestroy clears and nulls.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.BlackAdapter;
import co.drasafen.bean.User;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;

import com.android.wave.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.privolor.lib.SwipeListView;
import com.privolor.lib.pull.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import co.drasafen.vo.BlackUserVo;

public class BlackActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.mTvFameTitle)
    ATextView mTvFameTitle;
    @ViewInject(click = "onClick", id = R.id.mTvFameBack)
    public ImageButton mTvFameBack;
    @ViewInject(id = R.id.mTvFameList)
    PullToRefreshSwipeListView mTvFameList;

    BlackAdapter adapter;
    List<User> users;
    private SwipeListView listView;
    private Handler handler = new Handler();
    /**
     * pullType values for getBlackList; the request is unpaged, so a non-empty result replaces
     * the list for both.
     */
    int PULLDOWN = 0;
    int PULLUP = 1;
    /**
     * Placeholder the list shows when it has no rows; its text is set after every response.
     */
    View emptyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black);
        mTvFameTitle.setText(getString(R.string.BlockList));

        emptyView = View.inflate(this, R.layout.notice_word, null);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap here is the only way to reload once pulling has been turned off for an
                // empty list.
                LoadingDialog.show(BlackActivity.this);
                getBlackList(PULLDOWN);
            }
        });

        listView = (SwipeListView) mTvFameList.getRefreshableView();
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // emptyView was just added to the list's parent, because a ListView only displays an empty
        // view that is part of the layout.
        listView.setEmptyView(emptyView);
        users = new ArrayList<>();
        adapter = new BlackAdapter(this, users);
        listView.setAdapter(adapter);

        mTvFameList.setOnRefreshListener(new OnRefreshListener2<SwipeListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // A pull-down empties the list before the request, so after a failure it stays
                // empty and the empty view shows the network error.
                if (users != null) {
                    users.clear();
                }
                getBlackList(PULLDOWN);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                getBlackList(PULLUP);
            }

        });
        getBlackList(PULLDOWN);
        // Shown after the request has been started; both of its callbacks dismiss it.
        LoadingDialog.show(this);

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
     * 黑名单好友
     * 
     */
    final void getBlackList(final int pullType) {
        // pullType is not passed to the request; only the user id and token are sent.
        ApiClient.getDefaultService().getBlackList(user.getUser().getUserId(), user.getToken(),
                new AkkaCallBack<BlackUserVo>() {

                    @Override
                    public void success(BlackUserVo ret, Response response) {
                        super.success(ret, response);
                        if (isFinishing()) {
                            return;
                        }
                        LoadingDialog.dismiss();
                        if (mTvFameList != null) {
                            mTvFameList.onRefreshComplete();
                        }

                        // A nonzero errCode, or fields already nulled by onDestroy, skip the list
                        // update.
                        if (ret.getErrCode() == 0 && users != null && adapter != null) {
                            // On success, a non-empty result replaces the list: the request is
                            // unpaged, so a pull-up brings the whole list again.
                            if (ret.getBlockedUser() != null && ret.getBlockedUser().size() > 0) {
                                users.clear();
                            }
                            if (ret.getBlockedUser() != null) {
                                users.addAll(ret.getBlockedUser());
                            }
                            adapter.setUsers(users);
                        }

                        // Runs after every successful response, whatever the errCode; the text is
                        // visible only while the list has no rows.
                        setShowText(emptyView, getString(R.string.FoundNone));
                        // Example: an empty result leaves users empty, so both pull gestures turn
                        // off and only the empty view can reload; a single blocked user turns both
                        // pull directions back on.
                        if (users != null && users.size() <= 0) {
                            if (mTvFameList != null) {
                                mTvFameList.setMode(Mode.DISABLED);
                            }
                        } else {
                            if (mTvFameList != null) {
                                mTvFameList.setMode(Mode.BOTH);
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
                        // A failure keeps the current rows, so the error text shows only when the
                        // list was already empty.
                        setShowText(emptyView, getString(R.string.NetworkError));
                        if (users != null && users.size() <= 0) {
                            if (mTvFameList != null) {
                                mTvFameList.setMode(Mode.DISABLED);
                            }
                        } else {
                            if (mTvFameList != null) {
                                mTvFameList.setMode(Mode.BOTH);
                            }
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {

        // users must still be set here; nulling it afterwards makes late success callbacks skip
        // the list update.
        users.clear();

        users = null;
        handler = null;
        adapter = null;
        listView = null;
        mTvFameList = null;
        super.onDestroy();
    }

}
