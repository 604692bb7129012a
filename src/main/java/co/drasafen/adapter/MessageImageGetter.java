/*
 * Supplies drawables for images in HTML text shown by MessageAdapter. Each image source is read as
 * a numeric resource id, and the drawable is sized to its natural width and height.
 */
package co.drasafen.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class MessageImageGetter implements Html.ImageGetter {
    final MessageAdapter adapter;

    MessageImageGetter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A source that is not a decimal integer makes parseInt throw NumberFormatException.
        int resourceId = Integer.parseInt(source);
        Drawable d = adapter.context.getResources().getDrawable(resourceId);
        // Drawables start with empty bounds and would draw at zero size without this.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

}
