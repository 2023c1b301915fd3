/*
 * Tests station playback: the audio screen with its seek bar and its OK play/pause button, what
 * happens when a station ends, the video screen, and the time helpers. Every MediaPlayer that gets
 * created is recorded in players, so the last one is the app's current player. Stations are
 * reached by list position: 0 is station 1, which has a substation, 2 is station 2, 3 has an
 * unregistered source and 4 is the video.
 */
package de.garrira.iguidemuseum;

import static de.garrira.iguidemuseum.AppFlow.click;
import static de.garrira.iguidemuseum.AppFlow.guideScreen;
import static de.garrira.iguidemuseum.AppFlow.launch;
import static de.garrira.iguidemuseum.AppFlow.open;
import static de.garrira.iguidemuseum.AppFlow.openStationList;
import static de.garrira.iguidemuseum.AppFlow.started;
import static de.garrira.iguidemuseum.AppFlow.tap;
import static de.garrira.iguidemuseum.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import de.garrira.iguidemuseum.audio.AudioActivity;
import de.garrira.iguidemuseum.audio.Utils;
import de.garrira.iguidemuseum.video.VideoActivity;
import de.garrira.rothenburg.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric's media player and video view stand for the device: a source plays once it is
 * registered with the media player shadow, and the test drives the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/**
	 * Registers the three playable sources at 72,000 ms each; the shadow player cannot prepare any
	 * source left out here.
	 */
	@Before
	public void watchPlayers() {
		// Each player the app creates is added in creation order, so the last entry is the newest.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (int source : new int[] { R.raw.de_01_willkommen, R.raw.de_13_amsel,
				R.raw.schwalbenresidenz }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri(source)),
					new ShadowMediaPlayer.MediaInfo(72000, 0));
		}
	}

	private static String uri(int source) {
		return "android.resource://de.garrira.rothenburg/" + source;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Picks the station at the list position and OK: the screen that plays it.
	 */
	private static <T extends Activity> ActivityController<T> play(int position, Class<T> player) {
		ContentActivity content = openStationList().get();
		tap(content.findViewById(R.id.lv_content_stations), position);
		click(content, R.id.btn_contentfooter_ok);
		return launch(player, started(player));
	}

	private static Bitmap picture(AudioActivity audio) {
		return ((BitmapDrawable) ((ImageView) audio.findViewById(R.id.iv_audio_image))
				.getDrawable()).getBitmap();
	}

	private static int okIcon(AudioActivity audio) {
		ImageView icon = audio.findViewById(R.id.iv_contentfooter_ok_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void audioShowsTheStationPlaysOncePreparedAndOkPausesAndPlays() {
		ActivityController<AudioActivity> controller = play(0, AudioActivity.class);
		AudioActivity audio = controller.get();
		assertEquals("1 - Willkommen", text(audio, R.id.tv_header_label));
		assertEquals(64, picture(audio).getWidth());

		idle();
		// Idling lets the prepared callback run; playback then starts and the OK icon shows pause.
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.button_pause, okIcon(audio));
		assertEquals("1:12", text(audio, R.id.tv_audio_total_duration));
		assertEquals("0:00", text(audio, R.id.tv_audio_current_location));

		// OK toggles the player: pausing shows the play icon, and playing shows the pause icon.
		click(audio, R.id.btn_contentfooter_ok);
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.button_play, okIcon(audio));
		click(audio, R.id.btn_contentfooter_ok);
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.button_pause, okIcon(audio));

		// Paused and resumed without a stop, as under a dialog: a new player takes the station.
		controller.pause().resume();
		idle();
		assertFalse(player.isPlaying());
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	@Test
	public void draggingTheSeekBarSeeksThePlayer() {
		AudioActivity audio = play(0, AudioActivity.class).get();
		idle();
		SeekBar bar = audio.findViewById(R.id.sb_audio_progressbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();

		drag.onStartTrackingTouch(bar);
		// Progress 50 of 72,000 ms seeks to 36,000 ms, which the position label shows as 0:36.
		bar.setProgress(50);
		drag.onStopTrackingTouch(bar);
		idle();

		assertEquals(36000, players.get(players.size() - 1).getCurrentPosition());
		assertEquals("0:36", text(audio, R.id.tv_audio_current_location));
	}

	@Test
	public void endOfAStationWithSubstationsSelectsTheNextInTheStationList() {
		AudioActivity audio = play(0, AudioActivity.class).get();
		idle();
		// Running the looper on by 73 seconds carries the 72-second station past its end, so the
		// shadow player completes without a manual call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(73));

		// Station 1 has a substation, so at its end the app goes back to the station list with the
		// flag to select the next item, and the audio screen finishes.
		assertTrue(started(ContentActivity.class)
				.getBooleanExtra(ContentActivity.INTENT_KEY_SELECT_NEXT_ITEM, false));
		assertTrue(audio.isFinishing());
	}

	@Test
	public void endOfAPlainStationOpensTheKeypad() {
		AudioActivity audio = play(2, AudioActivity.class).get();
		idle();
		// Here completion is triggered by hand. Station 2 has no substation, so the keypad opens
		// and the OK icon goes back to play.
		shadowOf(players.get(players.size() - 1)).invokeCompletionListener();

		started(KeyPadActivity.class);
		assertEquals(R.drawable.button_play, okIcon(audio));
	}

	@Test
	public void stationWithoutPictureShowsNoAudioImage() {
		AudioActivity audio = play(2, AudioActivity.class).get();

		assertEquals("2 - Amsel", text(audio, R.id.tv_header_label));
		// Station 2 has no picture, so the no_audio_image fallback, 48 pixels high here, is shown.
		assertEquals(48, picture(audio).getHeight());
	}

	@Test
	public void sourceThePlayerCannotTakeIsLoggedNotThrown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The source at position 3 is not registered with the shadow, so preparing it fails. With
		// storage removed, the failure must land in the internal log file.
		play(3, AudioActivity.class);

		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.txt");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Class: MediaPlayerHandler"));
	}

	@Test
	public void videoStationPlaysOncePreparedSeeksLoopsAndBackLeadsToTheKeypad() throws Exception {
		VideoActivity video = play(4, VideoActivity.class).get();
		VideoView videoView = video.findViewById(R.id.vv_video);
		ShadowVideoView view = shadowOf(videoView);
		assertEquals(uri(R.raw.schwalbenresidenz), view.getVideoURIString());

		// A separately prepared player is handed to the view's prepared listener; the screen must
		// then start the video and show 1:12 and 0:00.
		MediaPlayer prepared = new MediaPlayer();
		prepared.setDataSource(video, Uri.parse(uri(R.raw.schwalbenresidenz)));
		prepared.prepare();
		view.getOnPreparedListener().onPrepared(prepared);
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		assertEquals("1:12", text(video, R.id.tv_video_total_duration));
		assertEquals("0:00", text(video, R.id.tv_video_current_location));

		// The shadow video view needs a duration for seeking; 25 % of 72,000 ms is 18,000 ms.
		view.setDuration(72000);
		SeekBar bar = video.findViewById(R.id.sb_video_progressbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(25);
		drag.onStopTrackingTouch(bar);
		assertEquals(18000, videoView.getCurrentPosition());

		videoView.pause();
		// On completion the video starts again, so it loops.
		view.getOnCompletionListener().onCompletion(prepared);
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

		// For a station video, this home button opens the keypad and finishes the screen.
		click(video, R.id.sb_video_home);
		started(KeyPadActivity.class);
		assertTrue(video.isFinishing());
	}

	@Test
	public void helpVideoBackLeadsToTheGuideScreen() {
		click(guideScreen(0).get(), R.id.imgbtn_help);
		VideoActivity video = open(VideoActivity.class);
		VideoView videoView = video.findViewById(R.id.vv_video);
		assertEquals(uri(R.raw.help), shadowOf(videoView).getVideoURIString());

		// For the help video, the same button leads back to the guide screen.
		click(video, R.id.sb_video_home);
		started(GuideActivity.class);
	}

	@Test
	public void timesAreMinutesAndSecondsAndTheBarIsAPercentageOfWholeSeconds() {
		Utils utils = new Utils();

		// Only minutes and seconds are shown, truncated: 5,999 ms is 0:05, and 3,725,000 ms (1 h 2
		// min 5 s) shows as 2:05.
		assertEquals("1:12", utils.getTimeFormat(72000));
		assertEquals("0:05", utils.getTimeFormat(5999));
		assertEquals("2:05", utils.getTimeFormat(3725000));
		// Counted in whole seconds, 30 of 120 is 25 %. 125,400 ms is 125 whole seconds, half of
		// that cut to whole seconds is 62 s, so 62,000 ms.
		assertEquals(25, utils.getProgressPercentage(30500, 120900));
		assertEquals(62000, utils.getOffset(50, 125400));
	}
}
