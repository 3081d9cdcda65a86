package com.dradetra.istudy.ishow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradetra.istudy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏看一条爱秀的图片：从image_index那张开始，左右滑动切换
 */
public class ImagePagerActivity extends Activity {
	private static final String EXTRA_IMAGE_URLS = "image_urls";
	private static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewFlipper mPager;
	private TextView mIndicator;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lx_ishow_img_viewer);
		mPager = (ViewFlipper) findViewById(R.id.pager);
		mIndicator = (TextView) findViewById(R.id.indicator);

		ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		for (int i = 0; i < urls.size(); i++) {
			View page = getLayoutInflater().inflate(R.layout.lx_ishow_img_detail_fragment, mPager, false);
			ImageLoader.getInstance().displayImage(urls.get(i), (ImageView) page.findViewById(R.id.image));
			mPager.addView(page);
		}
		mPager.setDisplayedChild(getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
		updateIndicator();

		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			// 向左滑看下一张，向右滑看上一张，到头不再循环
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					showNext();
				} else {
					showPrevious();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void showNext() {
		if (mPager.getDisplayedChild() < mPager.getChildCount() - 1) {
			mPager.showNext();
			updateIndicator();
		}
	}

	private void showPrevious() {
		if (mPager.getDisplayedChild() > 0) {
			mPager.showPrevious();
			updateIndicator();
		}
	}

	private void updateIndicator() {
		mIndicator.setText(getString(R.string.viewpager_indicator,
				mPager.getDisplayedChild() + 1, mPager.getChildCount()));
	}
}
