/*
 * VTrack subclass whose extra-view hook gives videoImage a default bitmap from a resource, and
 * whose preview mode hides that image.
 */
package co.drasafen.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import co.drasafen.R;

public class VTrackView extends VTrack{

    public VTrackView(Context context) {
        super(context);
    }

    public VTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds no views to the container. It only sets videoImage's default bitmap, which is decoded
     * from resources each time this runs.
     */
    @Override
    public void addExtraViews(FrameLayout container){
        videoImage.setDefaultBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.video_defualt), true);
    }

    /**
     * Turning preview on removes videoImage from layout with GONE; turning it off makes the image
     * visible again.
     */
    @Override
    public void setPrviewMode(boolean on) {
        if(on){
            videoImage.setVisibility(View.GONE);
        }else {
            videoImage.setVisibility(View.VISIBLE);
        }
    }
}
