/*
 * Html image getter that reads each img tag's src as a drawable resource id, as
 * ImageUtil.setHtmlImage writes it, and loads that drawable from the context's resources.
 */
package co.drasafen.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

final class DrawableImageGetter implements Html.ImageGetter {
    final Context context;

    DrawableImageGetter(Context context2) {
        context = context2;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A non-numeric src throws NumberFormatException.
        final int id = Integer.parseInt(source);
        final Drawable drawable = context.getResources().getDrawable(id);
        // Bounds at intrinsic size give the image span its width and height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
