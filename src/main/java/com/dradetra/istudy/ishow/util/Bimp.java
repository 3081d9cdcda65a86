package com.dradetra.istudy.ishow.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 发爱秀时已选的图片（最多9张），由发表、相册和预览页面共用
 *
 */
public class Bimp {
	public static final int MAX_SELECT = 9;
	// 已选图片
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	// 发表页面网格已刷新到的图片数
	public static int max = 0;
}
