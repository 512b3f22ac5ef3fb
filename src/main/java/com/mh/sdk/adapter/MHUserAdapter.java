/*
 * Backs a list of saved usernames in which each row shows one name and a button that clears that
 * user's stored password through MHGenericService.cleanUserPassword and then tells an optional
 * listener which name was clicked. Rows are recycled through a ViewHolder kept as the row view's
 * tag, and each row's background drawable is picked from its position in the list. The listener
 * set by setOnInnerBtnClickListener is read at click time, so setting it after rows are shown
 * still takes effect.
 */
package com.mh.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mh.sdk.service.MHGenericService;
import com.mh.sdk.util.MHResourcesUtil;

import java.util.List;

public class MHUserAdapter extends BaseAdapter {

	private List<String> users;
	private Context context;
	private OnInnerBtnClickListener mOnInnerBtnClickListener;

	public MHUserAdapter(Context context ,List<String> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list or the position is at or past its size.
		return ( users!=null && users.size()>position ) ? users.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is built and attached as the tag only when a new row is inflated; recycled
		// rows reuse the tag read below.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(MHResourcesUtil.getLayoutId(context, "mh_user_item"), null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userName = (TextView) convertView.findViewById(MHResourcesUtil.getViewID(context, "show_username"));
			viewHolder.viewBtn = (Button) convertView.findViewById(MHResourcesUtil.getViewID(context,"clean_user_password"));
			convertView.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// 设置背景
		if (users.size()==1) {
			// With exactly one user that row gets the single-item drawable whatever its position.
			convertView.setBackgroundResource(MHResourcesUtil.getDrawableId(context, "mh_item_single"));
		}else if (position == 0 ) {
			convertView.setBackgroundResource(MHResourcesUtil.getDrawableId(context, "mh_item_up"));
		}else if (position == users.size()-1) {
			convertView.setBackgroundResource(MHResourcesUtil.getDrawableId(context, "mh_item_down"));
		}else{
			// For 3 users, position 0 gets the top drawable, position 2 the bottom one, and
			// position 1 falls through to here and gets the middle one.
			convertView.setBackgroundResource(MHResourcesUtil.getDrawableId(context, "mh_item_middle"));
		}
		// 赋值
		final String username = users.get(position);
		viewHolder.userName.setText(username);
		// A new listener is attached on every bind, so a recycled button always acts on the
		// username now shown in its row.
		viewHolder.viewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored password is cleared before the listener is notified.
				MHGenericService.cleanUserPassword(context, username);

				if (mOnInnerBtnClickListener != null ) {
					mOnInnerBtnClickListener.onClick(username);
				}
			}
		});

		return convertView;
	}  
  
    public final class ViewHolder {  
        public TextView userName;
        public Button viewBtn;
    }
    
    public void setOnInnerBtnClickListener(OnInnerBtnClickListener onInnerBtnClickListener) {
    	this.mOnInnerBtnClickListener = onInnerBtnClickListener;
    }
    
    public interface OnInnerBtnClickListener {
    	abstract void onClick(String username);
    }  
}
