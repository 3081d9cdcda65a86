/*
 * Supplies rows for an institution's teacher list. Each row shows a photo plus the name, course
 * count, expertise, years of experience, graduating school and nationality from an
 * InsTeacherListInfo. setData stores the list. getView inflates or reuses a row, caching its seven
 * child views in a ViewHolder tag, then copies the item's fields into them. The photo loads
 * asynchronously through the shared ImageLoader.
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
import com.dradetra.istudy.bean.InsTeacherListInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrgTeacherAdapter extends BaseAdapter{

	private List<InsTeacherListInfo> mList;
	private Context mContext;
	
	public OrgTeacherAdapter(Context _context) {
        mContext = _context;
    }

	/**
	 * mList stays null until this runs, so it must be called before the list widget asks the
	 * adapter for its count.
	 */
	public void setData(List<InsTeacherListInfo> _list) {
    	mList=_list;
    }
    	
    public int getCount() {
        return mList.size();
    }

    public InsTeacherListInfo getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A null convertView means a new row is inflated and its views are looked up once. A
        // reused row returns the holder stored by setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_org_teacher, parent, false);
            holder.mTeacherImg = (ImageView) convertView.findViewById(R.id.org_teacher_img);   
            holder.mTeacherName = (TextView) convertView.findViewById(R.id.org_teacher_name);        
            holder.mYearExp = (TextView) convertView.findViewById(R.id.org_teacher_experience);        
            holder.mGraduateSchool = (TextView) convertView.findViewById(R.id.org_teacher_graduate);        
            holder.mCourseCnt = (TextView) convertView.findViewById(R.id.org_course_cnt);        
            holder.mTeacherExpertise = (TextView) convertView.findViewById(R.id.org_teacher_expertise);        
            holder.mTeacherNationality = (TextView) convertView.findViewById(R.id.org_teacher_nationality);        
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        // Every call starts a new display request for the row's image view, which repoints a
        // recycled row at the current teacher's photo.
        InsTeacherListInfo mOrgTeacherInfo = getItem(position);
        //set logo image using imageloader
        ImageLoader.getInstance().displayImage(mOrgTeacherInfo.getImgURL(), holder.mTeacherImg);
        
        //set text for org list items
        holder.mTeacherName.setText(mOrgTeacherInfo.getTeacherName());
        holder.mCourseCnt.setText(mOrgTeacherInfo.getCourseCnt());
        holder.mTeacherExpertise.setText(mOrgTeacherInfo.getTeacherExpertise());
        holder.mYearExp.setText(mOrgTeacherInfo.getYearExp());
        holder.mGraduateSchool.setText(mOrgTeacherInfo.getGraduateSchool());
        // All six text fields are set on each call, so no value from the row's previous teacher
        // survives recycling.
        holder.mTeacherNationality.setText(mOrgTeacherInfo.getNationality());
        
        return convertView;
    }
    
    public class ViewHolder {
    	ImageView mTeacherImg;
    	TextView mTeacherName;
    	TextView mYearExp;
    	TextView mGraduateSchool;
    	TextView mCourseCnt;
    	TextView mTeacherNationality;
    	TextView mTeacherExpertise;
    }
}
