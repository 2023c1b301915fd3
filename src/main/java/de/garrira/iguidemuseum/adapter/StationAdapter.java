package de.garrira.iguidemuseum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.garrira.rothenburg.R;

import java.util.ArrayList;

/**
 * The StationAdapter is a custom BaseAdapter that renders StationEntries,
 * indenting substations and highlighting the selected one.
 */
public class StationAdapter extends BaseAdapter {

	/**
	 * The current context. 
	 */
	private final Context context;
	/**
	 * The StationEntries that should be shown.
	 */
	private final ArrayList<StationEntry> values;
	/**
	 * The selected item that is visually highlighted.
	 */
	private int selectedItem;

	/**
	 * Constructor.
	 *
	 * @param context The context
	 * @param values The values to show
	 */
	public StationAdapter(final Context context, final ArrayList<StationEntry> values) {
		this.context = context;
		this.values = values;
		// -1 matches no position, so no row is highlighted until setSelectedItem is called.
		this.selectedItem = -1;
	}

	/**
	 * Sets the item that should be rendered as selected next time.
	 *
	 * @param pos The position to mark as selected
	 */
	public void setSelectedItem(final int pos) {
		// Takes effect only for rows built by later getView calls; rows already on screen keep
		// their background.
		this.selectedItem = pos;
	}

	/**
	 * Suppresses the lint warning for setBackground, which the version check below only calls from
	 * API 16 on.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, final View contentView, final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final StationEntry stationEntry = this.values.get(position);

		// contentView is never reused, so every call inflates a new row.
		final View row = inflater.inflate(R.layout.list_station, parent, false);

		TextView number = (TextView) row.findViewById(R.id.list_station_number);
		number.setText(stationEntry.getStationNumber());

		TextView listlabel = (TextView) row.findViewById(R.id.list_station_label);
		listlabel.setText(stationEntry.getListLabel());

		final int currentApiVersion = Build.VERSION.SDK_INT;

		int paddingLeft = row.getPaddingLeft();
		int paddingTop = row.getPaddingTop();
		int paddingRight = row.getPaddingRight();
		int paddingBottom = row.getPaddingBottom();

		// Only substations get the highlight background and the extra indent; top-level stations
		// keep the layout's own background and padding.
		if (stationEntry.isSubstation()) {

			int drawableId;

			if (this.selectedItem == position) {
				drawableId = R.drawable.list_item_without_inset_pressed;
			} else {
				drawableId = R.drawable.list_item_default;
			}

			if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN) {
				row.setBackgroundDrawable(this.context.getResources().getDrawable(drawableId));
			} else {
				row.setBackground(this.context.getResources().getDrawable(drawableId));
			}

			// Indents substations by 20 beyond the layout padding; setPadding takes pixels, not
			// dp.
			row.setPadding(paddingLeft + 20, paddingTop, paddingRight, paddingBottom);
		}

		this.notifyDataSetChanged();

		return row;
	}

	@Override
	public int getCount() {
		return this.values.size();
	}

	@Override
	public Object getItem(final int pos) {
		return this.values.get(pos);
	}

	@Override
	public long getItemId(final int pos) {
		// The position doubles as the id, so ids do not follow an entry when values changes.
		return pos;
	}
}
