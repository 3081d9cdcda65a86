package com.dradetra.istudy.adapter;

import android.content.Context;

import com.dradetra.istudy.R;

/**
 * Third-level list of the course-type dialog: one string per row.
 */
public class SearchThirdLevelAdapter extends SearchSecondLevelAdapter {

	public SearchThirdLevelAdapter(Context context, String[] array) {
		super(context, array, R.layout.lx_list_item_search_third_level, R.id.Search_third_level_item_txt);
	}
}
