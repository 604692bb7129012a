/*
 * Shows the chat thread attached to one notification and lets the user post replies to it.
 * onCreate reads the notification as JSON from the "message" intent extra and binds the shared
 * chats list to the adapter. It then loads the thread, and getChats and submitChat both pass the
 * user id, token and notification id to the default API service. The marker string decides how
 * getChats merges results: empty means replace the whole list, otherwise the new page is
 * prepended. The loading dialog opened in onCreate is closed by the first response, success or
 * failure.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.SystemMsgAdapter;
import co.drasafen.bean.ChatBean;
import co.drasafen.bean.MessageBean;
import co.drasafen.coustom.AEditText;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.vo.ChatVo;
import co.drasafen.vo.ChatsVo;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Desc:系统消息界面
 */
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This same list instance backs the adapter and is handed back through setMessages after every
     * change, so it is modified in place and never reassigned.
     */
    List<ChatBean> chats;
    @ViewInject(id = R.id.mListDatas)
    PullToRefreshListView mListDatas;
    @ViewInject(id = R.id.mTvFameTitle)
    ATextView mTvFameTitle;
    @ViewInject(click = "onClick", id = R.id.mTvFameBack)
    ImageButton mTvFameBack;

    @ViewInject(id = R.id.content)
    AEditText content;
    @ViewInject(click = "onClick", id = R.id.submit)
    ImageView submit;

    ListView listView;
    SystemMsgAdapter adapter;

    /**
     * Empty means the next getChats replaces the list; otherwise it holds the chat id of the first
     * entry in the latest response and is sent as the paging position.
     */
    String marker = "";
    MessageBean message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        mTvFameTitle.setText(getString(R.string.SystemInformation));

        // Every request in this screen uses this bean's notification id.
        message = JSONObject.parseObject(getIntent().getStringExtra("message"), MessageBean.class);
        chats = new ArrayList<>();
        adapter = new SystemMsgAdapter(this, chats);
        getChats();
        listView = mListDatas.getRefreshableView();
        listView.setAdapter(adapter);
        LoadingDialog.show(this, "");
        // Pull-down keeps the current marker, so the next page is prepended to the list; pull-up
        // clears it, so the whole thread is reloaded.
        mListDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getChats();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                marker = "";
                getChats();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvFameBack:
                finish();
                break;
            case R.id.submit:
                submitChat();
                break;

        }
    }

    /**
     * The callbacks end the pull-to-refresh animation and close the loading dialog on both success
     * and failure; a nonzero error code leaves the list untouched.
     */
    void getChats() {
        ApiClient.getDefaultService().getNotificationChats(user.getUser().getUserId(), message.getNotificationId(), marker, user.getToken(), new AkkaCallBack<ChatsVo>() {
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                mListDatas.onRefreshComplete();
                LoadingDialog.dismiss();
            }

            @Override
            public void success(final ChatsVo vo, Response response) {
                super.success(vo, response);
                if (vo.getErrCode() == 0) {
                    // The marker is checked before it is overwritten below, so an empty marker
                    // means this was a full reload and old entries are dropped.
                    if (TextUtils.isEmpty(marker)) {
                        chats.clear();
                    }
                    if (vo.getChats() != null && vo.getChats().size() > 0) {
                        // New chats go to the front and the selection jumps past them. For
                        // example, with 20 chats shown and 10 returned, the list grows to 30 and
                        // selection 10 keeps the previously first row in view. The post defers
                        // this until the list has taken in the new rows.
                        marker = "" + vo.getChats().get(0).getChatId();
                        chats.addAll(0, vo.getChats());
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(vo.getChats().size());
                            }
                        });
                    }
                    adapter.setMessages(chats);
                }
                mListDatas.onRefreshComplete();
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Blank input only shows a toast and sends nothing.
     */
    void submitChat() {
        String text = content.getText().toString();

        if (TextUtils.isEmpty(text)) {
            CommonUtil.showToast(SystemMessageActivity.this, getString(R.string.PleseInput));
            return;
        } else {
            LoadingDialog.show(SystemMessageActivity.this);
            ApiClient.getDefaultService().sendNotificationChat(user.getUser().getUserId(), message.getNotificationId(), text, user.getToken(), new AkkaCallBack<ChatVo>() {
                @Override
                public void success(ChatVo vo, Response response) {
                    super.success(vo, response);
                    if (vo.getErrCode() == 0) {
                        // The response carries a single ChatBean, which is appended at the end of
                        // the thread.
                        chats.add(vo.getChats());
                        adapter.setMessages(chats);
                    }
                    // These steps run even when the error code is nonzero, so the input is cleared
                    // and the list scrolls to the end either way.
                    listView.setSelection(adapter.getCount());
                    content.setText("");
                    CommonUtil.hideKeyboard(SystemMessageActivity.this);
                    LoadingDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    LoadingDialog.dismiss();
                }
            });
        }
    }
}
