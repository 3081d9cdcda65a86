package com.dradetra.istudy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页广告轮播：the same slide show as OrgBannerSlideView, under the name the home page uses.
 */
public class MainBannerSlideView extends OrgBannerSlideView {

	public MainBannerSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
