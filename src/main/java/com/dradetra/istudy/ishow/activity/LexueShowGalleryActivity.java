package com.dradetra.istudy.ishow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.ishow.util.Bimp;
import com.dradetra.istudy.ishow.util.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看已选的第ID张图片，可以把它从已选中删除
 */
public class LexueShowGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lx_ishow_plugin_camera_gallery);

		final int id = getIntent().getIntExtra("ID", 0);
		ImageItem item = Bimp.tempSelectBitmap.get(id);
		ImageView image = (ImageView) findViewById(R.id.gallery01);
		if (item.getImagePath() != null) {
			ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), image);
		} else {
			image.setImageBitmap(item.getBitmap());
		}

		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.remove(id);
				finish();
			}
		});
	}
}
