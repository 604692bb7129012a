package co.drasafen;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.UserInfo;
import co.drasafen.fragment.url.UrlHelper;
import co.drasafen.media.VideoMedia1;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.UserPrefs;

import com.android.wave.annotation.utils.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Base of the screens: binds the @ViewInject fields when the layout is set, holds the logged-in
 * user, the end-of-list footer, the empty-view text and the autoplay of the video lists, and
 * answers the "close_mune" and "close_record" broadcasts.
 */
public class BaseActivity extends FragmentActivity {

    public static final String ACTION_CLOSE_MENU = "close_mune";
    public static final String ACTION_CLOSE_RECORD = "close_record";

    public UserInfo user;
    public Handler handler = new Handler();
    /**
     * The video list that isPlay and isScrollPlay work on.
     */
    public ListView listView;
    /**
     * The end-of-list footer added by addFooterText.
     */
    public View mFooterView;

    private ProgressDialog progressDialog;

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLOSE_MENU.equals(intent.getAction())) {
                closeMune();
            } else if (ACTION_CLOSE_RECORD.equals(intent.getAction())) {
                closeProcess();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserPrefs.getUserInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_MENU);
        filter.addAction(ACTION_CLOSE_RECORD);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        autoPlay.handler.removeCallbacks(autoPlay.execPlay);
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewUtils.initInjectedView(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ViewUtils.initInjectedView(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewUtils.initInjectedView(this);
    }

    public View find(int id) {
        return findViewById(id);
    }

    /**
     * Closes an open swipe row; screens with swipe lists add their own.
     */
    public void closeMune() {
    }

    /**
     * A video was handed to the upload ("close_record"); screens that make it also close.
     */
    public void closeProcess() {
        hideProgress();
    }

    public void showProgress(String title, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * May be called from any thread.
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The address of a stored file: keys without "http" are on the video storage.
     */
    public String getRealQiniuUrl(String url) {
        return UrlHelper.resolveUrl(url);
    }

    /**
     * Sets the text of an empty view made from notice_word.
     */
    public void setShowText(View emptyView, String text) {
        TextView textView = findTextView(emptyView);
        if (textView != null) {
            textView.setText(text);
        }
    }

    static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView child = findTextView(group.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Marks the end of the list: adds a footer (with the end text when showText, else blank room
     * under the last row) and stops loading more.
     */
    public void addFooterText(Context context, PullToRefreshBase<? extends ListView> list, boolean showText) {
        mFooterView = createFooterView(context, showText);
        list.getRefreshableView().addFooterView(mFooterView, null, false);
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    static View createFooterView(Context context, boolean showText) {
        TextView footer = new TextView(context);
        int padding = CommonUtil.dipToPixels(context, 15);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        if (showText) {
            footer.setText(R.string.NoData);
        }
        return footer;
    }

    /**
     * Autoplay on listView: plays once the list rests, releases the players while it moves.
     */
    final AutoPlayScrollListener autoPlay = new AutoPlayScrollListener() {
        @Override
        void isPlay(int state) {
            BaseActivity.this.isPlay(state);
        }
    };

    public void isScrollPlay() {
        listView.setOnScrollListener(autoPlay);
    }

    /**
     * Plays or releases the videos of listView (see playVideos).
     */
    public void isPlay(int state) {
        if (playVideos(listView, state)) {
            autoPlay.onlyPlayOneForInitMune = false;
        }
    }

    /**
     * The rows of list that hold a VideoViewHolder: 0 plays the video in the middle of the screen
     * (position 2), 1 only releases the players above and below it, 5 releases every player.
     * True when a video was started.
     */
    static boolean playVideos(ListView list, int state) {
        boolean started = false;
        if (list == null) {
            return false;
        }
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            // Topic, singer and advert rows hide their video part and are skipped.
            if (!(list.getChildAt(i).getTag() instanceof VideoViewHolder)
                    || ((VideoViewHolder) list.getChildAt(i).getTag()).videoParent.getVisibility() != View.VISIBLE) {
                continue;
            }
            VideoMedia1 videoView = ((VideoViewHolder) list.getChildAt(i).getTag()).videoView;
            switch (videoView.getScreenPosition()) {
                case 1:
                case 3:
                    if (videoView.getTag() != null) {
                        videoView.destroy();
                        videoView.setTag(null);
                    }
                    break;
                case 2:
                    if (state <= 0 && !videoView.isPlayerActive() && videoView.getTag() == null) {
                        started = true;
                        videoView.play();
                        videoView.setTag("play");
                    }
                    break;
                default:
                    break;
            }
            if (state == 5 && videoView.getTag() != null) {
                videoView.destroy();
                videoView.setTag(null);
            }
        }
        return started;
    }
}
