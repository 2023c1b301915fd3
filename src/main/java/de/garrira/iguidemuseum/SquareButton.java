/*
 * Lays out its children as a LinearLayout that always gets the width measure spec for its height
 * too, so in a row of fixed width each button is as tall as it is wide.
 */
package de.garrira.iguidemuseum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Square button of the header and footer rows, holding its icon or label.
 */
public class SquareButton extends LinearLayout {

	public SquareButton(Context context) {
		super(context);
	}

	public SquareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is taken from the width, so the button is square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
