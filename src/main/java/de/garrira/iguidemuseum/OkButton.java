/*
 * Button container that draws attention by fading in and out. It remembers which list position
 * started the flash, so a second tap on the same position turns the flash off. startFlashing(int)
 * serves list selection, while forceFlashing and stopFlashing serve screens without positions.
 */
package de.garrira.iguidemuseum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class OkButton extends LinearLayout {

	private Animation animation;
	/**
	 * Position that started the current flash, or -1 when none; stopFlashing and a repeated
	 * position reset it.
	 */
	private int pos = -1;

	public OkButton(Context context) {
		super(context);
	}

	public OkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OkButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so the height is measured as if it were
		// the width, which gives a square when the width is exact.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public void forceFlashing() {
		startFlashing();
	}

	/**
	 * Toggles by position: startFlashing(2) flashes and returns true, a second startFlashing(2)
	 * stops and returns false, and startFlashing(3) after 2 restarts the flash and returns true.
	 */
	public boolean startFlashing(int position) {
		boolean flashing = false;

		if (position == pos) {
			pos = -1;
			clearAnimation();
		} else {
			pos = position;
			flashing = true;

			startFlashing();
		}

		return flashing;
	}

	private void startFlashing() {
		// Clearing first means each call starts a fresh fade from full visibility.
		clearAnimation();

		animation = new AlphaAnimation(1, 0); // Change alpha from fully visible
												// to invisible
		animation.setDuration(400); // duration - 400 milliseconds
		animation.setInterpolator(new LinearInterpolator()); // do not alter
																// animation
																// rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
														// indefinitely
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the
													// end so the button will
													// fade back in
		startAnimation(animation);
	}

	public void stopFlashing() {
		pos = -1;
		clearAnimation();
	}
}
