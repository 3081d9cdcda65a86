/*
 * Supplies rows for a list of courses, filled from an InsCourseInfo. Each row has a title,
 * enrollment, target, price, schedule and description, plus three action areas. getView reuses
 * rows through a ViewHolder tag and formats the enrollment and price strings. It then attaches new
 * OnCourseClickListener instances to the inquiry and favourite areas. Those listeners receive the
 * CourseItemClickHelper passed to the two-argument constructor, along with the row, the parent and
 * the course data.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.InsCourseInfo;

import java.util.List;

public class OrgTeacherCourseAdapter extends BaseAdapter{

	private List<InsCourseInfo> mList;
	private Context mContext;
	/**
	 * Set only by the two-argument constructor and handed to every course click listener this
	 * adapter creates.
	 */
	private OnCourseClickListener.CourseItemClickHelper callback; 
	
	public OrgTeacherCourseAdapter(Context _context) {
        mContext = _context;
    }

	public OrgTeacherCourseAdapter(Context _context,OnCourseClickListener.CourseItemClickHelper callback) {
		mContext = _context;
		this.callback = callback;
	}
	
	/**
	 * mList is null until this runs, and getCount reads its size.
	 */
	public void setData(List<InsCourseInfo> _list) {
    	mList=_list;
    }
    	
    public int getCount() {
        return mList.size();
    }

    public InsCourseInfo getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_org_teacher_course, parent, false);
            holder.mCourseTitle = (TextView) convertView.findViewById(R.id.org_course_title);        
            holder.mOrgClassSize = (TextView) convertView.findViewById(R.id.org_class_size);
            holder.mOrgCourseTarget = (TextView) convertView.findViewById(R.id.org_course_target);
            holder.mOrgCourseCharge = (TextView) convertView.findViewById(R.id.org_course_charge);
            holder.mOrgClassAgenda = (TextView) convertView.findViewById(R.id.org_class_agenda);
            holder.mOrgCourseInstr = (TextView) convertView.findViewById(R.id.org_course_instr);   
            holder.mBtnAddFavor = (LinearLayout)convertView.findViewById(R.id.btn_add_favor);
            holder.mBtnInquiryIns = (LinearLayout)convertView.findViewById(R.id.btn_inquiry_ins);
            holder.mBtnJoinCourse = (LinearLayout)convertView.findViewById(R.id.btn_join_course);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        InsCourseInfo mInsCourseInfo = getItem(position);
        //set text for popular course of org
        holder.mCourseTitle.setText(mInsCourseInfo.getCourseTitle());
        // Enrollment is shown as enrolled/total followed by a fixed label. For example, 12
        // enrolled out of 30 gives "12/30 (已报名人数/招生总人数)".
        holder.mOrgClassSize.setText(mInsCourseInfo.getAlrRecruitStudNumb()+"/"+mInsCourseInfo.getRecruitStudNumb()+" (已报名人数/招生总人数)");
        holder.mOrgCourseTarget.setText(mInsCourseInfo.getObjName());
        // An empty tuition string shows the fixed price-on-request label instead of an amount. The
        // join area is set invisible in both branches.
        if("".equals(mInsCourseInfo.getTuition())){
        	holder.mOrgCourseCharge.setText("面议");
        	holder.mBtnJoinCourse.setVisibility(View.INVISIBLE);
        }else{
        	// A tuition of "200" with a class period of 20 reads "200元/20课时".
        	holder.mOrgCourseCharge.setText(mInsCourseInfo.getTuition()+"元"+"/"+mInsCourseInfo.getClassPeriod()+"课时");
        	holder.mBtnJoinCourse.setVisibility(View.INVISIBLE);
        }
        holder.mOrgClassAgenda.setText(mInsCourseInfo.getCurrTime());
        holder.mOrgCourseInstr.setText(mInsCourseInfo.getCurrDesc());
        
        //set onclick listener for buttons
        holder.mBtnInquiryIns.setOnClickListener(
        		new OnCourseClickListener(callback, convertView, parent, mInsCourseInfo.getSchoolId(), mInsCourseInfo.getSchoolName(), holder.mBtnInquiryIns.getId(),null)
        );
        // Each listener carries its own button's view id so one listener type can tell the actions
        // apart. The inquiry listener gets the school name and no course. The favourite listener
        // gets the teacher id and the whole course info.
        holder.mBtnAddFavor.setOnClickListener(
        		new OnCourseClickListener(callback, convertView, parent, mInsCourseInfo.getSchoolId(), mInsCourseInfo.getTeacherId(), holder.mBtnAddFavor.getId(),mInsCourseInfo)
        );
        return convertView;
    }

    public class ViewHolder {
        TextView mCourseTitle;
        TextView mOrgClassSize;
        TextView mOrgCourseTarget;
        TextView mOrgCourseCharge;
        TextView mOrgClassAgenda;
        TextView mOrgCourseInstr;
        LinearLayout mBtnAddFavor;
        LinearLayout mBtnInquiryIns;
        LinearLayout mBtnJoinCourse;
    }
}
