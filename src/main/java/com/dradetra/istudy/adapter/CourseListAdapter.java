/*
 * Binds a list of InsCourseInfo records to course rows for a list widget. setData must supply a
 * non-null list before the widget calls getCount, since the count and each item are read straight
 * from it. getView reuses rows through a ViewHolder kept in the view tag and fills the text and
 * teacher image. When a CourseItemClickHelper was given, it also attaches new
 * OnCourseClickListener objects that carry the row's ids and course to that helper.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.InsCourseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseListAdapter extends BaseAdapter{

	private static final String TAG = "CourseListAdapter";
	private Context mContext;
	private List<InsCourseInfo> mList;
	/**
	 * Null when the one-argument constructor is used; getView then hides the button group and sets
	 * no listeners.
	 */
	private OnCourseClickListener.CourseItemClickHelper callback;
	
	public CourseListAdapter(Context _context, OnCourseClickListener.CourseItemClickHelper callback){
		mContext = _context;
		this.callback = callback;
	}
	
	public CourseListAdapter(Context _context){
		mContext = _context;
	}
	
	public void setData(List<InsCourseInfo> _list){
		// Stores the caller's list by reference, so later changes to it show up on the next
		// redraw; this method does not notify the widget itself.
		mList = _list;
	}

	//获取条目数
	@Override
	public int getCount() {
		return mList.size();
	}
	//获取指定位置课程信息
	@Override
	public InsCourseInfo getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move when the list order changes.
		return position;
	}
	//单个条目的维护
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		long startime = System.currentTimeMillis();
		ViewHolder holder;
		// A null convertView means no recycled row is available: inflate one, look up each child
		// once and keep them in the tag; otherwise the recycled row's tag already holds its
		// holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_list_item_course_list, parent, false);
			holder.mTeacherImg = (ImageView)convertView.findViewById(R.id.org_teacher_img);
			holder.mTeacherName = (TextView)convertView.findViewById(R.id.org_teacher_name);
			holder.mOrgName = (TextView)convertView.findViewById(R.id.org_name);
			holder.mCourseTitle = (TextView)convertView.findViewById(R.id.org_course_title);
			holder.mOrgDistance = (TextView)convertView.findViewById(R.id.org_distance);
			holder.mOrgClassSize = (TextView)convertView.findViewById(R.id.org_class_size);
			holder.mOrgCourseTarget = (TextView)convertView.findViewById(R.id.org_course_target);
			holder.mOrgCourseCharge = (TextView)convertView.findViewById(R.id.org_course_charge);
			holder.mOrgClassAgenda = (TextView)convertView.findViewById(R.id.org_class_agenda);
			holder.mOrgCourseInstr = (TextView)convertView.findViewById(R.id.org_course_instr);
			holder.mClassAddress = (TextView)convertView.findViewById(R.id.org_class_address);
			holder.mOrgNameBar = (RelativeLayout)convertView.findViewById(R.id.btn_view_course_org);
			holder.mOrgTeacherBar = (RelativeLayout)convertView.findViewById(R.id.btn_view_course_teacher);
			holder.mBtnGroup = (LinearLayout)convertView.findViewById(R.id.ll_btn_groups);
			holder.mBtnAddFavor = (LinearLayout)convertView.findViewById(R.id.btn_add_favor);
			holder.mBtnInquiryIns = (LinearLayout)convertView.findViewById(R.id.btn_inquiry_ins);
			holder.mBtnJoinCourse = (LinearLayout)convertView.findViewById(R.id.btn_join_course);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		InsCourseInfo mInsCourseInfo = getItem(position);
        String teacherImgUrl = mInsCourseInfo.getImgURL();
        ImageLoader.getInstance().displayImage(teacherImgUrl, holder.mTeacherImg);
        
        holder.mCourseTitle.setText(mInsCourseInfo.getCourseTitle());
        holder.mTeacherName.setText(mInsCourseInfo.getTeacherName());
        // Shows enrolled over total; for example, 12 enrolled of 30 gives "12/30 (已报名人数/招生总人数)".
        holder.mOrgClassSize.setText(mInsCourseInfo.getAlrRecruitStudNumb() + "/" + mInsCourseInfo.getRecruitStudNumb() + " (已报名人数/招生总人数)");
        holder.mOrgCourseTarget.setText(mInsCourseInfo.getObjName());
        // An empty tuition string shows "面议" instead of a price; otherwise tuition 200 with class
        // period 10 reads "200元/10课时". The join button is set invisible in both branches.
        if("".equals(mInsCourseInfo.getTuition())){
        	holder.mOrgCourseCharge.setText("面议");
        	holder.mBtnJoinCourse.setVisibility(View.INVISIBLE);
        }else{
        	holder.mOrgCourseCharge.setText(mInsCourseInfo.getTuition() + "元/" + mInsCourseInfo.getClassPeriod() + "课时");
        	holder.mBtnJoinCourse.setVisibility(View.INVISIBLE);
        }
        holder.mClassAddress.setText(mInsCourseInfo.getClassAddress());
        holder.mOrgClassAgenda.setText(mInsCourseInfo.getCurrTime());
        holder.mOrgCourseInstr.setText(mInsCourseInfo.getCurrDesc());
        holder.mOrgName.setText(mInsCourseInfo.getSchoolName());
        holder.mOrgDistance.setText(mInsCourseInfo.getOrgDistance());
        
        //register key data
        View view = convertView;
    	// Listeners are replaced on every bind, so a recycled row always reports the course it
    	// currently shows.
    	String schoolId = mInsCourseInfo.getSchoolId();
    	String teacherId = mInsCourseInfo.getTeacherId();
    	ViewGroup fparent = parent;
    	int orgNameId = holder.mOrgName.getId();
    	int teacherImgId = holder.mTeacherImg.getId();
    	int inquiryBtnId = holder.mBtnInquiryIns.getId();
    	int addFavorBtnId = holder.mBtnAddFavor.getId();
        //register click event
        if(callback != null){
        	holder.mBtnGroup.setVisibility(View.VISIBLE);
	        // The org name bar passes the class address id in the teacherId slot, and the view id
	        // in which lets the helper tell the controls apart.
	        holder.mOrgNameBar.setOnClickListener(new OnCourseClickListener(callback, view, fparent, schoolId, mInsCourseInfo.getClassAddrId(), orgNameId, null));
	        // The teacher image and the teacher bar both pass teacherImgId, so the helper receives
	        // identical arguments from either one.
	        holder.mTeacherImg.setOnClickListener(new OnCourseClickListener(callback, view, fparent, schoolId, teacherId, teacherImgId, mInsCourseInfo));
	        holder.mOrgTeacherBar.setOnClickListener(new OnCourseClickListener(callback, view, fparent, schoolId, teacherId, teacherImgId, mInsCourseInfo));
	        // The inquiry button passes the school name in the teacherId slot and no course
	        // object.
	        holder.mBtnInquiryIns.setOnClickListener(new OnCourseClickListener(callback, view, fparent, schoolId, mInsCourseInfo.getSchoolName(), inquiryBtnId, null));
	        holder.mBtnAddFavor.setOnClickListener(new OnCourseClickListener(callback, view, fparent, schoolId, teacherId, addFavorBtnId, mInsCourseInfo));
        }else{
        	holder.mBtnGroup.setVisibility(View.GONE);
        }
        long endtime = System.currentTimeMillis();
        // Logs how long binding this row took, in milliseconds.
        Log.d(TAG, endtime - startime + "(ms) spent for displaying");
        return convertView;
	}
	
	/**
	 * Caches one row's child views so recycled rows skip findViewById; each field matches an id
	 * looked up in getView.
	 */
	public class ViewHolder{
		ImageView mTeacherImg;
		TextView mTeacherName;
		TextView mOrgName;
		TextView mCourseTitle;
		TextView mOrgDistance;
		TextView mOrgClassSize;
		TextView mOrgCourseTarget;
		TextView mOrgCourseCharge;
		TextView mOrgClassAgenda;
		TextView mOrgCourseInstr;
		TextView mClassAddress;
		RelativeLayout mOrgNameBar;
		RelativeLayout mOrgTeacherBar;
		LinearLayout mBtnGroup;
		LinearLayout mBtnAddFavor;
		LinearLayout mBtnInquiryIns;
		LinearLayout mBtnJoinCourse;
	}
}
