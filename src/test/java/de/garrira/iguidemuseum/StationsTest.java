/*
 * Tests the station list, the keypad and the step to the next station. The German guide gives five
 * rows in the order 1, 11, 2, 3, 4, where 11 is the substation of 1 and follows it; list positions
 * here refer to that order. Selection lives in the shared GlobalState, so the tests check both the
 * screens and the state.
 */
package de.garrira.iguidemuseum;

import static de.garrira.iguidemuseum.AppFlow.click;
import static de.garrira.iguidemuseum.AppFlow.flashing;
import static de.garrira.iguidemuseum.AppFlow.launch;
import static de.garrira.iguidemuseum.AppFlow.openStationList;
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
import android.widget.ListView;

import de.garrira.iguidemuseum.adapter.StationEntry;
import de.garrira.iguidemuseum.audio.AudioActivity;
import de.garrira.iguidemuseum.parser.XMLParser;
import de.garrira.iguidemuseum.video.VideoActivity;
import de.garrira.rothenburg.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

	private ListView list(ContentActivity content) {
		return content.findViewById(R.id.lv_content_stations);
	}

	@Test
	public void stationListShowsStationsWithSubstationsAfterThemIndented() {
		ListView list = list(openStationList().get());

		String[] numbers = { "1", "11", "2", "3", "4" };
		assertEquals(numbers.length, list.getAdapter().getCount());
		for (int i = 0; i < numbers.length; i++) {
			assertEquals(numbers[i], row(list, i, R.id.list_station_number));
		}
		assertEquals("Willkommen im Garten", row(list, 0, R.id.list_station_label));
		int stationIndent = list.getAdapter().getView(0, null, list).getPaddingLeft();
		// Substation rows are indented 20 pixels more than station rows.
		assertEquals(stationIndent + 20, list.getAdapter().getView(1, null, list).getPaddingLeft());
	}

	@Test
	public void tapSelectsAndSecondTapClears() {
		ActivityController<ContentActivity> controller = openStationList();
		ContentActivity content = controller.get();
		// With nothing selected the header shows the screen title. Selecting station 1 replaces it
		// with the short title Willkommen and makes OK flash.
		assertEquals("Inhalt", text(content, R.id.tv_header_label));

		tap(list(content), 0);
		assertEquals("Willkommen", text(content, R.id.tv_header_label));
		assertTrue(flashing(content.findViewById(R.id.btn_contentfooter_ok)));

		// A second tap on the same row brings back the title and clears the selection.
		tap(list(content), 0);
		assertEquals("Inhalt", text(content, R.id.tv_header_label));
		assertFalse(state().isStationSelected());

		// Paused and resumed without a stop, as under a dialog: taps still select.
		controller.pause().resume();
		tap(list(content), 0);
		assertEquals("Willkommen", text(content, R.id.tv_header_label));
	}

	@Test
	public void okOpensAudioForAnAudioStationAndVideoWithKeypadForAVideoOne() {
		ContentActivity content = openStationList().get();
		click(content, R.id.btn_contentfooter_ok);
		assertNull(shadowOf(content).getNextStartedActivity());

		// Position 2 is audio station 2. Position 4 is the video station, which is opened with the
		// flag that sends it to the keypad later.
		tap(list(content), 2);
		click(content, R.id.btn_contentfooter_ok);
		started(AudioActivity.class);

		tap(list(content), 4);
		click(content, R.id.btn_contentfooter_ok);
		assertTrue(started(VideoActivity.class).getBooleanExtra(VideoActivity.INTENT_KEY_OPEN_KEYPAD, false));
	}

	@Test
	public void homeOpensGuidesAndKeypadOpensOnlyWithNothingSelected() {
		ContentActivity content = openStationList().get();
		click(content, R.id.sb_contentfooter_home);
		started(GuideActivity.class);

		// The keypad button does nothing while a station is selected; once the second tap clears
		// the selection, it opens the keypad.
		tap(list(content), 0);
		click(content, R.id.sb_contentfooter_keypad);
		assertNull(shadowOf(content).getNextStartedActivity());

		tap(list(content), 0);
		click(content, R.id.sb_contentfooter_keypad);
		started(KeyPadActivity.class);
	}

	@Test
	public void selectNextItemMovesOnToTheNextStationSubstationsIncluded() {
		ActivityController<ContentActivity> controller = openStationList();
		ContentActivity content = controller.get();
		tap(list(content), 0);
		// The station screen is stopped as if another screen covered it, then gets the select-next
		// intent and comes back through restart and resume.
		controller.pause().stop();

		controller.newIntent(new Intent().putExtra(ContentActivity.INTENT_KEY_SELECT_NEXT_ITEM, true));
		controller.restart().resume();

		// From position 0 the next item is position 1, substation 11, whose title is Vogelstimmen,
		// and OK flashes for it.
		assertEquals(1, state().getCurrentStationPos());
		assertEquals("Vogelstimmen", text(content, R.id.tv_header_label));
		assertTrue(flashing(content.findViewById(R.id.btn_contentfooter_ok)));
	}

	private KeyPadActivity keypad() {
		// The station list is opened first so the shared state holds the German stations that the
		// keypad looks numbers up in.
		openStationList();
		return launch(KeyPadActivity.class, null).get();
	}

	private void type(KeyPadActivity keypad, int... keys) {
		for (int key : keys) {
			click(keypad, key);
		}
	}

	@Test
	public void keypadBuildsUpToFourDigitsAndDeletes() {
		KeyPadActivity keypad = keypad();
		click(keypad, R.id.btn_keypad_delete);
		assertEquals("", text(keypad, R.id.tv_header_label));

		// Only four digits are kept: after 1, 2, 3 and 0 the 9 is ignored, which gives 1230.
		type(keypad, R.id.btn_keypad_1, R.id.btn_keypad_2, R.id.btn_keypad_3, R.id.btn_keypad_0,
				R.id.btn_keypad_9);
		assertEquals("1230", text(keypad, R.id.tv_header_label));

		click(keypad, R.id.btn_keypad_delete);
		assertEquals("123", text(keypad, R.id.tv_header_label));
	}

	@Test
	public void matchingNumberMakesOkOpenThatStationAndOtherNumbersDoNothing() {
		KeyPadActivity keypad = keypad();
		// 5 is not a station number, so OK neither flashes nor starts anything.
		type(keypad, R.id.btn_keypad_5);
		assertFalse(flashing(keypad.findViewById(R.id.btn_contentfooter_ok)));
		click(keypad, R.id.btn_contentfooter_ok);
		assertNull(shadowOf(keypad).getNextStartedActivity());

		click(keypad, R.id.btn_keypad_delete);
		// 11 matches the substation, so OK flashes, opens it as audio and makes it the current
		// station.
		type(keypad, R.id.btn_keypad_1, R.id.btn_keypad_1);
		assertTrue(flashing(keypad.findViewById(R.id.btn_contentfooter_ok)));
		click(keypad, R.id.btn_contentfooter_ok);
		started(AudioActivity.class);
		assertEquals("11", state().getCurrentStation().getStationNumber());

		click(keypad, R.id.btn_keypad_delete);
		click(keypad, R.id.btn_keypad_delete);
		type(keypad, R.id.btn_keypad_4);
		click(keypad, R.id.btn_contentfooter_ok);
		started(VideoActivity.class);
	}

	@Test
	public void nextStationAfterAPlayedStationOpensTheNextMainStation() {
		KeyPadActivity keypad = keypad();
		click(keypad, R.id.btn_keypad_next_station);
		assertEquals("", text(keypad, R.id.tv_header_label));

		// Once station 1 is current, next station shows its label, makes OK flash and opens
		// station 2, skipping substation 11.
		state().setCurrentStation(0);
		click(keypad, R.id.btn_keypad_next_station);
		assertEquals("Nächste Station", text(keypad, R.id.tv_header_label));
		assertTrue(flashing(keypad.findViewById(R.id.btn_contentfooter_ok)));

		click(keypad, R.id.btn_contentfooter_ok);
		started(AudioActivity.class);
		assertEquals("2", state().getCurrentStation().getStationNumber());
	}

	@Test
	public void nextStationSkipsSubstationsUnlessAskedAndWrapsAround() {
		openStationList();
		GlobalState gs = state();

		// nextStation(false) skips substations and nextStation(true) does not. From the last
		// position, 4, it wraps around to station 1.
		gs.setCurrentStation(0);
		assertEquals("2", gs.nextStation(false).getStationNumber());
		gs.setCurrentStation(0);
		assertEquals("11", gs.nextStation(true).getStationNumber());
		gs.setCurrentStation(4);
		assertEquals("1", gs.nextStation(false).getStationNumber());
		// isNextSubstation is false with no current station and true on station 1, whose next row
		// is 11.
		gs.deselectStation();
		assertFalse(gs.isNextSubstation());
		gs.setCurrentStation(0);
		assertTrue(gs.isNextSubstation());

		// Returns a station number's list position, or -1 when no station matches.
		assertEquals(2, gs.indexOfStation("2"));
		assertEquals(-1, gs.indexOfStation("5"));
	}

	@Test
	public void parserFlattensSubstationsAndFallsBackForListLabelAndPicture() {
		XMLParser parser = new XMLParser(RuntimeEnvironment.getApplication());
		// The parser returns one flat list in which each station's substations follow it, equal to
		// the entries in its own substation list.
		ArrayList<StationEntry> stations = parser.getStations(
				parser.getGuides(R.xml.guides, "de").get(0));

		StationEntry first = stations.get(0);
		assertEquals(1, first.getSubstations().size());
		assertTrue(stations.get(1).isSubstation());
		assertEquals(first.getSubstations().get(0), stations.get(1));
		assertEquals(R.raw.de_01_willkommen, first.getSource());
		assertEquals(R.raw.willkommen_logo, first.getPicture());

		// Station 2 gets the no_audio_image fallback picture, and position 4 is the video with its
		// own raw source.
		assertEquals(R.drawable.no_audio_image, stations.get(2).getPicture());
		assertEquals("Blaumeise", stations.get(3).getListLabel());
		assertEquals(StationEntry.StationType.VIDEO, stations.get(4).getType());
		assertEquals(R.raw.schwalbenresidenz, stations.get(4).getSource());
	}
}
