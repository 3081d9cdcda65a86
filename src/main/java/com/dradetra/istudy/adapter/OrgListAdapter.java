/*
 * Supplies rows for a list of institutions. setData hands in the list, and the list widget then
 * calls getCount, getItem and getView. getView inflates a new row or reuses one, fills it from the
 * InstitutionInfo at that position and returns it. Each row's child views are looked up once and
 * cached in a ViewHolder stored as the row's tag. Logos load asynchronously through the shared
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
import com.dradetra.istudy.bean.InstitutionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrgListAdapter extends BaseAdapter{
    
	/**
	 * Shown whenever an institution has no logo address, so every row gets some image.
	 */
	private static final String DEF_ORG_LOGO_URL="http://203.0.113.1/imgCache/school/98a2d6f928cc420984e86d6b5c764d77.png";
    private List<InstitutionInfo> mList;
    private Context mContext;
    
    public OrgListAdapter(Context _context) {
        mContext = _context;
    }

    /**
     * Keeps the caller's list reference. mList is null until this runs, and getCount reads
     * mList.size(), so this must be called before the list asks for a count.
     */
    public void setData(List<InstitutionInfo> _list) {
    	mList=_list;
    }
    	
    public int getCount() {
        return mList.size();
    }

    public InstitutionInfo getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;
        // A null convertView means no row is available for reuse. Otherwise the holder tag set
        // below is read back instead of searching the views again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_org_list_v2, parent, false);
            holder.mLogoImg = (ImageView) convertView.findViewById(R.id.org_logo_img);        
            holder.mOrgName = (TextView) convertView.findViewById(R.id.org_name);
            holder.mOrgAddress = (TextView) convertView.findViewById(R.id.org_addr);
            holder.mOrgMainCurr = (TextView) convertView.findViewById(R.id.org_service_cat);
            holder.mOrgDistance = (TextView) convertView.findViewById(R.id.org_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        InstitutionInfo mOrgListInfo	=	getItem(position);
        //set logo image using imageloader
        if(mOrgListInfo.getLogoURL()!=null&&mOrgListInfo.getLogoURL().length()>0){
	        ImageLoader.getInstance().displayImage(mOrgListInfo.getLogoURL(),holder.mLogoImg);
        }else{
        	// A null or empty logo address loads the default image rather than leaving the view
        	// untouched, so a recycled row never keeps the previous institution's logo.
        	ImageLoader.getInstance().displayImage(DEF_ORG_LOGO_URL, holder.mLogoImg);
        }
        
        //set text for org list items
        holder.mOrgName.setText(mOrgListInfo.getOrgName());
        holder.mOrgAddress.setText(mOrgListInfo.getOrgAddress());
        holder.mOrgMainCurr.setText(mOrgListInfo.getOrgCurr());
        holder.mOrgDistance.setText(mOrgListInfo.getOrgDistance());
        return convertView;
    }

    public class ViewHolder {
    	ImageView mLogoImg;
        TextView mOrgName;
        TextView mOrgAddress;
        TextView mOrgMainCurr;
        TextView mOrgDistance;
    }

}
