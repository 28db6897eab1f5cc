/*
 * Fills a list with menu rows, each showing a MenuItem's title with its icon drawn beside the
 * text, reusing recycled row views when the list offers them.
 */
package com.dranolio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.models.MenuItem;

import java.util.ArrayList;

/**
 * Drawer rows: the title with its icon on the left (icon 0 shows none).
 */
public class MenuAdapter extends BaseAdapter {
	private ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
	/**
	 * Static, so every instance shares it, and each new adapter's constructor replaces it.
	 */
	private static LayoutInflater mInflater = null;

	public MenuAdapter(Activity activity, ArrayList<MenuItem> items) {
		mItems = items;
		mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the MenuItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered; the title and icon of a reused row
			// are both overwritten below, so nothing from its previous position remains.
			convertView = mInflater.inflate(R.layout.row_menu, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.menu_title);
		MenuItem item = mItems.get(position);
		title.setText(item.getTitle());
		// Only the left slot receives a drawable; top, right and bottom are always empty.
		title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		return convertView;
	}
}
