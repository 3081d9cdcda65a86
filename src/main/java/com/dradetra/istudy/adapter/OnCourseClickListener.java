/*
 * Click listener for course rows. At bind time it stores a school id, a string in the teacherId
 * slot, a control id and an optional course; on click it hands these, with the row view and its
 * parent, to a CourseItemClickHelper.
 */
package com.dradetra.istudy.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dradetra.istudy.bean.InsCourseInfo;

//callback for course list
public class OnCourseClickListener implements View.OnClickListener{

		View mView;
    	ViewGroup mParent;
    	String schoolId;
    	String teacherId;
    	/**
    	 * The id of the control this listener was bound for, which the helper can compare with
    	 * layout ids to tell the controls apart.
    	 */
    	int which;
    	InsCourseInfo mCourseInfo;
    	CourseItemClickHelper mCallback;
    	/**
    	 * Set only by the eight-argument constructor; the seven-argument one fixes it at false.
    	 */
    	boolean isFromOrgCourseList;
    	
		public OnCourseClickListener(CourseItemClickHelper callback, View view, ViewGroup fparent, String schoolId, String teacherId, int which, InsCourseInfo courseInfo, boolean fromOrgCourseList){
			mView = view;
			mParent = fparent;
			this.schoolId = schoolId;
			this.teacherId = teacherId;
			this.which = which;
			mCourseInfo = courseInfo;
			isFromOrgCourseList = fromOrgCourseList;
			mCallback = callback;
		}
		
		public OnCourseClickListener(CourseItemClickHelper callback, View view, ViewGroup fparent, String schoolId, String teacherId, int which, InsCourseInfo courseInfo){
			mView = view;
			mParent = fparent;
			this.schoolId = schoolId;
			this.teacherId = teacherId;
			this.which = which;
			mCourseInfo = courseInfo;
			isFromOrgCourseList = false;
			mCallback = callback;
		}
		
		@Override
		public void onClick(View v) {
			mCallback.onClick(mView, mParent, schoolId, teacherId, which, mCourseInfo, isFromOrgCourseList);
		}
		
		public interface CourseItemClickHelper{
			public void onClick(View view, View parentView, String schoolId, String teacherId, int which, InsCourseInfo courseInfo, boolean fromOrgCourseList);
		}
}
