/*
 * Lets a visitor type a station number of up to four digits, or ask for the next station, and then
 * opens that station's audio or video screen. The digit and delete handlers only edit the label
 * text. The text watcher reacts to each change by looking the text up with
 * GlobalState.indexOfStation, storing the index and making the OK button flash on a match. OK then
 * either advances to the next station or selects the matched one, and starts the station activity.
 */
package de.garrira.iguidemuseum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import de.garrira.iguidemuseum.adapter.StationEntry;
import de.garrira.iguidemuseum.audio.AudioActivity;
import de.garrira.iguidemuseum.log.ErrorLog;
import de.garrira.iguidemuseum.video.VideoActivity;
import de.garrira.rothenburg.R;

public class KeyPadActivity extends InsularActivity implements TextWatcher {
	private final static String TAG = KeyPadActivity.class.getSimpleName();

	/**
	 * Cap on typed digits; addToLabel ignores further keys once the label holds this many
	 * characters.
	 */
	private final static int STATION_NUMBER_LENGTH = 4;

	private TextView label;
	/**
	 * Index returned by gs.indexOfStation for the label text, or -1 when there is no match. At -1, OK
	 * does nothing unless a next-station request is pending.
	 */
	private int possibleStation;
	/**
	 * Set by onNextStation while a station is selected. It takes priority over possibleStation
	 * when OK is pressed, and any digit or delete press drops it.
	 */
	private boolean requestNextStation;
	private ErrorLog eLog;

	private SquareButton button_keypad;
	private OkButton button_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keypad);

		eLog = new ErrorLog(this);

		label = (TextView) findViewById(R.id.tv_header_label);

		SquareButton button_home = (SquareButton) findViewById(R.id.sb_contentfooter_home);
		button_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KeyPadActivity.this,
						GuideActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		SquareButton button_content = (SquareButton) findViewById(R.id.sb_contentfooter_content);
		button_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KeyPadActivity.this,
						ContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		button_keypad = (SquareButton) findViewById(R.id.sb_contentfooter_keypad);

		button_ok = (OkButton) findViewById(R.id.btn_contentfooter_ok);

		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A pending next-station request wins over any typed match, because the label then
				// holds the prompt text rather than a number.
				if (requestNextStation) {
					GlobalState gs = (GlobalState) getApplication();
					gs.nextStation(false);
					requestNextStation = false;

					startStationActivity();
				} else if (possibleStation != -1) {
					GlobalState gs = (GlobalState) getApplication();
					gs.setCurrentStation(possibleStation);

					startStationActivity();
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Each return to the screen starts with an empty label and no pending choice. The text
		// watcher is only attached in onResume, so clearing the label here triggers no lookup.
		possibleStation = -1;
		requestNextStation = false;
		label.setText("");
		button_keypad.setPressed(true);
		button_ok.stopFlashing();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Attached only while resumed and removed in onPause, so labels are looked up only while
		// the screen is in front.
		label.addTextChangedListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		button_keypad.setPressed(false);

		label.removeTextChangedListener(this);
	}

	/**
	 * Appends one digit unless the label already holds four characters: "123" plus "4" gives
	 * "1234", and a further "5" is ignored. A pending next-station prompt is wiped first, so the
	 * digit starts a fresh number.
	 */
	private void addToLabel(String number) {
		if (requestNextStation) {
			label.setText("");
			requestNextStation = false;
		}

		String tmp = label.getText().toString();

		if (tmp.length() < STATION_NUMBER_LENGTH) {
			label.setText(tmp + number);
		}
	}

	public void onKeyPad1(View view) {
		addToLabel("1");
	}

	public void onKeyPad2(View view) {
		addToLabel("2");
	}

	public void onKeyPad3(View view) {
		addToLabel("3");
	}

	public void onKeyPad4(View view) {
		addToLabel("4");
	}

	public void onKeyPad5(View view) {
		addToLabel("5");
	}

	public void onKeyPad6(View view) {
		addToLabel("6");
	}

	public void onKeyPad7(View view) {
		addToLabel("7");
	}

	public void onKeyPad8(View view) {
		addToLabel("8");
	}

	public void onKeyPad9(View view) {
		addToLabel("9");
	}

	public void onKeyPad0(View view) {
		addToLabel("0");
	}

	public void onDelete(View view) {
		if (requestNextStation) {
			label.setText("");
			requestNextStation = false;
		}

		String tmp = label.getText().toString();

		// Guards the empty label, where substring would get an end index of -1; "123" becomes
		// "12".
		if (tmp.length() > 0) {
			label.setText(tmp.substring(0, tmp.length() - 1));
		}
	}

	public void onNextStation(View view) {
		GlobalState gs = (GlobalState) getApplication();
		// Without a current station there is nothing to advance from, so the button does nothing.
		// Setting the prompt text fires onTextChanged, which looks the prompt up like a number.
		// The forced flash after it keeps OK flashing whatever that lookup found.
		if (gs.isStationSelected()) {
			requestNextStation = true;

			label.setText(getString(R.string.next_station));

			button_ok.forceFlashing();
		}
	}

	private void startStationActivity() {
		GlobalState gs = (GlobalState) getApplication();

		// Audio stations open AudioActivity; every other type goes to VideoActivity with an extra
		// asking it to open the keypad.
		if (StationEntry.StationType.AUDIO == gs.getCurrentStation().getType()) {
			Intent intent = new Intent(this, AudioActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, VideoActivity.class);
			intent.putExtra(VideoActivity.INTENT_KEY_OPEN_KEYPAD, true);
			startActivity(intent);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		// after is the length of the new text, and TextView.setText replaces the whole text. A
		// value of 0 therefore means the label is being emptied, and the OK button stops flashing.
		if (after == 0) {
			button_ok.stopFlashing();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Any text looks the station up again; an emptied label matches no station.
		if (count > 0) {
			GlobalState gs = (GlobalState) getApplication();
			int pos = gs.indexOfStation(s.toString());
			if (pos != -1) {
				button_ok.forceFlashing();
			} else {
				button_ok.stopFlashing();
			}

			// The result is stored even when it is -1, so OK always acts on the latest label text
			// and not an earlier match.
			possibleStation = pos;
		} else {
			possibleStation = -1;
		}
	}
}
