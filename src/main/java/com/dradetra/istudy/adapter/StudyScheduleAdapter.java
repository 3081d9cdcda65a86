/*
 * Binds a list of StudyScheduleInfo entries to list rows, one row per day with a morning,
 * afternoon and evening slot. Call setData with a non-null list before the list view asks for
 * rows, because getCount and getItem read the list directly. getView inflates a row once and keeps
 * its child views in a ViewHolder stored as the view's tag. On reuse it rebinds every field, so
 * nothing from the row's previous item stays visible. Teacher pictures load through the shared
 * ImageLoader instance.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.StudyScheduleInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudyScheduleAdapter extends BaseAdapter{
	private List<StudyScheduleInfo> mList;
	private Context mContext;
	/**
	 * Two ARGB background values, picked by whether the row position is even or odd.
	 */
	private int[] colors = new int[] { 0xffffffff, 0xfff2efef };
	
	public StudyScheduleAdapter(Context _context) {
		mContext = _context;
	}

	/**
	 * Keeps the caller's list by reference and does not copy it or notify the view, so the caller
	 * must call notifyDataSetChanged after changing data.
	 */
	public void setData(List<StudyScheduleInfo> _list) {
		mList = _list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StudyScheduleInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its slot rather than its item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row exists, so the row is inflated and its children
		// looked up once. Otherwise the cached holder is read back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			// Passing parent with attachToRoot false lets layout params resolve against the list
			// while leaving it to the list to add the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_istudy_schedule, parent, false);
			holder.mCalendarDate = (TextView) convertView.findViewById(R.id.istudy_calendar_date);
			holder.mWeekDay = (TextView) convertView.findViewById(R.id.istudy_week_day);
			holder.mTeacherImgAm = (ImageView) convertView.findViewById(R.id.id_teacher_img_am);
			holder.mClassTypeAm = (TextView) convertView.findViewById(R.id.istudy_class_type_am);
			holder.mClassTimeAm = (TextView) convertView.findViewById(R.id.istudy_class_time_am);
			holder.mTeacherImgPm = (ImageView) convertView.findViewById(R.id.id_teacher_img_pm);
			holder.mClassTypePm = (TextView) convertView.findViewById(R.id.istudy_class_type_pm);
			holder.mClassTimePm = (TextView) convertView.findViewById(R.id.istudy_class_time_pm);
			holder.mTeacherImgEv = (ImageView) convertView.findViewById(R.id.id_teacher_img_ev);
			holder.mClassTypeEv = (TextView) convertView.findViewById(R.id.istudy_class_type_ev);
			holder.mClassTimeEv = (TextView) convertView.findViewById(R.id.istudy_class_time_ev);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Example: position 5 gives 5 % 2 = 1, the second value. The background is set on every
		// bind, so a recycled row takes the colour of its new position.
		int colorPos = position%colors.length;
		convertView.setBackgroundColor(colors[colorPos]);
		
		StudyScheduleInfo mScheduleInfo = getItem(position);
		holder.mCalendarDate.setText(mScheduleInfo.getCalendarDate());
		holder.mWeekDay.setText(mScheduleInfo.getWeekDay());
		
		// A null or empty URL clears the picture instead of loading one. Without the clear, a
		// recycled row would keep the previous item's teacher image. The afternoon and evening
		// slots below follow the same rule.
		if(null != mScheduleInfo.getTeacherImgAmURL() && mScheduleInfo.getTeacherImgAmURL().length() > 0 ){
			ImageLoader.getInstance().displayImage(mScheduleInfo.getTeacherImgAmURL(), holder.mTeacherImgAm);
		}
		else{
			holder.mTeacherImgAm.setImageDrawable(null);
		}
		holder.mClassTypeAm.setText(mScheduleInfo.getClassTypeAm());
		holder.mClassTimeAm.setText(mScheduleInfo.getClassTimeAm());
		
		if(null != mScheduleInfo.getTeacherImgPmURL() && mScheduleInfo.getTeacherImgPmURL().length() > 0 ){
			ImageLoader.getInstance().displayImage(mScheduleInfo.getTeacherImgPmURL(), holder.mTeacherImgPm);
		}
		else{
			holder.mTeacherImgPm.setImageDrawable(null);
		}
		holder.mClassTypePm.setText(mScheduleInfo.getClassTypePm());
		holder.mClassTimePm.setText(mScheduleInfo.getClassTimePm());
		
		if(null != mScheduleInfo.getTeacherImgEvURL() && mScheduleInfo.getTeacherImgEvURL().length() > 0 ){
			ImageLoader.getInstance().displayImage(mScheduleInfo.getTeacherImgEvURL(), holder.mTeacherImgEv);
		}
		else{
			holder.mTeacherImgEv.setImageDrawable(null);
		}
		holder.mClassTypeEv.setText(mScheduleInfo.getClassTypeEv());
		holder.mClassTimeEv.setText(mScheduleInfo.getClassTimeEv());
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated, not on
	 * every bind.
	 */
	public class ViewHolder{
		TextView mCalendarDate;
		TextView mWeekDay;
		ImageView mTeacherImgAm;
		TextView mClassTypeAm;
		TextView mClassTimeAm;
		ImageView mTeacherImgPm;
		TextView  mClassTypePm;
		TextView mClassTimePm;
		ImageView mTeacherImgEv;
		TextView  mClassTypeEv;
		TextView mClassTimeEv;
	}

}
