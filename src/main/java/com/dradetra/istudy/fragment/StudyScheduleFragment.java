/*
 * Shows a weekly class schedule. It greys out both header buttons, shows the schedule title row
 * that the base hides, and fills the list synchronously. setData builds seven StudyScheduleInfo
 * entries in code, one per weekday. Each entry can carry a morning, afternoon and evening slot
 * with a teacher image URL, class type and time. No backend request is made, and the school and
 * class id strings are not read.
 */
package com.dradetra.istudy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.StudyScheduleAdapter;
import com.dradetra.istudy.bean.StudyScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public class StudyScheduleFragment extends StudyBaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		summaryBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		summaryBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		notifyBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		notifyBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		// Only this page shows the title row; the base class hides it for all pages.
		studyScheduleTitle.setVisibility(View.VISIBLE);
		// setData does no network work here, so it runs directly on the UI thread and can attach
		// the adapter itself.
		setData();
		if (mScrollMain != null) {
			mScrollMain.smoothScrollTo(0, 20);
		}
		return view;
	}
	
	@Override
	protected void setData() {
		List<StudyScheduleInfo> mList = new ArrayList<StudyScheduleInfo>();

		// The Am, Pm and Ev setters fill three independent slots. A slot with no setters called is
		// left unset, and how it renders is up to StudyScheduleAdapter.
		StudyScheduleInfo mScheduleInfo = new StudyScheduleInfo();
		mScheduleInfo.setCalendarDate("5/25");
		mScheduleInfo.setWeekDay("周一");
		// The morning and afternoon image URLs are set to null explicitly; only the evening slot
		// is filled for this day.
		mScheduleInfo.setTeacherImgAmURL(null);
		mScheduleInfo.setTeacherImgPmURL(null);
		mScheduleInfo.setTeacherImgEvURL("http://www.artcenter.example/uploads/image/20140625/1403689100.jpg");
		mScheduleInfo.setClassTypeEv("小提琴");
		mScheduleInfo.setClassTimeEv("7:30-8:15");
		mList.add(mScheduleInfo);

		StudyScheduleInfo mScheduleInfo1 = new StudyScheduleInfo();
		mScheduleInfo1.setCalendarDate("5/26");
		mScheduleInfo1.setWeekDay("周二");
		mScheduleInfo1.setTeacherImgPmURL("http://www.artcenter.example/uploads/image/20140628/1403925278.jpg");
		mScheduleInfo1.setClassTypePm("舞蹈");
		mScheduleInfo1.setClassTimePm("4:30-6:00");
		mList.add(mScheduleInfo1);
		
		StudyScheduleInfo mScheduleInfo2 = new StudyScheduleInfo();
		mScheduleInfo2.setCalendarDate("5/27");
		mScheduleInfo2.setWeekDay("周三");
		// Days with no classes carry only a date and weekday.
		mList.add(mScheduleInfo2);
		
		StudyScheduleInfo mScheduleInfo3 = new StudyScheduleInfo();
		mScheduleInfo3.setCalendarDate("5/28");
		mScheduleInfo3.setWeekDay("周四");
		mList.add(mScheduleInfo3);
		
		StudyScheduleInfo mScheduleInfo4 = new StudyScheduleInfo();
		mScheduleInfo4.setCalendarDate("5/29");
		mScheduleInfo4.setWeekDay("周五");
		mScheduleInfo4.setTeacherImgEvURL("http://www.artcenter.example/uploads/image/20140628/1403928920.jpg");
		mScheduleInfo4.setClassTypeEv("跆拳道");
		mScheduleInfo4.setClassTimeEv("6:30-8:00");
		mList.add(mScheduleInfo4);
		
		StudyScheduleInfo mScheduleInfo5 = new StudyScheduleInfo();
		mScheduleInfo5.setCalendarDate("5/30");
		mScheduleInfo5.setWeekDay("周六");
		// A day can fill more than one slot; this one has a morning and an evening class.
		mScheduleInfo5.setTeacherImgAmURL("http://static.learnhub.example/learnhub//2014-05-03/anonymous/upload/thumbnail/965a8a0df8864deb8f69583613126292");
		mScheduleInfo5.setClassTypeAm("小学英语");
		mScheduleInfo5.setClassTimeAm("9:30-11:30");
		mScheduleInfo5.setTeacherImgEvURL("http://www.artcenter.example/uploads/image/20140628/1403928920.jpg");
		mScheduleInfo5.setClassTypeEv("跆拳道");
		mScheduleInfo5.setClassTimeEv("6:30-8:00");
		mList.add(mScheduleInfo5);
		
		StudyScheduleInfo mScheduleInfo6 = new StudyScheduleInfo();
		mScheduleInfo6.setCalendarDate("5/31");
		mScheduleInfo6.setWeekDay("周日");
		mScheduleInfo6.setTeacherImgPmURL("http://www.artcenter.example/uploads/image/20140628/1403928920.jpg");
		mScheduleInfo6.setClassTypePm("跆拳道");
		mScheduleInfo6.setClassTimePm("3:30-5:30");
		mList.add(mScheduleInfo6);
		
		StudyScheduleAdapter mScheduleAdapter = new StudyScheduleAdapter(getActivity());
		mScheduleAdapter.setData(mList);
		
		// A new adapter replaces any earlier one on each call, because this runs inside
		// onCreateView.
		mContentListView.setAdapter(mScheduleAdapter);
	}

}
