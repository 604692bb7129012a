/*
 * Click listener that toggles the tags of its VideoMedia2 and logs that view's screen position.
 */
package co.drasafen.media;

import android.util.Log;
import android.view.View;

class VideoMedia2$4 implements View.OnClickListener {
    VideoMedia2 videoMedia;

    @Override
    public void onClick(View v) {
        videoMedia.toggleTag();
        Log.e("", "::::::" + videoMedia.getScreenPosition());
    }
}
