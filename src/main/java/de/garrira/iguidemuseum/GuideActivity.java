/*
 * Lists the guides available in the chosen language and lets the user pick one, keeping the choice
 * in GlobalState. A row tap stores the guide and starts the OK button flashing. OK then loads that
 * guide's stations and brings ContentActivity to the front. Each start clears the guide selection
 * and registers a battery receiver that keeps the level text and icon current until onStop. Header
 * buttons play the help video and show an imprint dialog, whose HTML text is filled in when window
 * focus changes so that ImageGetter can scale its picture to the dialog width.
 */
package de.garrira.iguidemuseum;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.garrira.iguidemuseum.adapter.GuideAdapter;
import de.garrira.iguidemuseum.video.VideoActivity;
import de.garrira.rothenburg.R;

public class GuideActivity extends InsularActivity implements
		OnItemClickListener {
	private static final String TAG = GuideActivity.class.getSimpleName();
	private Dialog dialog = null;
	private boolean receiverRegistered;
	private TextView label;
	private TextView batteryView;
	private ImageView batteryIcon;
	private OkButton button_ok;
	private ListView guides;
	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onStart delivers the current
	 * level at once; a missing level shows as 0.
	 */
	private BroadcastReceiver batteryInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batteryView.setText(Integer.toString(level) + " %");
			batteryIcon.setImageResource(Utils.getBatteryIconId(level));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);

		batteryView = (TextView) findViewById(R.id.tv_guide_akku);
		batteryIcon = (ImageView) findViewById(R.id.iv_guide_battery_view);
		label = (TextView) findViewById(R.id.tv_header_label);
		guides = (ListView) findViewById(R.id.lv_guide_guides);

		SquareButton button_imp = (SquareButton) findViewById(R.id.btn_imprint);

		button_imp.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				dialog = new Dialog(GuideActivity.this);
				// A new dialog is built on each tap and kept in the field so that
				// onWindowFocusChanged can reach it.
				dialog.setContentView(inflater.inflate(R.layout.imprint, null));

				Button imprint_ok = (Button) dialog
						.findViewById(R.id.btn_imprint_ok);

				imprint_ok.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		SquareButton button_help = (SquareButton) findViewById(R.id.imgbtn_help);

		button_help.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this,
						VideoActivity.class);
				intent.putExtra(VideoActivity.INTENT_KEY_VIDEO_ID,
						R.raw.help);
				startActivity(intent);
			}
		});

		button_ok = (OkButton) findViewById(R.id.btn_footer_help_ok);

		button_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				button_ok.stopFlashing();
				GlobalState gs = (GlobalState) getApplication();

				if (gs.isGuideSelected()) {
					Intent intent = new Intent(GuideActivity.this,
							ContentActivity.class);
					// Stations are loaded before ContentActivity starts because its onStart builds
					// its list from them.
					gs.loadStations();
					
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs when focus moves, including when the shown dialog gains it; by then the dialog
		// layout has been measured, so its width can be passed to ImageGetter.
		if (dialog != null && dialog.isShowing()) {
			RelativeLayout rl = (RelativeLayout) dialog
					.findViewById(R.id.rl_imprint);

			if (rl != null) {
				TextView tv_imprint = (TextView) dialog
						.findViewById(R.id.tv_imprint);
				tv_imprint.setText(Html.fromHtml(
						getString(R.string.imprint_content),
						new ImageGetter(rl.getWidth()), null));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		GlobalState gs = (GlobalState) getApplication();

		guides.setAdapter(new GuideAdapter(this, gs.getGuides()));
		guides.setOnItemClickListener(this);
		registerReceiver(batteryInfo, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		// Guards onStop, since unregisterReceiver throws for a receiver that is not registered.
		receiverRegistered = true;
		// Every start shows no guide chosen and an empty header.
		gs.deselectGuide();
		label.setText("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		button_ok.stopFlashing();
	}

	@Override
	protected void onStop() {
		super.onStop();
		guides.setOnItemClickListener(null);

		if (receiverRegistered) {
			unregisterReceiver(batteryInfo);
			receiverRegistered = false;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GlobalState gs = (GlobalState) getApplication();
		gs.setCurrentGuide(position);
		label.setText(gs.getCurrentGuide().getName());

		// A false return from startFlashing undoes the tap: label cleared, guide deselected, row
		// back to its default background.
		if (!button_ok.startFlashing(position)){
			label.setText("");
			gs.deselectGuide();
			setBackground(view, R.drawable.list_item_default);
		}
	}

	@SuppressLint("NewApi")
	public void setBackground(View view, int drawableId) {
		int paddingLeft = view.getPaddingLeft();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingBottom = view.getPaddingBottom();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			view.setBackgroundDrawable(getResources().getDrawable(drawableId));
		else
			view.setBackground(getResources().getDrawable(drawableId));

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * Supplies drawables for the imprint HTML; only pic_imprint.jpg is resolved, and any other
	 * source yields null.
	 */
	public class ImageGetter implements Html.ImageGetter {
		static final float padding = 20.0f;
		private int dialogWidth;

		public ImageGetter(int width) {
			dialogWidth = width;
		}

		public Drawable getDrawable(String source) {
			Drawable drawable = null;

			if (source.equals("pic_imprint.jpg")) {
				drawable = getResources().getDrawable(R.raw.pic_imprint);
				float w = drawable.getIntrinsicWidth();
				float h = drawable.getIntrinsicHeight();

				Log.i(TAG, "dw: " + dialogWidth);
				Log.i(TAG, "w: " + w);
				Log.i(TAG, "h: " + h);

				// Images wider than the dialog shrink to its width minus padding, keeping their
				// aspect ratio: an 800 by 600 image in a 500-wide dialog gets factor (500 - 20) /
				// 800 = 0.6 and becomes 480 by 360. Narrower images keep their intrinsic size.
				if (w > dialogWidth) {
					float scaleFactor = (dialogWidth - padding) / w;
					w = w * scaleFactor;
					h = h * scaleFactor;

					Log.i(TAG, "scale");
					Log.i(TAG, "scaleFactor: " + scaleFactor);
					Log.i(TAG, "w: " + w);
					Log.i(TAG, "h: " + h);
				}

				drawable.setBounds(0, 0, (int) w, (int) h);
			}

			return drawable;
		}
	}
}
