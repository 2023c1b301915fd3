/*
 * Base for the app's screens that, on every start, switches the resource locale to the ISO 639
 * code of the current language, falling back to the first language when none is chosen.
 */
package de.garrira.iguidemuseum;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

public abstract class InsularActivity extends Activity {
	private static final String TAG = InsularActivity.class.getSimpleName();

	@Override
	protected void onStart() {
		super.onStart();

		Configuration conf = getResources().getConfiguration();
		GlobalState gs = (GlobalState) getApplication();
		conf.locale = new Locale(gs.getCurrentLanguage().getIso639());
		getResources().updateConfiguration(conf,
				getResources().getDisplayMetrics());
	}
}
