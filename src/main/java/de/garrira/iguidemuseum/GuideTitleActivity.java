/*
 * Shows the title image with a flashing OK button and the battery level. OK brings GuideActivity
 * to the front and finishes this activity, so Back from the guide list does not return here. The
 * battery receiver is registered in onStart and removed in onStop, and the title bitmap is loaded
 * again on every start.
 */
package de.garrira.iguidemuseum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import de.garrira.iguidemuseum.image.ImageHandler;
import de.garrira.rothenburg.R;

public class GuideTitleActivity extends InsularActivity {
	private boolean receiverRegistered;
	private TextView label;
	private TextView batteryView;
	private ImageView batteryIcon;
	private OkButton button_ok;
	private ImageHandler imgHandler;
	private ImageView imageView;

	private BroadcastReceiver batteryInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The sticky battery broadcast delivers the level as soon as onStart registers; a
			// missing level shows as 0.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batteryView.setText(Integer.toString(level) + " %");
			batteryIcon.setImageResource(Utils.getBatteryIconId(level));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_title);

		label = (TextView) findViewById(R.id.tv_header_label);
		imgHandler = new ImageHandler(this);
		imageView = (ImageView) findViewById(R.id.iv_guidetitle_titleview);
		batteryView = (TextView) findViewById(R.id.tv_guidetitle_akku);
		batteryIcon = (ImageView) findViewById(R.id.iv_guidetitle_battery_view);

		button_ok = (OkButton) findViewById(R.id.btn_guidetitle_ok);
		// Flashing starts once here at index 0, and the click handler stops it.
		button_ok.startFlashing(0);

		button_ok.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				button_ok.stopFlashing();

				Intent intent = new Intent(GuideTitleActivity.this,
						GuideActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The header text is set after super.onStart has applied the current language's locale, so
		// the label uses that language.
		label.setText(getString(R.string.header_label));
		imageView.setImageBitmap(imgHandler.getImageFromRaw(getResources(),
				R.raw.guide_title));
		registerReceiver(batteryInfo, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		// Lets onStop unregister only once, since unregistering twice would throw.
		receiverRegistered = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (receiverRegistered) {
			unregisterReceiver(batteryInfo);
			receiverRegistered = false;
		}
	}
}
