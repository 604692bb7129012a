package com.privolor.lib.photo.selector.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * One page of the photo preview: the photo file, scaled to fit.
 */
public class PhotoPreview extends ImageView {

    public PhotoPreview(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void bindPhoto(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
