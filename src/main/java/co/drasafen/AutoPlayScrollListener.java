package co.drasafen;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * Autoplay of a video list, for BaseActivity and BaseFragment: plays once the list has rested
 * APP.playDelay one-second ticks, releases the players while it moves. Until a first video has
 * started, every scroll plays at once.
 */
abstract class AutoPlayScrollListener implements AbsListView.OnScrollListener {

    final Handler handler = new Handler();
    boolean onlyPlayOneForInitMune = true;
    int execTime = 0;

    final Runnable execPlay = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            execTime++;
            if (execTime > APP.playDelay) {
                execTime = 0;
                handler.removeCallbacks(this);
                isPlay(0);
            }
        }
    };

    /** The owner's isPlay: 0 plays, 1 releases the players off the middle. */
    abstract void isPlay(int state);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            handler.post(execPlay);
        } else {
            execTime = 0;
            handler.removeCallbacks(execPlay);
            isPlay(1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onlyPlayOneForInitMune) {
            isPlay(0);
        } else {
            execTime = 0;
            handler.removeCallbacks(execPlay);
            isPlay(1);
        }
    }
}
