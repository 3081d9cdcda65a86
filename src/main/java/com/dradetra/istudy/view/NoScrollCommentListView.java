/*
 * Ignores the height offered by its parent so that the list lays out every row and leaves
 * scrolling to the list around it.
 */
package com.dradetra.istudy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 爱秀列表中一条动态的评论列表：不自己滚动，按全部评论的高度测量
 * （放在列表行里的ListView只有一条评论高）
 */
public class NoScrollCommentListView extends ListView {

	public NoScrollCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its size in 30 bits, so MAX_VALUE >> 2 is the largest size it can
		// hold. AT_MOST lets the list sum all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
