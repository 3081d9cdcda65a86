/*
 * Shows the study notice list. When the view is built, it highlights the notify button and starts
 * a background task. The task calls setData, which posts a getNotifyListByClassId request carrying
 * the joined school and class ids, maps each returned row to a StudyNoticeInfo and stores a new
 * adapter in a field. The task's onPostExecute then attaches that adapter to the list on the UI
 * thread. onResume requires the host to be LexueMainActivity.
 */
package com.dradetra.istudy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.AdapterItemClickHelper;
import com.dradetra.istudy.adapter.StudyNoticeAdapter;
import com.dradetra.istudy.bean.StudyNoticeInfo;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyNotifyFragment extends StudyBaseFragment {
	private static final String TAG = "StudyNotifyFragment";
	/**
	 * This field is written by setData on the worker thread and read in onPostExecute, so it is
	 * set before it is read.
	 */
	private StudyNoticeAdapter mNoticeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first: it assigns the button, label, scroll and list fields used below and
		// builds the id strings sent with the request.
		super.onCreateView(inflater, container, savedInstanceState);
		notifyBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_pressed_bkg);
		notifyBtnLabel.setTextColor(getResources().getColor(R.color.title_btn_selected));
		summaryBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		summaryBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		asyncLoadNotifyData();
		
		if (mScrollMain != null) {
			mScrollMain.smoothScrollTo(0, 20);
		}
		return view;
	}
	
	private void asyncLoadNotifyData() {
		new AsyncTaskLoadData() {
			@Override
			protected String doInBackground(Integer... params) {
	        	// The backend call blocks, so it runs here rather than on the UI thread.
	        	setData();
	        	return null;
			}
			
	        protected void onPostExecute(String result) {
	        	super.onPostExecute(result);
				// Views may only be touched on the UI thread, which is where onPostExecute runs.
				mContentListView.setAdapter(mNoticeAdapter);
				mNoticeAdapter.notifyDataSetChanged();
		    }
		}.execute();
	} 
	
	
	@Override
	protected void setData() {
		// Two-digit year, then month, day, hour and 24-hour minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm"); 
		List<StudyNoticeInfo> mList = new ArrayList<StudyNoticeInfo>();

		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getNotifyListByClassId");
			parjson.put("schoolId", this.schoolIdStr);
			parjson.put("classId", this.classIdStr);
			// Asks for the first page, at most 20 notices starting at offset 0.
			parjson.put("start", "0");
			parjson.put("limit", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566", "ieamService", parjson.toString());
		Log.i(TAG, "JSON RESULT:" + retStr);
        // When no array comes back, the loop is skipped and the adapter gets an empty list.
        JSONArray list = JSONHelper.getResultArrayByLimit(retStr);
        if (list != null) {
    		Calendar calendar = Calendar.getInstance();

        	for (int i = 0; i < list.length(); i++) {
				JSONObject obj;
				try {
					obj = list.getJSONObject(i);
                    
					StudyNoticeInfo mStudyNoticeInfo = new StudyNoticeInfo();
					mStudyNoticeInfo.setNoticeId(obj.getString("notifyId"));

					// getString throws JSONException for a missing key, so a row lacking any read
					// field is dropped by the catch below.
					String createType = obj.getString("createType");
					String notifyType = obj.getString("notifyRmtType");
					
					String notifyTypeDispStr = "";
					// The label is built in two parts. ITUN adds 机构 and uses schoolName, and TCH
					// adds 班级 and uses className. Notify type 10 then adds 通知 and 20 adds 活动. For
					// example, ITUN with 10 gives 机构通知, and any other code simply adds nothing.
					if ("ITUN".equals(createType)) {
						notifyTypeDispStr += "机构";
						mStudyNoticeInfo.setSchoolName(obj.getString("schoolName"));
					} else if ("TCH".equals(createType)) {
						notifyTypeDispStr += "班级";
						mStudyNoticeInfo.setSchoolName(obj.getString("className"));
					}
					
					if ("10".equals(notifyType)) {
						notifyTypeDispStr += "通知";
					} else if ("20".equals(notifyType)) {
						notifyTypeDispStr += "活动";
					}
					mStudyNoticeInfo.setNoticeType(notifyTypeDispStr);
					
					mStudyNoticeInfo.setSchoolLogoURL(obj.getString("schoolIconUrl"));
					mStudyNoticeInfo.setNoticeTitle(obj.getString("title"));
					mStudyNoticeInfo.setNoticeContent(obj.getString("notifyRemark"));
					mStudyNoticeInfo.setNoticeDetailURL(obj.getString("noticeUrl"));
					
					// time is epoch milliseconds in a string. A non-numeric value throws
					// NumberFormatException, which skips the row.
					long timeValue = Long.valueOf(obj.getString("time"));
					calendar.setTimeInMillis(timeValue);
					mStudyNoticeInfo.setNoticeTime(sdf.format(calendar.getTime()));
					mList.add(mStudyNoticeInfo);
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
        	}
        	

		}
        
		// The adapter is built even for an empty list. The host activity must implement
		// AdapterItemClickHelper or the cast throws.
		mNoticeAdapter = new StudyNoticeAdapter(getActivity(), (AdapterItemClickHelper) getActivity());
		mNoticeAdapter.setData(mList);
	}
	
	@Override
	public void onResume() {
		// The host must be LexueMainActivity or this cast throws.
		super.onResume();
		((LexueMainActivity) getActivity()).setHeaderBtnImage(2);
	}
	
}
