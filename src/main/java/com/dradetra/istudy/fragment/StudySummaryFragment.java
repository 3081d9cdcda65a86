/*
 * Shows the homework and class-summary list. When the view is built, it highlights the summary
 * button and runs setData in a background task. setData posts a getHomeworkListByClassId request
 * carrying only the joined class ids, maps each row to a StudySummaryInfo with a type label,
 * formatted time and state text, and stores a new adapter in a field. onPostExecute attaches that
 * adapter on the UI thread. onResume requires the host to be LexueMainActivity.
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
import com.dradetra.istudy.adapter.StudySummaryAdapter;
import com.dradetra.istudy.bean.StudySummaryInfo;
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

public class StudySummaryFragment extends StudyBaseFragment {
	private static final String TAG = "StudySummaryFragment";
	/**
	 * Written by setData on the worker thread and read in onPostExecute once the task has
	 * finished.
	 */
	private StudySummaryAdapter mSummaryAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first so the view fields and classIdStr exist before they are used below.
		super.onCreateView(inflater, container, savedInstanceState);
		summaryBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_pressed_bkg);
		summaryBtnLabel.setTextColor(getResources().getColor(R.color.title_btn_selected));
		notifyBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		notifyBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		
		// The blocking backend call runs in doInBackground, and the list is updated in
		// onPostExecute on the UI thread.
		new AsyncTaskLoadData() {
			@Override
			protected String doInBackground(Integer... params) {
	        	setData();
	        	return null;
			}
			
	        protected void onPostExecute(String result) {
				mContentListView.setAdapter(mSummaryAdapter);
	        	super.onPostExecute(result);
		    }
		}.execute();
		if (mScrollMain != null) {
			mScrollMain.smoothScrollTo(0, 20);
		}
		return view;
	}
	
	@Override
	protected void setData() {
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm"); 
		List<StudySummaryInfo> mList = new ArrayList<StudySummaryInfo>();

		JSONObject parjson = new JSONObject();
		try {
			// Only the class ids are sent, and only the first 10 rows from offset 0 are asked for.
			parjson.put("serviceFunction", "getHomeworkListByClassId");
			parjson.put("classId", this.classIdStr);
			parjson.put("start", "0");
			parjson.put("limit", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String retStr = LexueBackendCaller.DoRequst("112233445566", "ieamService", parjson.toString());
		Log.i(TAG, "JSON RESULT:" + retStr);
        // A null array skips the loop, leaving an empty list for the adapter.
        JSONArray list = JSONHelper.getResultArrayByLimit(retStr);
        if (list != null) {
    		Calendar calendar = Calendar.getInstance();

        	for (int i = 0; i < list.length(); i++) {
				JSONObject obj;
				try {
					obj = list.getJSONObject(i);
                    
					StudySummaryInfo mSummaryInfo = new StudySummaryInfo();
					mSummaryInfo.setClassName(obj.getString("className"));

					String summaryType = obj.getString("taskRmtType");
					String summaryTypeDispStr = "";
					
					// taskRmtType 10 gives 课后作业 and 20 gives 课堂小结. Any other value leaves the
					// label empty, but the row is still kept.
					if ("10".equals(summaryType)) {
						summaryTypeDispStr += "课后作业";
					} else if ("20".equals(summaryType)) {
						summaryTypeDispStr += "课堂小结";
					}
					mSummaryInfo.setSummaryType(summaryTypeDispStr);
					
					// A missing key on any of these reads throws JSONException, and the catch
					// drops the whole row.
					mSummaryInfo.setTeacherName(obj.getString("teacherName"));
					mSummaryInfo.setTeacherImgURL(obj.getString("teacherPortrait"));
					mSummaryInfo.setSummaryContent(obj.getString("taskRemark"));
					mSummaryInfo.setSummaryDetailURL(obj.getString("weViewbUrl"));
					
					// createTime is epoch milliseconds in a string. A non-numeric value throws
					// NumberFormatException, which skips the row.
					long timeValue = Long.valueOf(obj.getString("createTime"));
					calendar.setTimeInMillis(timeValue);
					mSummaryInfo.setSummaryTime(sdf.format(calendar.getTime()));

					String state = obj.getString("state");
					// The match ignores case, so any casing of INVALIATE sets the notice text.
					// Every other state gets an empty string rather than null.
					if ("INVALIATE".equalsIgnoreCase(state)) {
						mSummaryInfo.setSummaryState("失效, 请浏览最新发布");
					} else {
						mSummaryInfo.setSummaryState("");
					}
					
					mList.add(mSummaryInfo);
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
        	}
		}

		// The host activity must implement AdapterItemClickHelper or this cast throws. The adapter
		// is created even when no rows were parsed.
		mSummaryAdapter = new StudySummaryAdapter(getActivity(), (AdapterItemClickHelper) getActivity());
		mSummaryAdapter.setData(mList);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((LexueMainActivity) getActivity()).setHeaderBtnImage(2);
	}
	
}
