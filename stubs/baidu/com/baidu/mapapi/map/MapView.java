package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the map SDK's map view (the map SDK is not served; no map tiles are drawn). A
 * plain view, inflated from the layouts as R.id.bmapView, that shows a solid placeholder with
 * the word "地图"; its BaiduMap keeps the map's state.
 */
public class MapView extends View {

	private final BaiduMap baiduMap = new BaiduMap();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC4));
		textPaint.setColor(Color.rgb(0x33, 0x4D, 0x2B));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
	}

	public BaiduMap getMap() {
		return baiduMap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText("地图", getWidth() / 2, getHeight() / 2, textPaint);
	}

	/**
	 * Nothing is drawn continuously, so there is nothing to pause.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
