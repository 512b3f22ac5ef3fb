/*
 * Shows a list of strings in a focusable popup window. Picking a row closes the popup and passes
 * the row's position to the listener given to setItemListener. The layout and its list view are
 * looked up by resource name at runtime, so the app must provide a spiner_window_layout with a
 * ListView whose id is listview. refreshData hands new rows to the adapter and scrolls to the
 * selected one.
 */
package com.soldevel.passport.model;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** A drop-down list under a view (spiner_window_layout); a picked row goes to the item listener. */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final ListView mListView;
	private final AbstractSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("spiner_window_layout", "layout", context.getPackageName()), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// a background lets a touch outside the list close it
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		mListView = (ListView) view.findViewById(
				context.getResources().getIdentifier("listview", "id", context.getPackageName()));
		// An anonymous subclass with no overrides, so all row handling comes from
		// AbstractSpinerAdapter as it is.
		mAdapter = new AbstractSpinerAdapter(context) {};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/** Shows these items, scrolled to the selected one. */
	public void refreshData(List<String> items, int selIndex) {
		mAdapter.refreshData(items);
		// An index outside the list, such as -1 for no selection, leaves the scroll position
		// unchanged.
		if (selIndex >= 0 && selIndex < items.size()) {
			mListView.setSelection(selIndex);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup is dismissed first, even when no listener is set, so the listener runs with
		// the popup already closed.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
