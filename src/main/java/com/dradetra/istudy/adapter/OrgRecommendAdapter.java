/*
 * Supplies rows for a list of recommended institutions, each showing a logo, a name, a school area
 * and a training area from an InsRecommendInfo. setData stores the list. getView inflates a row or
 * reuses one through the ViewHolder kept as its tag, then fills it.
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
import com.dradetra.istudy.bean.InsRecommendInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrgRecommendAdapter extends BaseAdapter{
	
	private List<InsRecommendInfo> mList;
	private Context mContext;
	
	public OrgRecommendAdapter(Context _context) {
        mContext = _context;
    }
	/**
	 * Keeps the caller's list reference. mList is null until this is called, and getCount reads
	 * its size.
	 */
	public void setData(List<InsRecommendInfo> _list) {
    	mList=_list;
    }
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public InsRecommendInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids only hold while the list contents stay
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InsRecommendInfo info = mList.get(position);
        ViewHolder holder;
        // convertView is null when no recycled row exists. Otherwise the cached holder is read
        // from the tag instead of repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_org_recommend_new, parent, false);
            holder.mOrgLogo = (ImageView) convertView.findViewById(R.id.org_logo_img);        
            holder.mOrgName = (TextView) convertView.findViewById(R.id.org_name);
            holder.mSchoolArea = (TextView) convertView.findViewById(R.id.org_location);
            holder.mTrainArea = (TextView) convertView.findViewById(R.id.org_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The logo address goes to ImageLoader without a check. What shows for a null or empty
        // address depends on the loader's own configuration.
        InsRecommendInfo mOrgInfo = getItem(position);
        
      //set logo image using imageloader
        ImageLoader.getInstance().displayImage(mOrgInfo.getLogoURL(), holder.mOrgLogo);
       
        //set text for org recommend list items
        holder.mOrgName.setText(mOrgInfo.getName());
        holder.mSchoolArea.setText(mOrgInfo.getSchoolArea());
        holder.mTrainArea.setText(mOrgInfo.getTrainArea());
        return convertView;
	}
	public class ViewHolder{
		ImageView mOrgLogo;
		TextView mOrgName;
		TextView mSchoolArea;
		TextView mTrainArea;
	}
}
