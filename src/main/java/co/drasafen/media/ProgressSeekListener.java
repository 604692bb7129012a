/*
 * Connects the seek bar to the video view. The controls' auto-hide task is cancelled while the
 * user touches the bar and posted again 5 seconds after release. Only user drags seek, mapping
 * progress to a video position.
 */
package co.drasafen.media;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{

    final VideoMedia media;

    ProgressSeekListener(VideoMedia media) {
        this.media = media;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        media.handler.postDelayed(media.hideControlsTask, 5000L);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        media.handler.removeCallbacks(media.hideControlsTask);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b) {
            // Progress is treated as a percentage of the duration: 120000 ms at progress 25 seeks
            // to 30000 ms. The multiplication happens before the division, so whole-percent steps
            // keep full precision.
            int position = media.videoView.getDuration() * i / 100;
            media.videoView.seekTo(position);
        }
    }
}
