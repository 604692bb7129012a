/*
 * Lays out one VTrackEditer per cell of a VideoTemplate inside a FrameLayout, draws 5 px white
 * grid lines between them, and coordinates their playback. buildTracks creates the tracks and
 * registers this grid as each one's edit and play listener. The tracks report selection, edit,
 * ready, play, pause and stop back through the callbacks here, which turn them into grid-level
 * VGridListener events. readyCount and playState are shared across those callbacks, and a
 * PlaybackThread polls the furthest track position while playState is not STOP. onSizeChanged
 * repositions the tracks and redraws the lines once the real size is known.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import co.drasafen.R;
import co.drasafen.util.CommonUtil;

import com.android.wave.annotation.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class VGrid extends FrameLayout implements VTrack.PlayListener, VTrackEditer.VTrackEditListener {

    /**
     * Holds the track views in the same order as template.getCells(); onSizeChanged pairs them by
     * index, so both lists must keep the same length and order.
     */
    private List<VTrackEditer> tracks = new ArrayList<>();
    private VGridListener listener;
    /**
     * Written from the track callbacks and read by PlaybackThread on its own thread; STOP ends
     * that thread's loop.
     */
    private PlayState playState = PlayState.STOP;

    /**
     * Set only by onSelected; onEdit passes it to OnImport.
     */
    private VTrackEditer selectedTrack = null;

    public VGrid(Context context) {
        super(context);
        // No template is set yet, so buildTracks falls back to the default one; the view has no
        // size yet either, so the layout params are computed again in onSizeChanged.
        buildTracks("");
    }

    public PlayState getPlayState() {
        return playState;
    }

    public List<VTrackEditer> getTracks() {
        return tracks;
    }

    public VGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildTracks("");
    }

    public VGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildTracks("");
    }

    public VideoTemplate getTemplate() {
        return template;
    }

    public void setVTemplate(VideoTemplate template,String tag) {
        // Stops the old tracks while the list still holds them; buildTracks then removes their
        // views and adds new ones for the new template.
        stopAllTracks();
        this.template = template;
        tracks.clear();
        buildTracks(tag);
    }

    private VideoTemplate template;

    /**
     * Compares by equals, whereas onSelected compares by reference; this method does not change
     * selectedTrack.
     */
    public void deselectOthers(VTrackEditer me){
        for (int i=0;i<tracks.size();i++){
            VTrackEditer t = tracks.get(i);
            if(!t.equals(me))
                t.setSelected(false);
        }
    }

    public VTrackEditer getSelectedTrack() {
        return selectedTrack;
    }

    public void setOnClickVTrackListener(VGridListener listener) {
        this.listener = listener;
    }

    private void buildTracks(String label) {
        this.setBackgroundResource(R.mipmap.record_bg);
        if (template == null)
            template = VideoTemplate.getDefaultTemplate();
        // Removes both the old tracks and the old grid lines before the cells are added again.
        this.removeAllViews();
        List<TemplateCell> cells = template.getCells();
        for (int i = 0; i < cells.size(); i++) {
            final TemplateCell cell = cells.get(i);
            VTrackEditer t = new VTrackEditer(getContext());
            t.setOnVTrackEditListener(this);
            t.setOnVTrackPlayListener(this);
            Log.d("VGrid", "setOnClickListener...");
            RectF rect = cell.computeBounds(this.getWidth(), this.getHeight(), template.getColumns(), template.getRows());
            LayoutParams p = new LayoutParams((int) rect.width(), (int) rect.height());
            // Each track is placed by its left and top margins, so the cell rectangle's left and
            // top become absolute offsets inside this FrameLayout.
            p.setMargins((int)rect.left, (int)rect.top, 0, 0);
            t.setLayoutParams(p);
            t.setCell(cell);
            tracks.add(t);
            this.addView(t);

            // Each cell adds a horizontal line along its top edge and a vertical line along its
            // left edge, sized by its spans; the call after the loop adds the outer borders.
            addGridLines(rect, cell.getColumnSpan(), cell.getRowSpan(), template);
        }
        // Passing -1000 for the spans selects the border branch in addGridLines, which ignores the
        // null rect and builds its own.
        addGridLines(null, -1000, -1000,template);
    }

    /**
     * Adds a horizontal and a vertical white line; values of -1000 or less draw the outer border lines.
     */
    public void addGridLines(RectF rect, int w, int h, VideoTemplate template){
        View v = new View(getContext());
        // Line length is screen width / columns * span. For example, 1080 / 2 columns * span 1 = 540 px.
        // Integer division drops the remainder.
        int width = (CommonUtil.getScreenWidth(getContext())/(template.getColumns()))*w;

        // In the border case the horizontal line spans the full screen width at top = screen
        // width, which puts it at the bottom of a square that is one screen width on each side.
        if (w <= -1000) {
            width = CommonUtil.getScreenWidth(getContext());
            rect = new RectF();
            rect.left = 0;
            rect.top = width;
        }
        // Lines are 5 px thick and shifted 5 px up and left, so they sit just above and left of
        // the cell edge.
        LayoutParams p = new LayoutParams(width, 5);
        p.setMargins((int)rect.left - 5, (int)rect.top - 5, 0, 0);
        v.setLayoutParams(p);
        v.setBackgroundColor(Color.WHITE);
        this.addView(v);

        // The height also divides the screen width, here by rows, so the grid is treated as a
        // square; e.g. 1080 / 3 rows * span 2 = 720 px.
        int height = (CommonUtil.getScreenWidth(getContext())/(template.getRows()))*h;

        if (w <= -1000) {
            // In the border case this builds a full-length vertical line at left = screen width
            // and top = 5; after the 5 px shift it runs down the right edge from y = 0.
            height = CommonUtil.getScreenWidth(getContext());
            rect = new RectF();
            rect.left = height;
            rect.top = 5;
        }
        View vv = new View(getContext());
        LayoutParams pp = new LayoutParams(5, height);
        pp.setMargins((int)rect.left - 5, (int)rect.top - 5, 0, 0);
        vv.setLayoutParams(pp);
        vv.setBackgroundColor(Color.WHITE);
        this.addView(vv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid lines of the previous size are removed; only the track views stay.
        for (int i = getChildCount() - 1; i >= 0; i--)
            if (!tracks.contains(getChildAt(i)))
                removeViewAt(i);
        // A track index past the end of the cell list would throw here.
        List<TemplateCell> cells = template.getCells();
        for (int i = 0; i < tracks.size(); i++) {
            final TemplateCell cell = cells.get(i);
            RectF rect = cell.computeBounds(this.getWidth(), this.getHeight(), template.getColumns(), template.getRows());
            LayoutParams p = new LayoutParams((int) rect.width(), (int) rect.height());
            p.setMargins((int)rect.left, (int)rect.top, 0, 0);

            VTrackEditer t = tracks.get(i);
            if (t != null)
                t.setLayoutParams(p);
            // The lines are re-added at the new size after the old ones were removed above, so
            // repeated size changes do not stack lines.
            addGridLines(rect, cell.getColumnSpan(), cell.getRowSpan(), template);
        }
        addGridLines(null, -1000, -1000,template);
    }

    public void playAllTracks() {
        Log.i("VGrid", "startPlayAllTracks");
        // Does nothing while already playing; from STOP or PAUSE every track is told to play
        // again.
        if(playState != PlayState.PLAY) {
            for (VTrackEditer vTrack : tracks) {
                vTrack.setNeedPause(true);
                vTrack.play();
            }
            playState = PlayState.PLAY;
        }
    }

    public void stopAllTracks() {
        Log.i("VGrid", "stopPlayAllTracks");
        for (VTrackEditer vTrack: tracks) {
            vTrack.stop();
            vTrack.setPrviewMode(false);
        }
        playState = PlayState.STOP;

        for (VTrackEditer vTrack: tracks) {
            vTrack.setPrviewMode(false);
        }
        // The next round of onReady calls then counts all tracks again from zero before any track
        // is resumed.
        this.readyCount = 0;
    }

    public long getMaxDuration() {
        // Durations of -1 are skipped; with no tracks, or no known duration, the result is 0.
        long max = 0;
        for (VTrackEditer vTrack: tracks) {

            long value = vTrack.getDuration();
            if (value != -1 && value > max) {
                max = value;
            }
        }
        return max;
    }

    public long getMaxPosition() {
        // When no track reports a position (all -1, or no tracks) the result stays -1, which
        // PlaybackThread takes as the end of playback.
        long max = -1;
        for (VTrackEditer vTrack: tracks) {
            long value = vTrack.getCurrentPosition();
            if (value != -1 && value > max)
                max = value;
        }

        return max;
    }

    @Override
    public void onSelected(VTrack vTrack){
        Log.d("VGrid","Selected");
        // The cast holds because buildTracks registers this listener only on VTrackEditer
        // instances.
        selectedTrack = (VTrackEditer) vTrack;
        for(VTrack v : tracks){
            if(v != selectedTrack){
                v.setSelected(false);
            }
        }
        if(listener != null){
            listener.OnSelected(this,selectedTrack);
        }
    }

    @Override
    public void onEdit(VTrack vTrack) {
        Log.d("VGrid","onImport");
        if(listener != null){
            // Passes selectedTrack rather than the track that raised the edit, so it is null until
            // a track has been selected.
            listener.OnImport(this,selectedTrack);
        }
    }

    @Override
    public void onStop(VTrack vTrack) {
        Log.d("VGrid","onCompletion");
        // Only the last track to stop gets past this check, because any track not yet in STOP
        // returns early; earlier stops stay silent.
        for(VTrack t:tracks){
            if(t.getState() != PlayState.STOP)
                return;
        }
        if(listener != null)
            listener.OnPlayCompletion(this);

        this.playState = PlayState.STOP;
        // As in stopAllTracks, the next playback waits for all tracks to be ready again.
        this.readyCount = 0;

        for(VTrack t : tracks){
            t.setPrviewMode(false);
        }
    }

    @Override
    public void onPause(VTrack vTrack) {
        Log.d("VGrid","onPause");
        // Only tracks whose cell tag is non-empty are checked; OnPlayPause fires once all of those
        // are paused, and untagged tracks never hold it back.
        for(VTrack t:tracks){
            if(!TextUtils.isEmpty(t.getCell().getTag())) {
                if (t.getState() != PlayState.PAUSE)
                    return;
            }
        }
        if(listener != null)
            listener.OnPlayPause(this);
    }

    @Override
    public void onPlay(VTrack vTrack) {
        Log.d("VGrid","onStart");
        for(VTrack t:tracks){
            if(!TextUtils.isEmpty(t.getCell().getTag())) {
                if (t.getState() != PlayState.PLAY) {
                }
            }
        }
        // Every track reports onPlay; one polling thread serves them all.
        if (playThread == null || !playThread.isAlive()) {
            playThread = new PlaybackThread();
            playThread.start();
        }
        if(listener != null)
            listener.OnPlayStart(this);
    }

    PlaybackThread playThread;


    private class PlaybackThread extends Thread {

        @Override
        public void run() {


            // Read once when the thread starts and reused in every progress report.
            long maxDuration = getMaxDuration();
            long lastPosition = -1;
            while (true) {
                try {
                    if (playState == PlayState.STOP) {
                        break;
                    }
                    if (playState == PlayState.PAUSE) {
                        Thread.sleep(10);
                        continue;
                    }

                    long position = getMaxPosition();
                    // A negative value means no track has a position any more; the grid reports
                    // position equal to duration, then the thread exits.
                    if (position < 0) {
                        listener.OnPlayPostion(VGrid.this, maxDuration, maxDuration);
                        break;
                    } else if (position <= lastPosition) {
                        continue;
                    }

                    if (listener != null)
                        listener.OnPlayPostion(VGrid.this, maxDuration, position);
                    lastPosition = position;

                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts onReady calls since the last stop or completion.
     */
    int readyCount = 0;

    @Override
    public void onReady(VTrack vTrack) {
        readyCount++;
        DLog.e("readyCount:" + readyCount);
        // Once every track has reported ready, the tracks with a non-empty cell tag are resumed
        // together; the count is not reset here, so any later onReady before a stop resumes them
        // again.
        if (readyCount >= tracks.size()) {
            for (VTrackEditer track : tracks) {
                if (!TextUtils.isEmpty(track.getCell().getTag())) {
                    track.resume();
                }
            }
        }

    }

    /**
     * OnPlayPostion is called from PlaybackThread; the other callbacks are called from the track
     * callbacks in this class.
     */
    public interface VGridListener {
        /**
         * 播放开始
         */
        void OnPlayStart(VGrid grid);

        /**
         * 播放更新
         */
        void OnPlayPostion(VGrid grid, long duration, long position);

        /**
         * 播放完成
         */
        void OnPlayCompletion(VGrid grid);

        /**
         * 播放暂停
         */
        void OnPlayPause(VGrid grid);


        void OnImport(VGrid grid,VTrackEditer track);

        void OnSelected(VGrid grid,VTrackEditer track);

    }
}
