package com.dradetra.istudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetra.istudy.R;

/**
 * Third-level list of the course-type dialog: one string per row.
 */
public class SearchThirdLevelAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mArray;

	public SearchThirdLevelAdapter(Context context, String[] array) {
		mContext = context;
		mArray = array;
	}

	@Override
	public int getCount() {
		return mArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lx_list_item_search_third_level, parent, false);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.Search_third_level_item_txt);
		txt.setText(mArray[position]);
		return convertView;
	}
}
