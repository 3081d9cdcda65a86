package com.dradetra.istudy.ishow.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradetra.istudy.R;
import com.dradetra.istudy.ishow.util.Bimp;
import com.dradetra.istudy.ishow.util.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选图片：连同已选的（包括拍照的）最多9张，按“完成”后放入Bimp.tempSelectBitmap
 */
public class LexueShowAlbumActivity extends Activity {

	// 相册中全部图片的路径，最新的在前
	private List<String> mPaths = new ArrayList<String>();
	// 在本页选中的图片路径
	private List<String> mChosen = new ArrayList<String>();
	// 已选但不在相册里的图片数（拍照的）
	private int mOtherCnt = 0;
	private Button mOkBtn;
	private AlbumAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lx_ishow_plugin_camera_album);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			String path = Bimp.tempSelectBitmap.get(i).getImagePath();
			if (mPaths.contains(path)) {
				mChosen.add(path);
			} else {
				mOtherCnt++;
			}
		}

		findViewById(R.id.myText).setVisibility(mPaths.size() == 0 ? View.VISIBLE : View.GONE);
		GridView grid = (GridView) findViewById(R.id.myGrid);
		mAdapter = new AlbumAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				if (mChosen.contains(path)) {
					mChosen.remove(path);
				} else if (mOtherCnt + mChosen.size() >= Bimp.MAX_SELECT) {
					Toast.makeText(LexueShowAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
					return;
				} else {
					mChosen.add(path);
				}
				updateOkButton();
				mAdapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOkBtn = (Button) findViewById(R.id.ok_button);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveChosen();
				finish();
			}
		});
		updateOkButton();
	}

	private void updateOkButton() {
		mOkBtn.setText(getString(R.string.finish) + "(" + (mOtherCnt + mChosen.size()) + "/" + Bimp.MAX_SELECT + ")");
	}

	/**
	 * 取消选中的相册图片从已选中去掉，新选中的加在后面
	 */
	private void saveChosen() {
		List<String> kept = new ArrayList<String>();
		for (int i = Bimp.tempSelectBitmap.size() - 1; i >= 0; i--) {
			String path = Bimp.tempSelectBitmap.get(i).getImagePath();
			if (mPaths.contains(path) && !mChosen.contains(path)) {
				Bimp.tempSelectBitmap.remove(i);
			} else {
				kept.add(path);
			}
		}
		for (int i = 0; i < mChosen.size(); i++) {
			if (!kept.contains(mChosen.get(i))) {
				ImageItem item = new ImageItem();
				item.setImagePath(mChosen.get(i));
				Bimp.tempSelectBitmap.add(item);
			}
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public String getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.lx_ishow_plugin_camera_select_imageview, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			ImageLoader.getInstance().displayImage("file://" + getItem(position), image);
			convertView.findViewById(R.id.choosedbt).setVisibility(
					mChosen.contains(getItem(position)) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
