/*
 * Tests the language screen and the parts it uses: the battery display and its icon bands, the
 * standby switch on charger events, the error log, the flashing OK button and the XML parser. The
 * screen is built afresh through AppFlow, and the tests read the selection and the loaded guides
 * from the shared GlobalState.
 */
package de.garrira.iguidemuseum;

import static de.garrira.iguidemuseum.AppFlow.click;
import static de.garrira.iguidemuseum.AppFlow.flashing;
import static de.garrira.iguidemuseum.AppFlow.launch;
import static de.garrira.iguidemuseum.AppFlow.row;
import static de.garrira.iguidemuseum.AppFlow.started;
import static de.garrira.iguidemuseum.AppFlow.state;
import static de.garrira.iguidemuseum.AppFlow.tap;
import static de.garrira.iguidemuseum.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import de.garrira.iguidemuseum.log.ErrorLog;
import de.garrira.iguidemuseum.parser.XMLParser;
import de.garrira.rothenburg.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageScreenTest {

	private MainActivity start() {
		return launch(MainActivity.class, null).get();
	}

	@Test
	public void listsTheLanguagesOfGuidesXml() {
		ListView list = start().findViewById(R.id.lv_language_languages);

		// guides.xml lists two languages with German first, and the adapter keeps that order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Deutsch", row(list, 0, R.id.list_language_language));
		assertEquals("English", row(list, 1, R.id.list_language_language));
	}

	@Test
	public void tapSelectsAndSecondTapClears() {
		MainActivity main = start();
		ListView list = main.findViewById(R.id.lv_language_languages);

		// Selecting a row puts its name in the header and makes OK flash. Tapping the same row
		// again clears the header, stops the flashing and leaves no language selected.
		tap(list, 1);
		assertEquals("English", text(main, R.id.tv_header_label));
		assertTrue(flashing(main.findViewById(R.id.btn_language_ok)));

		tap(list, 1);
		assertEquals("", text(main, R.id.tv_header_label));
		assertFalse(flashing(main.findViewById(R.id.btn_language_ok)));
		assertFalse(state().isLanguageSelected());
	}

	@Test
	public void okWithLanguageLoadsItsGuidesSwitchesLocaleAndOpensTitle() {
		MainActivity main = start();
		tap((ListView) main.findViewById(R.id.lv_language_languages), 0);
		click(main, R.id.btn_language_ok);

		// OK with German selected must load that language's single guide, switch the resources to
		// the de locale and stop the OK flashing.
		started(GuideTitleActivity.class);
		assertEquals(1, state().getGuides().size());
		assertEquals("Naturgarten", state().getGuides().get(0).getName());
		assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
		assertFalse(flashing(main.findViewById(R.id.btn_language_ok)));
	}

	@Test
	public void okWithNoLanguageDoesNothing() {
		MainActivity main = start();
		click(main, R.id.btn_language_ok);

		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(state().getGuides().isEmpty());
	}

	@Test
	public void batteryBroadcastShowsLevelAndBandIcon() {
		MainActivity main = start();
		main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("50 %", text(main, R.id.tv_language_akku));
		ImageView icon = main.findViewById(R.id.iv_language_battery_view);
		// A level of 50 falls in the band from 34 to 66, so the icon is battery_66.
		assertEquals(R.drawable.battery_66, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void chargerSendsTheLanguageScreenToStandbyAndWakesIt() throws Exception {
		ActivityController<MainActivity> controller = launch(MainActivity.class, null);
		MainActivity main = controller.get();
		// the receiver's intents reach this running instance through onNewIntent
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager()
				.getActivityInfo(main.getComponentName(), 0).launchMode);

		// Connecting power must start this screen again, and the recorded intent is handed to the
		// running instance through newIntent.
		main.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		controller.newIntent(started(MainActivity.class));

		WindowManager.LayoutParams window = main.getWindow().getAttributes();
		// In standby the screen-off timeout is 1000 ms, keep-screen-on is cleared and the
		// brightness is 0.1.
		assertEquals(1000, Settings.System.getInt(main.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(0.1f, window.screenBrightness, 0.001f);

		// Disconnecting power wakes the screen: keep-screen-on is set again and the brightness
		// goes back to 0.9.
		main.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		controller.newIntent(started(MainActivity.class));

		window = main.getWindow().getAttributes();
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(0.9f, window.screenBrightness, 0.001f);
	}

	@Test
	public void handledErrorIsAppendedToTheLogFile() throws Exception {
		// With external storage mounted, the log file lives in the app's external files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
				"log.txt");
		// Position 7 lies past the two languages, so the current language stays Deutsch and a
		// handled error is written that names the position and GlobalState.
		state().setCurrentLanguage(7);

		assertEquals("Deutsch", state().getCurrentLanguage().getLanguage());
		String entry = new String(Files.readAllBytes(log.toPath()));
		assertTrue(entry.contains("currentLanguagePos OutOfArrayBounds: 7"));
		assertTrue(entry.contains("Class: GlobalState"));
		assertTrue(entry.contains("TYPE: HANDLED_ERROR"));
	}

	/**
	 * Without external storage the log goes to the files folder; past 5 MB it starts afresh.
	 */
	@Test
	public void errorLogFallsBackToFilesFolderAndStartsAfreshPastFiveMegabytes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.txt");
		// With storage removed, ErrorLog writes to the internal files folder instead.
		ErrorLog errorLog = new ErrorLog(RuntimeEnvironment.getApplication());

		errorLog.writeLog("first", ErrorLog.LOG_TYPE.INFO);
		errorLog.writeLog("second", ErrorLog.LOG_TYPE.WARNING);
		String twoEntries = new String(Files.readAllBytes(log.toPath()));
		assertTrue(twoEntries.contains("first") && twoEntries.contains("second"));

		try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
			// 5 * 1024 * 1024 + 1 gives 5,242,881 bytes, one byte past the limit.
			file.setLength(1024 * 1024 * 5 + 1);
		}
		// The next write finds the file too large and starts it anew, so the file begins with the
		// dashes of a new entry and holds only that entry, well under 1 KB.
		errorLog.writeLog("third", ErrorLog.LOG_TYPE.INFO);
		String afresh = new String(Files.readAllBytes(log.toPath()));
		assertTrue(afresh.startsWith("----------") && afresh.contains("third"));
		assertTrue(log.length() < 1024);
	}

	@Test
	public void batteryBandsSplitAtFiveThirtyFourAndSixtySeven() {
		// The bands are: below 5 gives battery_0, 5 to 33 gives battery_33, 34 to 66 gives
		// battery_66, and 67 and above gives battery_100. Each boundary is tested on both sides.
		assertEquals(R.drawable.battery_0, Utils.getBatteryIconId(4));
		assertEquals(R.drawable.battery_33, Utils.getBatteryIconId(5));
		assertEquals(R.drawable.battery_33, Utils.getBatteryIconId(33));
		assertEquals(R.drawable.battery_66, Utils.getBatteryIconId(34));
		assertEquals(R.drawable.battery_66, Utils.getBatteryIconId(66));
		assertEquals(R.drawable.battery_100, Utils.getBatteryIconId(67));
	}

	@Test
	public void okButtonFlashesForANewPositionAndStopsOnTheSameOne() {
		OkButton ok = new OkButton(RuntimeEnvironment.getApplication());

		// startFlashing returns whether the button now flashes. A new position starts it, the same
		// position again stops it, and one more call with that position starts it once more.
		assertTrue(ok.startFlashing(0));
		assertTrue(ok.startFlashing(1));
		assertFalse(ok.startFlashing(1));
		assertFalse(flashing(ok));
		assertTrue(ok.startFlashing(1));
	}

	@Test
	public void parserReadsLanguagesAndTheGuidesOfOneLanguage() {
		XMLParser parser = new XMLParser(RuntimeEnvironment.getApplication());

		// Languages come back in file order with their ISO 639 codes. German's only guide points
		// to its own XML resource, and English has no guides.
		assertEquals("de", parser.getLanguages(R.xml.guides).get(0).getIso639());
		assertEquals("en", parser.getLanguages(R.xml.guides).get(1).getIso639());
		assertEquals(R.xml.de_nabu_audio_guide, parser.getGuides(R.xml.guides, "de").get(0).getId());
		assertTrue(parser.getGuides(R.xml.guides, "en").isEmpty());
	}

}
