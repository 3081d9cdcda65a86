/*
 * Ignores the parent's height limit so that every row of pictures is laid out and the outer list
 * does the scrolling.
 */
package com.dradetra.istudy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 爱秀列表中的图片网格：不自己滚动，按全部图片的高度测量
 *
 */
public class NoScrollShowPhotoView extends GridView {

	public NoScrollShowPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the largest size a MeasureSpec can carry; under AT_MOST the grid takes the
		// height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
