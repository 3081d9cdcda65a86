/*
 * The pictures and their dots live in two parallel arrays that share indexes. showItem makes one
 * index current: it shows that picture, hides the others and highlights the matching dot.
 * slideTask advances the index and reposts itself. setImageUrls, onAttachedToWindow and
 * onDetachedFromWindow start or stop it so that at most one copy is queued. The task runs only
 * while there are two or more pictures.
 */
package com.dradetra.istudy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradetra.istudy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片轮播：shows one picture at a time and moves on to the next every few seconds, with a row of
 * dots that marks the current one. With no pictures it shows a default image.
 */
public class OrgBannerSlideView extends FrameLayout {

	/** Time each picture stays, in ms. */
	private static final int SLIDE_INTERVAL = 4000;

	/**
	 * Starts empty so that showItem and onAttachedToWindow work before any pictures are set.
	 * dotViews always has the same length.
	 */
	private ImageView[] imageViews = new ImageView[0];
	private ImageView[] dotViews = new ImageView[0];
	private int currentItem = 0;

	/**
	 * Wraps around: with 3 pictures and the current index at 2, (2 + 1) % 3 gives 0. It is only
	 * posted when there are at least two pictures, so the modulo never divides by zero.
	 */
	private final Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			showItem((currentItem + 1) % imageViews.length);
			postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public OrgBannerSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the pictures. null or an empty array shows the default image.
	 */
	public void setImageUrls(String[] urls) {
		// The old task is removed first so that it cannot advance over the arrays that are about
		// to be replaced.
		removeCallbacks(slideTask);
		// This drops the old pictures and the old dot row together.
		removeAllViews();
		currentItem = 0;
		if (urls == null || urls.length == 0) {
			ImageView defImage = new ImageView(getContext());
			defImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			defImage.setImageResource(R.drawable.lx_img_def_slideshow_1);
			addView(defImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Empty arrays here keep onAttachedToWindow from restarting the slide show over the
			// default image.
			imageViews = new ImageView[0];
			dotViews = new ImageView[0];
			return;
		}

		imageViews = new ImageView[urls.length];
		dotViews = new ImageView[urls.length];
		LinearLayout dotLayout = new LinearLayout(getContext());
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 8 dp in pixels. At a density of 2.0 this gives 16 px dots with 8 px of margin on each
		// side and a 16 px bottom margin for the row.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.length; i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(urls[i], image);
			// Pictures are added in URL order, each filling the frame. The dot row is added after
			// them, so it is drawn on top. The child count is urls.length + 1.
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageViews[i] = image;

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
			dotParams.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			dotLayout.addView(dot, dotParams);
			dotViews[i] = dot;
		}
		LayoutParams dotLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotLayoutParams.bottomMargin = dotSize;
		addView(dotLayout, dotLayoutParams);
		// Shows the first picture immediately, so no picture waits for the first tick.
		showItem(0);
		// A single picture has nothing to rotate to, so no task is posted.
		if (urls.length > 1) {
			postDelayed(slideTask, SLIDE_INTERVAL);
		}
	}

	private void showItem(int item) {
		currentItem = item;
		for (int i = 0; i < imageViews.length; i++) {
			// GONE rather than INVISIBLE, so the hidden pictures take no part in layout.
			imageViews[i].setVisibility(i == item ? View.VISIBLE : View.GONE);
			dotViews[i].setImageResource(i == item ? R.drawable.lx_img_dot_focus
					: R.drawable.lx_img_dot_blur);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On re-attach the slide show restarts. Removing first keeps a copy that is still queued
		// from running twice as fast.
		if (imageViews.length > 1) {
			removeCallbacks(slideTask);
			postDelayed(slideTask, SLIDE_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task while the view is off screen.
		removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}
}
