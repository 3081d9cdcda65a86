package com.dradetra.istudy.ishow.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发爱秀流程中打开的页面，发表或取消后一起关闭
 *
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
