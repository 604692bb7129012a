/*
 * Click listener that forwards a click to the VideoMedia2 it was built with, doing nothing when
 * that view has no click listener set.
 */
package co.drasafen.media;

import android.view.View;

class VideoMedia2$2 implements View.OnClickListener{
    final VideoMedia2 videoMedia;
    VideoMedia2$2(VideoMedia2 _pVideoMedia) {
        super();
        videoMedia = _pVideoMedia;

    }
    @Override
    public void onClick(View v) {
        if (videoMedia.clickListener != null)
            videoMedia.clickListener.onAkkaClick();
    }
}
