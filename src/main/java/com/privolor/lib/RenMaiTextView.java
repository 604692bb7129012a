/*
 * TextView that applies the typeface from TypefaceLoader in each of its three constructors. Any
 * exception while loading or setting the typeface is swallowed, so the view keeps its default
 * typeface.
 */
package com.privolor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privolor.lib.pull.TypefaceLoader;

public class RenMaiTextView extends TextView{

	public RenMaiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public RenMaiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public RenMaiTextView(Context context) {
		super(context);
		applyFont();
	}
	
	void applyFont(){
		try {
			setTypeface(TypefaceLoader.getTypeface(getContext()));
		} catch (Exception e) {
			
		}
	}

}
