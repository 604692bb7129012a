/*
 * A RelativeLayout that inflates a screen-sized friend picker, fetches the user's followings
 * through the API, and shows them in a list filtered by the search field. loadFriends has to be
 * called first: it stores the activity and user info, then either builds the adapter from the
 * users already held or shows a loading dialog and starts a request with an InviteFriendCallBack
 * that holds this layout. The search watcher does nothing until isDataLoaded is true. The submit
 * button reports a null account and order id 0 to the listener.
 */
package co.drasafen.coustom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.adapter.AtUserAdapter;
import co.drasafen.bean.User;
import co.drasafen.bean.UserInfo;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.util.CommonUtil;
import co.drasafen.network.ApiClient;

import com.android.wave.annotation.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendLinearLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * The screen width and height, used to make the inflated content fill the screen.
     */
    private float itemWidth;
    private float itemHeight;
    private View contentView;
    private Activity activity;
    private UserInfo userInfo;
    private List<User> filteredUsers;
    private AtUserAdapter adapter;
    private String logTag = "InviteFriendLinearLayout";
    private AEditText searchEdit;
    /**
     * The full, unfiltered list that the adapter is built on. It is created empty in init.
     */
    List<User> users;
    ListView listView;
    TextView noNetText;
    /**
     * Decides whether loadFriends reuses users or fetches them from the API.
     */
    boolean isDataLoaded = false;


    public InviteFriendLinearLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    CallBackListener callBackListener;

    public void setCallBackListent(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public InviteFriendLinearLayout(Context context) {
        // The shorter constructors chain to the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public InviteFriendLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public void init() {
        itemWidth = CommonUtil.getScreenWidth(getContext());
        itemHeight = CommonUtil.getScreenHeight(getContext());
        // Inflated with no parent, so the layout root's XML params are dropped and replaced by the
        // screen-sized params on the next line.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_at_frend, null);
        contentView.setLayoutParams(new LayoutParams((int) itemWidth, (int) itemHeight));
        addView(contentView);
        users = new ArrayList<>();
        // Must run after contentView has been inflated, because it looks up child views inside it.
        initViews();
    }

    public void initViews() {
        noNetText = (TextView) contentView.findViewById(R.id.tv_at_friend_no_net);
        listView = (ListView) contentView.findViewById(R.id.lv_at_friend_list);
        ImageView submit = (ImageView) contentView.findViewById(R.id.iv_at_friend_submit);
        submit.setOnClickListener(this);
        searchEdit = (AEditText) contentView.findViewById(R.id.aet_at_friend_import);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
    }

    public void loadFriends(UserInfo userInfo, Activity activity) {
        DLog.d(logTag, "isLoad------>" + isDataLoaded);
        // Each call shows the list again and hides the no-network text.
        listView.setVisibility(View.VISIBLE);
        noNetText.setVisibility(View.GONE);
        this.activity = activity;
        this.userInfo = userInfo;
        if (isDataLoaded) {
            setupAdapter(activity);
        } else {
            LoadingDialog.show(activity);
            int fanId = userInfo.getUser().getUserId();
            // Requests 50 followings for the user's id, with an empty string argument and the
            // user's token.
            ApiClient.getDefaultService().getFollowings(fanId, "", 50, userInfo.getToken(), new InviteFriendCallBack(this,userInfo,activity));
        }
    }

    void setupAdapter(Activity activity) {
        // The adapter is built once over users and reused afterwards, while a new item-click
        // listener is attached on every call.
        if (adapter == null) {
            adapter = new AtUserAdapter(activity, users);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new InviteFriendItemClickListener(this));
    }

    public interface CallBackListener {
        void onCallBack(String account, int orderId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_at_friend_submit:
                if (callBackListener != null) {
                    callBackListener.onCallBack(null, 0);
                }
                break;
        }
    }

    /**
     * Case-sensitive substring match against the trimmed keyword, so a blank keyword keeps every
     * user. The same filteredUsers list is cleared and refilled each time. Nothing is shown until
     * adapter exists.
     */
    private void filterUsers(String keyWord) {
        DLog.d(logTag, "开始补全data");
        if (filteredUsers == null) {
            filteredUsers = new ArrayList<>();
        }
        filteredUsers.clear();
        for (int i = 0; i < users.size(); i++) {
            // The keyword is trimmed but case is kept. For example, " ab " matches "cabin" but not
            // "AB".
            if (users.get(i).getUserName().contains(keyWord.trim())) {
                filteredUsers.add(users.get(i));
            }
        }
        if (adapter != null) {
            adapter.setUsers(filteredUsers);
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text restores the full users list rather than filtering it.
            if (isDataLoaded) {
                // Whitespace-only text is not empty, so it goes to filterUsers, where it trims to
                // "" and matches every user.
                if (!"".equals(charSequence.toString())) {
                    filterUsers("" + charSequence);
                } else {
                    if (adapter != null) {
                        adapter.setUsers(users);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
