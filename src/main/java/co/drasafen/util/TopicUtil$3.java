/*
 * Clickable mention span drawn in the given color without underline that passes its text to
 * MentionUtil.listener on click, and does nothing while no listener is set.
 */
package co.drasafen.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class TopicUtil$3 extends ClickableSpan {
	
	final String color;
	final String text;
	
	TopicUtil$3(final String color, final String text) {
		super();
		this.color = color;
		this.text = text;
	}
	
	@Override
	public void updateDrawState(final TextPaint ds) {
		super.updateDrawState(ds);
		// color must be accepted by Color.parseColor, or drawing throws IllegalArgumentException.
		ds.setColor(Color.parseColor(color));
		ds.setUnderlineText(false);
	}
	
	@Override
	public void onClick(final View widget) {
		if (MentionUtil.listener != null) {
			MentionUtil.listener.onMentionClick(text);
		}
	}
}
