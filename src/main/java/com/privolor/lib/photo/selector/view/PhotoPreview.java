/*
 * Displays a photo file fitted and centered in the view, decoded at a power-of-two reduction
 * chosen from the screen size.
 */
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
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int sample = 1;
        // Doubles the sample while one more halving would still reach the screen in either
        // dimension; a 4000x3000 photo on a 1080x1920 screen stops at 2 and decodes at 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth
                || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
