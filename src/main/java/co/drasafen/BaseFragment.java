package co.drasafen;

import android.view.View;
import android.widget.ListView;

import co.drasafen.bean.UserInfo;
import co.drasafen.util.UserPrefs;

import com.android.wave.annotation.activity.AnnotationFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * Base of the main tabs: the logged-in user, the tab tag, the end-of-list footer, the empty-view
 * text and the autoplay of the video list; the hooks the main screen calls on the
 * "close_mune", "update_comment_count" and "update_share_count" broadcasts.
 */
public class BaseFragment extends AnnotationFragment {

    public UserInfo user;
    /**
     * The tag of the tab ("myHome", "mySearch", "myMessage", "myAccount").
     */
    public String currTag;
    public String check;
    /**
     * The list that isPlay and isScrollPlay work on.
     */
    public ListView listview;
    /**
     * The end-of-list footer added by addFooterText.
     */
    public View mFooterView;


    @Override
    public void initLayout() {
        user = UserPrefs.getUserInfo();
    }

    @Override
    public void initViews(View rootView) {
    }

    /**
     * Sets the text of an empty view made from notice_word.
     */
    public void setShowText(View emptyView, String text) {
        android.widget.TextView textView = BaseActivity.findTextView(emptyView);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Marks the end of the list: adds a footer (with the end text when showText, else blank room
     * under the last row) and stops loading more.
     */
    public void addFooterText(PullToRefreshBase<? extends ListView> list, boolean showText) {
        mFooterView = BaseActivity.createFooterView(mContext, showText);
        list.getRefreshableView().addFooterView(mFooterView, null, false);
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Loading more only makes sense once the list holds something.
     */
    public void isEnableRefresh(List<?> list, PullToRefreshBase<?> view) {
        if (list.size() <= 0) {
            view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            view.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Autoplay on listview: plays once the list rests, releases the players while it moves.
     */
    final AutoPlayScrollListener autoPlay = new AutoPlayScrollListener() {
        @Override
        void isPlay(int state) {
            BaseFragment.this.isPlay(state);
        }
    };

    public void isScrollPlay() {
        listview.setOnScrollListener(autoPlay);
    }

    /**
     * Plays or releases the videos of listview (see BaseActivity.playVideos).
     */
    public void isPlay(int state) {
        if (BaseActivity.playVideos(listview, state)) {
            autoPlay.onlyPlayOneForInitMune = false;
        }
    }

    /**
     * Closes an open swipe row ("close_mune"); tabs with swipe lists add their own.
     */
    public void closeMenu() {
    }

    /**
     * A video's comment count changed by count ("update_comment_count"); tabs with videos add
     * it to their rows.
     */
    public void updateCommentCount(int action, int videoId, int count) {
    }

    /**
     * A video's share count changed by count ("update_share_count").
     */
    public void updateShareCount(int action, int videoId, int count) {
    }

    @Override
    public void onDestroyView() {
        autoPlay.handler.removeCallbacks(autoPlay.execPlay);
        super.onDestroyView();
    }
}
