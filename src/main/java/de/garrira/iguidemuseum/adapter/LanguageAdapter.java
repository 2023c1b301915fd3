/*
 * Renders LanguageEntry objects as list rows that show each entry's language name. The list passed
 * in is kept by reference, so the row count and items always follow its current contents.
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
 * The LanguageAdapter is a custom BaseAdapter that renders LanguageEntries.
 */
public class LanguageAdapter extends BaseAdapter {

	/**
	 * The current context.
	 */
	private final Context context;
	/**
	 * The LanguageEntries that should be shown.
	 */
	private final ArrayList<LanguageEntry> values;

	/**
	 * Constructor.
	 *
	 * @param context The context
	 * @param values The values to show
	 */
	public LanguageAdapter(final Context context, final ArrayList<LanguageEntry> values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(final int position, final View contentView, final ViewGroup parent) {
		// A new list_language row is inflated on each call and contentView is ignored. The
		// position must lie within the list, or get throws IndexOutOfBoundsException.
		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View row = inflater.inflate(R.layout.list_language, parent, false);

		TextView language = (TextView) row.findViewById(R.id.list_language_language);
		language.setText(this.values.get(position).getLanguage());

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
		// Row ids equal positions: row 0 has id 0 and row 1 has id 1.
		return pos;
	}
}
