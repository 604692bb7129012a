/*
 * Clickable span drawn in a parsed color without underline, with color and text assigned after
 * construction. A click logs the text and shows it as a short toast through MentionUtil.context.
 */
package co.drasafen.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class TopicUtil$2 extends ClickableSpan {
	
	String color;
	String text;
	
	@Override
	public void updateDrawState(final TextPaint ds) {
		super.updateDrawState(ds);
		// color must be a format Color.parseColor accepts, such as "#RRGGBB", or it throws
		// IllegalArgumentException.
		ds.setColor(Color.parseColor(color));
		ds.setUnderlineText(false);
	}
	
	@Override
	public void onClick(final View widget) {
		Log.e("", "onTextClick........" + text);
		// 0 is Toast.LENGTH_SHORT.
		Toast.makeText(MentionUtil.context, "" + text, 0).show();
	}
}
