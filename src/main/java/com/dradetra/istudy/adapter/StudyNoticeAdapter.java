/*
 * Shows study notices in a list with rows alternating between white and light grey, each holding a
 * school logo, the notice type, title, school name, content and time. The logo and the content
 * body both forward the row's view, its parent and the notice's detail URL to an
 * AdapterItemClickHelper. When the adapter was built without a helper, these taps do nothing.
 * setData must be called before the list asks for rows, because getCount reads mList without a
 * null check.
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
import com.dradetra.istudy.bean.StudyNoticeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudyNoticeAdapter extends BaseAdapter {
	private List<StudyNoticeInfo> mList;
	private Context mContext;
	/**
	 * Opaque ARGB row backgrounds, white and then light grey, picked by position.
	 */
	private int[] colors = new int[] { 0xFFFFFFFF, 0xFFF2EFEF };
	/**
	 * Null when the one-argument constructor was used; OnOrgNewsClickListener checks it before
	 * each call.
	 */
	AdapterItemClickHelper callback;
	
	/**
	 * This constructor leaves callback null, so taps do nothing. Use the two-argument constructor
	 * when rows should respond to taps.
	 */
	public StudyNoticeAdapter(Context context){
		mContext = context;
	};
	public StudyNoticeAdapter(Context context, AdapterItemClickHelper callback){
		mContext = context;
		this.callback = callback;
	};

	/**
	 * Only swaps the reference, so the caller has to call notifyDataSetChanged to redraw.
	 */
	public void setData(List<StudyNoticeInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// Requires setData first, since a null list is not treated as empty here.
		return mList.size();
	}

	@Override
	public StudyNoticeInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions in the current list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lx_list_item_istudy_notice, parent, false);
			holder.mSchollLogoImg = (ImageView) convertView.findViewById(R.id.id_teacher_img);
			holder.mNoticeType = (TextView) convertView.findViewById(R.id.id_notify_type);
			holder.mNoticeTitle = (TextView) convertView.findViewById(R.id.id_notice_title);
			holder.mSchoolName = (TextView) convertView.findViewById(R.id.id_org_name);
			holder.mNoticeContent = (TextView) convertView.findViewById(R.id.id_notice_content);
			holder.mNoticeTime = (TextView) convertView.findViewById(R.id.id_notice_time);
			holder.mNoticeContentBody = (LinearLayout) convertView.findViewById(R.id.btn_notice_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The background is set on every bind, because a recycled row keeps its old colour
		// otherwise; position 0 is white, 1 grey, 2 white, and so on.
		int colorPos = position % colors.length;
		convertView.setBackgroundColor(colors[colorPos]);

		StudyNoticeInfo mNoticeInfo = getItem(position);

		// A null logo URL cancels any pending load for this reused ImageView and clears it, so the
		// row does not show another notice's logo.
		if(mNoticeInfo.getSchoolLogoURL() != null){
			ImageLoader.getInstance().displayImage(mNoticeInfo.getSchoolLogoURL(), holder.mSchollLogoImg);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.mSchollLogoImg);
			holder.mSchollLogoImg.setImageDrawable(null);
		}
		// The logo and the content body get separate listeners carrying the same detail URL, so
		// either tap opens the same notice.
		holder.mSchollLogoImg.setOnClickListener(new OnOrgNewsClickListener(convertView, parent,
				mNoticeInfo.getNoticeDetailURL()));
		
		holder.mNoticeContentBody.setOnClickListener(new OnOrgNewsClickListener(convertView, parent,
				mNoticeInfo.getNoticeDetailURL()));
		
		holder.mNoticeType.setText(mNoticeInfo.getNoticeType());
		holder.mNoticeTitle.setText(mNoticeInfo.getNoticeTitle());
		holder.mSchoolName.setText(mNoticeInfo.getSchoolName());
		holder.mNoticeContent.setText(mNoticeInfo.getNoticeContent());
		holder.mNoticeTime.setText(mNoticeInfo.getNoticeTime());
		
		return convertView;
	}
	
	  /**
	   * Caches a row's child views so binding a recycled row skips the view lookups.
	   */
	  public class ViewHolder {
		ImageView mSchollLogoImg;
		TextView mNoticeType;
		TextView mNoticeTitle;
		TextView mSchoolName;
		TextView mNoticeContent;
		TextView mNoticeTime;
		LinearLayout mNoticeContentBody;
	  }
	  
	  /**
	   * Stores the row view, its parent and the notice URL at bind time and passes them to the
	   * adapter's callback when one is set.
	   */
	  public class OnOrgNewsClickListener implements View.OnClickListener{  
        View mView;  
        ViewGroup mParent;  
        String mNoticeURL;
      
          
        public OnOrgNewsClickListener(View view, ViewGroup fparent, String noticeURL){  
                mView = view;  
                mParent = fparent;  
                mNoticeURL = noticeURL;
        }  
        
        @Override  
        public void onClick(View view) {  
            if (callback != null) {
                callback.onClick(mView,mParent, mNoticeURL);
            }
        }  
    }  
}
