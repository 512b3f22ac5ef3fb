/*
 * Backs a drop-down list with its own copy of string items. Each row inflates spiner_item_layout,
 * and its "textView" shows one item. Both resources are looked up by name at run time in the host
 * package.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows of a drop-down list (SpinerPopWindow): one text row (spiner_item_layout) per item. */
public abstract class AbstractSpinerAdapter extends BaseAdapter {

	/** Told which row of the drop-down was picked. */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private final Context mContext;
	private final List<String> mItems = new ArrayList<String>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Copies the items, so later changes to the caller's list show only after the next refresh.
	 */
	public void refreshData(List<String> items) {
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int pos) {
		return mItems.get(pos);
	}

	public long getItemId(int pos) {
		// The position doubles as the id.
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		// Recycled rows are reused; only new rows are inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getIdentifier("spiner_item_layout", "layout"),
					parent, false);
		}
		TextView text = (TextView) convertView.findViewById(getIdentifier("textView", "id"));
		text.setText(mItems.get(pos));
		return convertView;
	}

	private int getIdentifier(String name, String defType) {
		// getIdentifier returns 0 when no resource has this name.
		return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
	}
}
