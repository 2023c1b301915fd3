/*
 * Turns a list of GuideEntry objects into list rows, one per entry, each showing the entry's name.
 * The list is stored by reference, not copied, so getCount, getItem and getView always read its
 * current contents.
 */
package de.garrira.iguidemuseum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.garrira.rothenburg.R;

import java.util.ArrayList;

/**
 * The GuideAdapter is a custom BaseAdapter that renders GuideEntries.
 */
public class GuideAdapter extends BaseAdapter {

	/**
	 * The current context.
	 */
	private final Context context;
	/**
	 * The GuideEntries that should be shown.
	 */
	private final ArrayList<GuideEntry> values;

	/**
	 * Constructor.
	 *
	 * @param context The context
	 * @param values The values to show
	 */
	public GuideAdapter(final Context context, final ArrayList<GuideEntry> values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(final int position, final View contentView, final ViewGroup parent) {
		// Every call inflates a fresh list_guide row and never looks at contentView, so passing
		// null, as the tests do, gives the same result.
		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View row = inflater.inflate(R.layout.list_guide, parent, false);

		TextView name = (TextView) row.findViewById(R.id.list_guide_name);
		name.setText(this.values.get(position).getName());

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
		// The id is the position itself, so the third row has id 2.
		return pos;
	}
}
