/*
 * Subclasses MediaController without overriding anything; its three constructors pass their
 * arguments straight to the matching superclass constructors, so it behaves like a plain
 * MediaController.
 */
package de.garrira.iguidemuseum.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * 
 * Subclass of the regular MediaController.
 * 
 */

public class PermanentMediaController extends MediaController {

	public PermanentMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PermanentMediaController(Context context) {
		super(context);
	}

	public PermanentMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

}
