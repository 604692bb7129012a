/*
 * Click listener that passes a click on to the registered listener of the VideoMedia3 it was built
 * with, doing nothing when none is set.
 */
package co.drasafen.media;

import android.view.View;

class VideoMedia3$2 implements View.OnClickListener {
    final VideoMedia3 videoMedia;
    VideoMedia3$2(VideoMedia3 media)
    {
        super();
        videoMedia = media;

    }
    @Override
    public void onClick(View v)
    {
        if (videoMedia.clickListener != null)
            videoMedia.clickListener.onAkkaClick();
    }
}
