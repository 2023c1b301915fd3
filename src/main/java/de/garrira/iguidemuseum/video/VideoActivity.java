/*
 * Shows a raw-resource video chosen by the launching Intent, falling back to the current station's
 * source when no id is given. onStart reads the extras and builds a VideoPlayerHandler bound to
 * the progress SeekBar. onResume resets the bar and loads the source, and onPause stops playback
 * and detaches the bar's callbacks and listener. The handler calls setCurrentPosition and
 * setTotalDuration to fill the two time labels. The back button returns to the keypad or the guide
 * screen, depending on the Intent flag.
 */
package de.garrira.iguidemuseum.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import de.garrira.iguidemuseum.GlobalState;
import de.garrira.iguidemuseum.GuideActivity;
import de.garrira.iguidemuseum.InsularActivity;
import de.garrira.iguidemuseum.KeyPadActivity;
import de.garrira.iguidemuseum.SquareButton;
import de.garrira.rothenburg.R;

/**
 * 
 * This class interprets the Intents it is called with <br />
 * and creates VideoPlayerHandler which manages the running video.
 * 
 */

public class VideoActivity extends InsularActivity {
	public static final String INTENT_KEY_VIDEO_ID = "INTENT_KEY_VIDEO_ID";
	public static final String INTENT_KEY_OPEN_KEYPAD = "INTENT_KEY_OPEN_KEYPAD";
	VideoPlayerHandler vph;
	private int videoId = R.raw.help;
	private boolean openKeyPad = false;

	private TextView currentLocation, totalDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		this.currentLocation = (TextView) findViewById(R.id.tv_video_current_location);
		this.totalDuration = (TextView) findViewById(R.id.tv_video_total_duration);

		SquareButton button_back = (SquareButton) findViewById(R.id.sb_video_home);
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// The flag read in onStart picks the target; REORDER_TO_FRONT brings an already
				// running instance forward instead of stacking a new one.
				if (openKeyPad) {
					intent = new Intent(VideoActivity.this, KeyPadActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent = new Intent(VideoActivity.this, GuideActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(intent);
				finish();
			}
		});
	}


	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = this.getIntent();
		// A missing extra yields -1, which is replaced below by the current station's source.
		this.videoId = intent.getIntExtra(INTENT_KEY_VIDEO_ID, -1);
		this.openKeyPad = intent.getBooleanExtra(INTENT_KEY_OPEN_KEYPAD, false);

		GlobalState gs = (GlobalState) getApplication();
		if (this.videoId == -1) {
			this.videoId = gs.getCurrentStation().getSource();
		}
		SeekBar sb = (SeekBar) findViewById(R.id.sb_video_progressbar);
		// A new handler is created on every start, and onResume relies on it already existing.
		this.vph = new VideoPlayerHandler(this, sb);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.vph.setSeekBarInitialProperties();
		this.vph.setMediaPlayerSource(this.videoId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.vph.stopPlaying();
		this.vph.removeSeekBarCallbacks();
		this.vph.removeOnSeekBarChangeListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	public void setCurrentPosition(String position) {
		this.currentLocation.setText(position);
	}

	public void setTotalDuration(String duration) {
		this.totalDuration.setText(duration);
	}
}
