/*
 * Click listener bound to one VideoMedia1; only when that view has an akka click listener set does
 * it run startLoading and then forward the click.
 */
package co.drasafen.media;

import android.view.View;

class VideoMedia1$2 implements View.OnClickListener{

    final VideoMedia1 videoMedia;

    VideoMedia1$2(VideoMedia1 _pVideoMedia) {
        super();
        videoMedia = _pVideoMedia;

    }

    @Override
    public void onClick(View v) {
        if (videoMedia.akkaClickListener != null)
        {
            videoMedia.startLoading();
            videoMedia.akkaClickListener.onAkkaClick();
        }
    }
}
