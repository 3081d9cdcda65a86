/*
 * Gives one grid cell per ShowPhotos in the list, inflating the photo cell layout only when no
 * recycled view is passed in. The image loader fetches each picture by its address in the
 * background and binds it to the cell's image view, so getView does no network work itself.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.ShowPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一条爱秀的图片缩略图网格
 */
public class ShowPhotoGridAdapter extends BaseAdapter {
	private List<ShowPhotos> mList;
	private Context mContext;

	public ShowPhotoGridAdapter(List<ShowPhotos> list, Context context){
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the caller's later changes show after
		// notifyDataSetChanged.
		return mList.size();
	}

	@Override
	public ShowPhotos getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lx_list_item_ishow_photo, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.iv_user_img);
		ImageLoader.getInstance().displayImage(getItem(position).getUrls(), photo);
		return convertView;
	}
}
