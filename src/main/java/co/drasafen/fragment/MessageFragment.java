/*
 * Shows the user's notifications in a paged pull-to-refresh list. initViews wires the tab group,
 * the pull listener and the empty view, then requests the first page. getMessageVo sends the
 * stored user id, token, marker and page size, and refresh clears marker to start over.
 */
package co.drasafen.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import co.drasafen.BaseFragment;
import co.drasafen.R;
import co.drasafen.adapter.MessageAdapter;
import co.drasafen.bean.MessageBean;
import co.drasafen.bean.UserInfo;
import co.drasafen.coustom.ARadioButton;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.ApiClient;
import co.drasafen.util.UserPrefs;

import com.android.wave.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {
    String TAG = "MessageFragment";


    @ViewInject(id = R.id.mListDatas)
    PullToRefreshListView mListDatas;


    @ViewInject(id = R.id.radioGroup)
    RadioGroup radioGroup;

    @ViewInject(id = R.id.radioFresh)
    ARadioButton radioFresh;

    @ViewInject(id = R.id.radioHold)
    ARadioButton radioHold;


    List<MessageBean> message = null;
    MessageAdapter adapter;

    /**
     * Notification paging cursor; empty means the first page.
     */
    String marker = "";

    int pageSize = 10;

    View emptyView = null;
    LayoutInflater mInflater;

    private boolean isAddFootView;


    @Override
    public void initLayout() {
        layoutId = R.layout.fragment_message_view;
    }

    @Override
    public void initViews(View mRootView) {
        currTag = "myMessage";
        LoadingDialog.show(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        radioGroup.setOnCheckedChangeListener(new MessageTabChangeListener(this));

        listview = mListDatas.getRefreshableView();

        emptyView = View.inflate(getActivity(), R.layout.notice_word, null);
        // The empty view starts with the no-video text and retries the load when tapped.
        setShowText(emptyView, getString(R.string.NoVideo));

        emptyView.setOnClickListener(new MessageRetryClickListener(this));
        message = new ArrayList<>();
        adapter = new MessageAdapter(getActivity(), message);
        mListDatas.setAdapter(adapter);
        mListDatas.setOnRefreshListener(new MessagePullListener(this));

        getMessageVo(0);


    }


    public void getMessageVo(final int what) {

        // Falls back to a new UserInfo when none is stored.
        UserInfo info = UserPrefs.getUserInfo() == null ? new UserInfo() : UserPrefs.getUserInfo();

        ApiClient.getDefaultService().getNotifications(info.getUser().getUserId(), UserPrefs.getToken2(), marker, pageSize, new MessageCallBack(this, what));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void refresh() {
        marker = "";
        getMessageVo(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current message list to the adapter each time the fragment resumes.
        if (adapter != null)
            adapter.setMessages(message);
    }
}
