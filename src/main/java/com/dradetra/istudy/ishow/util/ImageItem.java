package com.dradetra.istudy.ishow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张已选图片：本地路径（上传用）和缩略图（发表页面网格显示用）
 *
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 相册选的图片没有缩略图，第一次取时按路径缩小解码
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int scale = 1;
			while (opts.outWidth / scale > 256 || opts.outHeight / scale > 256) {
				scale *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
