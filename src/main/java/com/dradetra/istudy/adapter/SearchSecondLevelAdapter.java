/*
 * Shows one string per row from a fixed array. It reuses convertView but looks up the text view on
 * every call instead of keeping a holder. The layout and the text view id come from the
 * constructors: the two public ones fill in defaults, and the protected one lets a subclass give
 * both ids, as SearchThirdLevelAdapter does.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetra.istudy.R;

/**
 * Right-hand list of a filter dialog: one string per row, the row given to setSelectItem is
 * highlighted.
 */
public class SearchSecondLevelAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mArray;
	private int mLayoutResId;
	private int mTextResId;
	/**
	 * -1 matches no row, so nothing is highlighted at first.
	 */
	private int selectItem = -1;

	public SearchSecondLevelAdapter(Context context, String[] array) {
		this(context, array, R.layout.lx_list_item_search_second_level);
	}

	public SearchSecondLevelAdapter(Context context, String[] array, int layoutResId) {
		this(context, array, layoutResId, R.id.Search_second_level_item_txt);
	}

	protected SearchSecondLevelAdapter(Context context, String[] array, int layoutResId, int textResId) {
		mContext = context;
		mArray = array;
		mLayoutResId = layoutResId;
		mTextResId = textResId;
	}

	public void setSelectItem(int position) {
		selectItem = position;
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
			convertView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
		}
		TextView txt = (TextView) convertView.findViewById(mTextResId);
		txt.setText(mArray[position]);
		// The colour is set on every row so a recycled view drops an old highlight; the selected
		// row gets 0xFFEF944F text and the rest dark grey.
		txt.setTextColor(position == selectItem ? 0xFFEF944F : Color.DKGRAY);
		return convertView;
	}
}
