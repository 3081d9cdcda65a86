/*
 * Turns a list of maps into ListView rows, reusing inflated rows through a ViewHolder kept as the
 * view's tag. The row layout, and whether the image view is filled, are fixed when the adapter is
 * built; the short constructor picks the search-main layout with images. The highlight is a single
 * index. setSelectItem only stores it, so the caller must refresh the list afterwards for the rows
 * to repaint.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetra.istudy.R;

import java.util.List;
import java.util.Map;

/**
 * Left-hand list of a filter dialog: each row shows the map's "txt" and, when images are on, the
 * drawable id under "img". The row given to setSelectItem is highlighted.
 */
public class SearchMainAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	private int mLayoutResId;
	private boolean mShowImage;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public SearchMainAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.lx_list_item_search_main, true);
	}

	public SearchMainAdapter(Context context, List<Map<String, Object>> list,
			int layoutResId, boolean showImage) {
		mContext = context;
		mList = list;
		mLayoutResId = layoutResId;
		mShowImage = showImage;
	}

	public void setSelectItem(int position) {
		selectItem = position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
			holder = new ViewHolder();
			// The views are looked up once per inflated row; the layout must hold the layout and
			// text ids, and the image id is used only when mShowImage is true.
			holder.layout = convertView.findViewById(R.id.Search_more_mainitem_layout);
			holder.txt = (TextView) convertView.findViewById(R.id.Search_more_mainitem_txt);
			holder.img = (ImageView) convertView.findViewById(R.id.Search_more_mainitem_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mList.get(position);
		// String.valueOf turns a missing "txt" into the text "null" instead of throwing.
		holder.txt.setText(String.valueOf(map.get("txt")));
		if (mShowImage) {
			// "img" must hold an Integer drawable id; a missing entry fails on unboxing.
			holder.img.setImageResource((Integer) map.get("img"));
		}
		// Every row's background is set, because a recycled row keeps its old colour otherwise;
		// with selectItem 2, row 2 is white and all others light grey.
		holder.layout.setBackgroundColor(position == selectItem ? Color.WHITE : 0xFFEEEEEE);
		return convertView;
	}

	private static class ViewHolder {
		View layout;
		TextView txt;
		ImageView img;
	}
}
