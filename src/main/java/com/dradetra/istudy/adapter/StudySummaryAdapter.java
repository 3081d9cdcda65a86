/*
 * Binds StudySummaryInfo entries to list rows showing a teacher picture, names, summary text, time
 * and state. Taps on the picture or the content area go to an optional AdapterItemClickHelper.
 * setData must supply a list before the list view queries it, and child views are cached in a
 * ViewHolder tag for reuse. Each bind attaches fresh OnOrgNewsClickListener objects carrying the
 * row view, its parent and the item's detail URL. A recycled row therefore reports the URL of the
 * item it now shows.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.StudySummaryInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudySummaryAdapter extends BaseAdapter {
	private List<StudySummaryInfo> mList;
	private Context mContext;
	private int[] colors = new int[] { 0xffffffff, 0xfff2efef };
	/**
	 * Only the two-argument constructor sets this. Without it, taps do nothing.
	 */
	AdapterItemClickHelper callback;

	public StudySummaryAdapter(Context _context) {
		mContext = _context;
	}
	
	public StudySummaryAdapter(Context _context, AdapterItemClickHelper callback) {
		mContext = _context;
		this.callback = callback;
	}

	/**
	 * Stores the list by reference with no copy and no notification, so callers must call
	 * notifyDataSetChanged after changing it.
	 */
	public void setData(List<StudySummaryInfo> _list) {
		mList = _list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StudySummaryInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_istudy_summary, parent, false);
			holder.mTeacherImg = (ImageView) convertView.findViewById(R.id.org_teacher_img);
			holder.mTeacherName = (TextView) convertView.findViewById(R.id.org_teacher_name);
			holder.mClassName = (TextView) convertView.findViewById(R.id.istudy_class_name);
			holder.mSummaryType = (TextView) convertView.findViewById(R.id.istudy_summary_type);
			holder.mSummaryContent = (TextView) convertView.findViewById(R.id.istudy_summary_content);
			holder.mSummaryTime = (TextView) convertView.findViewById(R.id.istudy_summary_time);
			holder.mSummaryState = (TextView) convertView.findViewById(R.id.istudy_state_alert);
			holder.mSummaryContentBody = (LinearLayout)convertView.findViewById(R.id.btn_summary_content);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		int colorPos = position%colors.length;
		convertView.setBackgroundColor(colors[colorPos]);
		
		StudySummaryInfo mSummaryInfo = getItem(position);
		// Only null skips loading; an empty string is still handed to the loader. On null, any
		// pending load for this recycled ImageView is cancelled before the image is cleared, so a
		// late image from an earlier row cannot land on it.
		if(null != mSummaryInfo.getTeacherImgURL()){
			ImageLoader.getInstance().displayImage(mSummaryInfo.getTeacherImgURL(), holder.mTeacherImg);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.mTeacherImg);
			holder.mTeacherImg.setImageDrawable(null);
		}
		// Listeners are replaced on every bind rather than once at inflation, because the detail
		// URL differs from item to item.
		holder.mTeacherImg.setOnClickListener(new OnOrgNewsClickListener(convertView, parent, mSummaryInfo.getSummaryDetailURL()));
		holder.mSummaryContentBody.setOnClickListener(new OnOrgNewsClickListener(convertView, parent, mSummaryInfo.getSummaryDetailURL()));
		holder.mTeacherName.setText(mSummaryInfo.getTeacherName());
		holder.mClassName.setText(mSummaryInfo.getClassName());
		holder.mSummaryType.setText(mSummaryInfo.getSummaryType());
		holder.mSummaryContent.setText(mSummaryInfo.getSummaryContent());
		holder.mSummaryTime.setText(mSummaryInfo.getSummaryTime());
		holder.mSummaryState.setText(mSummaryInfo.getSummaryState());
		
		return convertView;
	}
	
	public class ViewHolder{
		ImageView mTeacherImg;
		TextView mTeacherName;
		TextView mClassName;
		TextView mSummaryType;
		TextView mSummaryContent;
		TextView mSummaryTime;
		TextView mSummaryState;
		LinearLayout mSummaryContentBody;
	}
	
	/**
	 * Captures the row view, parent and URL at bind time and passes them on when tapped. callback
	 * is read at click time, not when the listener is built.
	 */
	public class OnOrgNewsClickListener implements View.OnClickListener {
		View mView;
		ViewGroup mParent;
		String mNoticeURL;

		public OnOrgNewsClickListener(View view, final ViewGroup fparent, String noticeURL) {
			mView = view;
			mParent = fparent;
			mNoticeURL = noticeURL;
		}

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onClick(mView, mParent, mNoticeURL);
			}
		}
	}
}
