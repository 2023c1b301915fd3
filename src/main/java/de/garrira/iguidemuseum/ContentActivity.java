/*
 * Shows the stations of the chosen guide as a list and lets the user pick one to play. All
 * selection state lives in GlobalState. A row tap stores its position there and starts the OK
 * button flashing. OK then opens AudioActivity for audio stations or VideoActivity for any other
 * type. The footer leads back to GuideActivity or, while no station is selected, to
 * KeyPadActivity, and an intent carrying INTENT_KEY_SELECT_NEXT_ITEM makes the following onStart
 * advance to the next station and click it itself.
 */
package de.garrira.iguidemuseum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import de.garrira.iguidemuseum.adapter.StationAdapter;
import de.garrira.iguidemuseum.adapter.StationEntry;
import de.garrira.iguidemuseum.audio.AudioActivity;
import de.garrira.iguidemuseum.video.VideoActivity;
import de.garrira.rothenburg.R;

public class ContentActivity extends InsularActivity implements
		OnItemClickListener {
	private static final String TAG = ContentActivity.class.getSimpleName();
	public static final String INTENT_KEY_SELECT_NEXT_ITEM = "select_next_item";
	private SquareButton button_content;
	private TextView label;
	private OkButton button_ok;
	private ListView lv;
	/**
	 * Set only by onNewIntent and read in onStart to choose between advancing to the next station
	 * and deselecting.
	 */
	private boolean selectNextItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);

		label = (TextView) findViewById(R.id.tv_header_label);

		selectNextItem = false;

		SquareButton button_home = (SquareButton) findViewById(R.id.sb_contentfooter_home);

		button_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ContentActivity.this,
						GuideActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		button_content = (SquareButton) findViewById(R.id.sb_contentfooter_content);
		button_content.setPressed(true);

		SquareButton button_keypad = (SquareButton) findViewById(R.id.sb_contentfooter_keypad);

		button_keypad.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GlobalState gs = (GlobalState) getApplication();

				// The keypad opens only while no station is selected, so a pending selection has
				// to be confirmed or undone first.
				if (!gs.isStationSelected()) {
					Intent intent = new Intent(ContentActivity.this,
							KeyPadActivity.class);

					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}

			}
		});

		button_ok = (OkButton) findViewById(R.id.btn_contentfooter_ok);

		button_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				button_ok.stopFlashing();
				GlobalState gs = (GlobalState) getApplication();

				// Without a selected station OK does nothing; video stations also get
				// INTENT_KEY_OPEN_KEYPAD set to true, while audio stations get no extras.
				if (gs.isStationSelected()) {

					if (StationEntry.StationType.AUDIO == gs.getCurrentStation()
							.getType()) {
						Intent intent = new Intent(ContentActivity.this,
								AudioActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ContentActivity.this,
								VideoActivity.class);
						intent.putExtra(VideoActivity.INTENT_KEY_OPEN_KEYPAD,
								true);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean sel = intent.getBooleanExtra(INTENT_KEY_SELECT_NEXT_ITEM,
				false);

		// A false or missing extra leaves the flag as it was, so only onPause clears it.
		if (sel)
			selectNextItem = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		setDefaultLabel();

		button_content.setPressed(true);

		lv = (ListView) findViewById(R.id.lv_content_stations);
		GlobalState gs = (GlobalState) getApplication();

		// The adapter is rebuilt on every start, so it shows whatever list loadStations last
		// stored in GlobalState.
		lv.setAdapter(new StationAdapter(this, gs.getStations()));
		lv.setOnItemClickListener(this);
		// getCurrentStationPos maps an unselected -1 to 0 and stores that, so this scroll lands on
		// the first row when nothing was chosen.
		lv.setSelection(gs.getCurrentStationPos());

		if (selectNextItem) {
			// Passing true lets substations count as the next station; performItemClick then runs
			// onItemClick for the new position, which sets the label and starts OK flashing.
			gs.nextStation(true);
			int pos = gs.getCurrentStationPos();
			lv.setSelection(pos);
			lv.performItemClick(lv, pos, lv.getItemIdAtPosition(pos));
			StationAdapter stationAdapter = (StationAdapter) lv.getAdapter();
			stationAdapter.setSelectedItem(pos);
			// Setting the adapter again redraws the rows so the highlight from setSelectedItem
			// shows.
			lv.setAdapter(stationAdapter);
		} else
			gs.deselectStation();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flag is reset so a later plain return does not advance again.
		button_ok.stopFlashing();
		selectNextItem = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart registers the listener again.
		lv.setOnItemClickListener(null);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GlobalState gs = (GlobalState) getApplication();

		gs.setCurrentStation(position);
		label.setText(gs.getCurrentStation().getLabel());

		// When startFlashing returns false the tap is undone: default label, default row
		// background and no station selected.
		if (!button_ok.startFlashing(position)) {
			setDefaultLabel();
			setBackground(view, R.drawable.list_item_default);
			gs.deselectStation();
		}
	}

	public void setDefaultLabel() {
		label.setText(getString(R.string.content));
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
}
