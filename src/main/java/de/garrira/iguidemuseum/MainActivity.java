/*
 * Start screen where the visitor picks a language from a list and confirms with a flashing OK
 * button to move on to GuideTitleActivity, while a battery readout is kept current. Tapping a row
 * selects that language in GlobalState and starts the OK flash; tapping the same row again stops
 * the flash and clears the choice. The screen also handles standby and awake requests sent by
 * PowerChangeReceiver, dimming or brightening the display.
 */
package de.garrira.iguidemuseum;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.garrira.iguidemuseum.adapter.LanguageAdapter;
import de.garrira.rothenburg.R;

import java.util.Locale;

public class MainActivity extends InsularActivity implements
		AdapterView.OnItemClickListener {
	private final static String TAG = MainActivity.class.getSimpleName();

	/**
	 * Boolean extra set when power is connected; onNewIntent then dims the screen.
	 */
	public final static String INTENT_KEY_STANDBY = "intent_standby";

	/**
	 * Boolean extra set when power is disconnected; onNewIntent then keeps the screen on and
	 * bright.
	 */
	public final static String INTENT_KEY_AWAKE = "intent_awake";

	private TextView label;
	private TextView batteryView;
	private OkButton button_ok;
	private ImageView batteryIcon;
	/**
	 * Tracks whether batteryInfo is registered, so onStop unregisters it only once for each
	 * onStart.
	 */
	private boolean receiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		batteryView = (TextView) findViewById(R.id.tv_language_akku);
		batteryIcon = (ImageView) findViewById(R.id.iv_language_battery_view);

		ListView languages = (ListView) findViewById(R.id.lv_language_languages);
		GlobalState gs = (GlobalState) getApplication();
		languages.setAdapter(new LanguageAdapter(this, gs.getLanguages()));
		languages.setOnItemClickListener(this);

		label = (TextView) findViewById(R.id.tv_header_label);

		button_ok = (OkButton) findViewById(R.id.btn_language_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MainActivity.this.button_ok.stopFlashing();

				GlobalState gs = (GlobalState) getApplication();
				if (gs.isLanguageSelected()) {
					Intent intent = new Intent(MainActivity.this,
							GuideTitleActivity.class);

					gs.setGuides();

					// set language
					Configuration conf = getResources().getConfiguration();
					// Switches the app locale to the chosen language's ISO 639 code, so string
					// resources on later screens load in that language.
					conf.locale = new Locale(gs.getCurrentLanguage()
							.getIso639());
					getResources().updateConfiguration(conf,
							getResources().getDisplayMetrics());

					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent.getBooleanExtra(INTENT_KEY_STANDBY, false)) {
			// Standby: the system screen-off timeout is written as 1000 ms, keep-screen-on is
			// dropped and the window brightness is set to 10 %.
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 1000);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// set screen brightness
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = .1f;
			getWindow().setAttributes(params);
		} else if (intent.getBooleanExtra(INTENT_KEY_AWAKE, false)) {
			// Awake: the screen stays on while this window shows and brightness goes to 90 %. The
			// system timeout written for standby is left unchanged.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// set screen brightness
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = 0.9f;
			getWindow().setAttributes(params);
		}
	}

	private BroadcastReceiver batteryInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing level reads as 0. The value is shown as is with a percent sign and mapped
			// to an icon by Utils.getBatteryIconId.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batteryView.setText(Integer.toString(level) + " %");
			batteryIcon.setImageResource(Utils.getBatteryIconId(level));
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// at once and the readout fills in without waiting for a change.
		registerReceiver(batteryInfo, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		receiverRegistered = true;

		GlobalState gs = (GlobalState) getApplication();
		// Any earlier language choice is cleared each time the screen becomes visible, so OK does
		// nothing until a row is tapped again.
		gs.deselectLanguage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		button_ok.stopFlashing();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiverRegistered) {
			unregisterReceiver(batteryInfo);
			receiverRegistered = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GlobalState gs = (GlobalState) getApplication();

		gs.setCurrentLanguage(position);
		label.setText(gs.getCurrentLanguage().getLanguage());

		// startFlashing returns false when the same row is tapped twice in a row. The choice is
		// then undone and the row's background is reset to the default.
		if (!button_ok.startFlashing(position)) {
			label.setText("");
			gs.deselectLanguage();

			setBackground(view, R.drawable.list_item_default);
		}

	}

	/**
	 * Replaces a view's background while keeping its padding, because setting a drawable
	 * background can replace the padding with the drawable's own. setBackground exists only from
	 * Jelly Bean on; older versions use setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	public void setBackground(View view, int drawableId) {
		int paddingLeft = view.getPaddingLeft();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingBottom = view.getPaddingBottom();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(getResources().getDrawable(drawableId));
		} else {
			view.setBackground(getResources().getDrawable(drawableId));
		}

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
