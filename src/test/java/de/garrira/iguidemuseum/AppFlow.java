/*
 * Drives the app under Robolectric the way a visitor would: it launches an activity, reads which
 * activity that one started next, and then builds the next one from the recorded intent. Started
 * intents are taken from the application's queue in order, so each call to started must name the
 * next activity the app launched. chooseLanguage, guideScreen and openStationList build on each
 * other, and each leaves its selections in the shared GlobalState.
 */
package de.garrira.iguidemuseum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.garrira.rothenburg.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Walks the app as a visitor does, from the launcher activity on.
 */
final class AppFlow {

	private AppFlow() {
	}

	static GlobalState state() {
		// The application under test must be a GlobalState or this cast fails, so the cast gives
		// tests the app's shared selection state.
		return (GlobalState) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> ActivityController<T> launch(Class<T> activity, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// are ready when this returns.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/**
	 * The intent the app started last, which must be for the given activity.
	 */
	static Intent started(Class<? extends Activity> activity) {
		// getNextStartedActivity removes the intent from the queue. When nothing was started it
		// returns null, and the next line then fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Class<T> activity) {
		return launch(activity, started(activity)).get();
	}

	static void tap(ListView list, int position) {
		// The row view is built through the adapter, and the position doubles as the id, which
		// matches getItemId in the adapters.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The text of the view with textId in the list's row at the position, as the adapter builds it.
	 */
	static String row(ListView list, int position, int textId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId))
				.getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean flashing(View okButton) {
		return okButton.getAnimation() != null;
	}

	/**
	 * Starts the app, picks the language at the position and confirms it.
	 */
	static void chooseLanguage(int position) {
		MainActivity main = launch(MainActivity.class, null).get();
		tap((ListView) main.findViewById(R.id.lv_language_languages), position);
		click(main, R.id.btn_language_ok);
	}

	/**
	 * The guide screen after the language at the position was chosen.
	 */
	static ActivityController<GuideActivity> guideScreen(int language) {
		chooseLanguage(language);
		started(GuideTitleActivity.class);
		return launch(GuideActivity.class, null);
	}

	/**
	 * German, its guide and OK: the station list of that guide.
	 */
	static ActivityController<ContentActivity> openStationList() {
		GuideActivity guide = guideScreen(0).get();
		tap((ListView) guide.findViewById(R.id.lv_guide_guides), 0);
		click(guide, R.id.btn_footer_help_ok);
		return launch(ContentActivity.class, started(ContentActivity.class));
	}
}
