package de.garrira.iguidemuseum.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import de.garrira.iguidemuseum.ContentActivity;
import de.garrira.iguidemuseum.GlobalState;
import de.garrira.iguidemuseum.GuideActivity;
import de.garrira.iguidemuseum.InsularActivity;
import de.garrira.iguidemuseum.KeyPadActivity;
import de.garrira.iguidemuseum.OkButton;
import de.garrira.iguidemuseum.SquareButton;
import de.garrira.iguidemuseum.image.ImageHandler;
import de.garrira.iguidemuseum.log.ErrorLog;
import de.garrira.rothenburg.R;

/**
 * The AudioActivity encapsulates all the logic behind the whole
 * audio functionality and shows the audio-layout (activity_audio.xml) to the user.
 */
public class AudioActivity extends InsularActivity {

	/**
	 * The TAG variable.
	 */
	private static final String TAG = AudioActivity.class.getSimpleName();
	/**
	 * The ImageView variable to show images next to the progessbar.
	 */
	private ImageView image;
	/**
	 * The button view to show the status of the button (play or pause).
	 */
	private ImageView button_view;
	/**
	 * The TextView variable to show the current playing position in minutes and seconds.
	 */
	private TextView currentLocation;
	/**
	 * The TextView variable to show the total duration in minutes and seconds.
	 */
	private TextView totalDuration;
	/**
	 * An instance of the ImageHandler-class.
	 */
	private ImageHandler imgHandler;
	/**
	 * An instance of the MediaPlayerHandler-class.
	 */
	private MediaPlayerHandler mph;
	/**
	 * An instance of the AudioFocusHelper-class.
	 */
	private AudioFocusHelper afh;
	/**
	 * An instance of the ErrorLog-class.
	 */
	private ErrorLog eLog;
	/**
	 * The ok button to play or pause the audio.
	 */
	private OkButton button_ok;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_audio);

		this.imgHandler = new ImageHandler(this);
		this.eLog = new ErrorLog(this);

		this.image = (ImageView) this.findViewById(R.id.iv_audio_image);
		this.currentLocation = (TextView) this.findViewById(R.id.tv_audio_current_location);
		this.totalDuration = (TextView) this.findViewById(R.id.tv_audio_total_duration);

		// home button
		final SquareButton button_home = (SquareButton) this.findViewById(R.id.sb_contentfooter_home);
		button_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(AudioActivity.this, GuideActivity.class);
				AudioActivity.this.bringToFront(intent);
			}
		});

		// content button
		final SquareButton button_content = (SquareButton) this.findViewById(R.id.sb_contentfooter_content);
		button_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(AudioActivity.this, ContentActivity.class);
				AudioActivity.this.bringToFront(intent);
			}
		});

		// keypad button
		final SquareButton button_keypad = (SquareButton) this.findViewById(R.id.sb_contentfooter_keypad);
		button_keypad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(AudioActivity.this, KeyPadActivity.class);
				AudioActivity.this.bringToFront(intent);
			}
		});

		// ok button (play or pause)
		this.button_view = (ImageView) this.findViewById(R.id.iv_contentfooter_ok_icon);
		// Shows play until onPrepared starts playback and switches the icon to pause.
		this.button_view.setImageResource(R.drawable.button_play);
		this.button_ok = (OkButton) this.findViewById(R.id.btn_contentfooter_ok);
		this.button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Pausing also removes the seek bar callback so the bar stops polling the player;
				// resuming posts it again.
				if (AudioActivity.this.mph.isPlaying()) {
					AudioActivity.this.button_view.setImageResource(R.drawable.button_play);
					AudioActivity.this.mph.pausePlaying();
					AudioActivity.this.mph.removeSeekBarCallbacks();
				} else {
					AudioActivity.this.button_view.setImageResource(R.drawable.button_pause);
					AudioActivity.this.mph.startPlaying();
					AudioActivity.this.mph.updateSeekBar();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		final SeekBar sb = (SeekBar) this.findViewById(R.id.sb_audio_progressbar);
		// A new handler and player are built on every resume, because onPause releases the player
		// and clears the handler's reference to it.
		this.mph = new MediaPlayerHandler(this, sb);
		this.afh = new AudioFocusHelper(this.getApplicationContext());
		// A refused focus request is only logged; playback still goes ahead.
		final boolean granted = this.afh.requestFocus();
		if (!granted) {
			this.eLog.writeLog("Audiofocus request failed", ErrorLog.LOG_TYPE.UNHANDLED_ERROR);
		}

		// Resets the bar to 0 of 100, the range the percentage helpers in Utils assume.
		this.mph.setSeekBarInitialProperties();

		final GlobalState gs = (GlobalState) this.getApplication();
		final TextView label = (TextView) this.findViewById(R.id.tv_header_label);
		// The header reads "number - label", e.g. station 7 labelled Hall shows "7 - Hall".
		label.setText(gs.getCurrentStation().getStationNumber() + " - " + gs.getCurrentStation().getLabel());

		try {
			this.image.setImageBitmap(this.imgHandler.getImageFromRaw(this.getResources()
					, gs.getCurrentStation().getPicture()));
		} catch (final OutOfMemoryError e) {
			this.image.setImageResource(R.drawable.no_audio_image);
			this.eLog.writeLog(e.getMessage(), ErrorLog.LOG_TYPE.HANDLED_ERROR);
		}
		this.image.setBackgroundResource(R.drawable.image_container);
		// Preparation is asynchronous; playback starts from onPrepared, not here.
		this.mph.setMediaPlayerSource(gs.getCurrentStation().getSource());
	}

	@Override
	public void onAttachedToWindow() {
		// intentionally does not call the super implementation
	}

	@Override
	protected void onPause() {
		super.onPause();
		final boolean granted = this.afh.abandonFocus();
		if (!granted) {
			this.eLog.writeLog("Audiofocus abandon failed", ErrorLog.LOG_TYPE.UNHANDLED_ERROR);
		}
		// stopPlaying must come before releaseMediaPlayer: release sets the player to null and
		// stopPlaying calls isPlaying on it.
		this.mph.stopPlaying();
		this.mph.releaseMediaPlayer();
		this.mph.removeSeekBarCallbacks();
		this.mph.removeOnSeekBarChangeListener();
		// Resets the footer icon to the ok state while the screen is not in the foreground.
		this.button_view.setImageResource(R.drawable.button_ok);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sets the current position in the ui.
	 *
	 * @param position The formatted position (minute:second)
	 */
	public void setCurrentPosition(final String position) {
		this.currentLocation.setText(position);
	}

	/**
	 * Sets the total duration in the ui.
	 *
	 * @param duration The formatted duration (minute:second)
	 */
	public void setTotalDuration(final String duration) {
		this.totalDuration.setText(duration);
	}

	/**
	 * Brings an activity to the front.
	 *
	 * @param intent The activity to bring to front
	 */
	private void bringToFront(final Intent intent) {
		// REORDER_TO_FRONT brings an existing instance of the target to the top instead of
		// stacking a new one; finish then removes this screen, whose onPause releases the player.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Sets play icon in the ui.
	 */
	public void setPlayIcon() {
		this.button_view.setImageResource(R.drawable.button_play);
	}

	/**
	 * Sets pause icon in the ui.
	 */
	public void setPauseIcon() {
		this.button_view.setImageResource(R.drawable.button_pause);
	}

	/**
	 * Calculates the next activity this activity should call after onCompletion event fired
	 */
	public void onCompletionBehaviour() {
		Intent intent;
		final GlobalState gs = (GlobalState) this.getApplication();
		// Goes to the content list and asks it to select the next item when this station has
		// substations or the next entry is a substation; otherwise returns to the keypad.
		if (gs.getCurrentStation().hasSubstations() || gs.isNextSubstation()) {
			intent = new Intent(this, ContentActivity.class);
			intent.putExtra(ContentActivity.INTENT_KEY_SELECT_NEXT_ITEM, true);
			this.bringToFront(intent);
		} else {
			intent = new Intent(this, KeyPadActivity.class);
			this.bringToFront(intent);
		}
	}
}
