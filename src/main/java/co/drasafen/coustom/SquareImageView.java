/*
 * Image view that ignores its height constraint and sets both measured dimensions from the width
 * MeasureSpec, so it is as tall as it is wide. The constructors only pass through to ImageView.
 * onMeasure lets the superclass measure first, then overrides its result with the value from the
 * helper methods.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的ImageView
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size measured here is replaced by setMeasuredDimension below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mWidth = resolveSquareWidth(widthMeasureSpec);
		// Passing the width spec rather than heightMeasureSpec is what makes the view square; the
		// height spec never affects the result.
		int mHeight = resolveSquareHeight(widthMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	// 返回原始的MeasureSpec，测量尺寸只取其低位
	private int resolveSquareWidth(int widthMeasureSpec) {
		int specSize = widthMeasureSpec;
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.AT_MOST:
			specSize = Math.min(specSize, widthMeasureSpec);
			break;
		default:
			break;
		}
		return specSize;
	}

	/**
	 * Min of a value with itself, so in every mode the argument comes back unchanged.
	 */
	private int resolveSquareHeight(int heightMeasureSpec) {
		int specSize = heightMeasureSpec;
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.AT_MOST:
			specSize = Math.min(specSize, heightMeasureSpec);
			break;
		default:
			break;
		}
		return specSize;
	}
}
