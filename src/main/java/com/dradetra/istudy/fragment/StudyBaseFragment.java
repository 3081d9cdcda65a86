/*
 * Provides the shared screen for the study pages: it inflates one layout holding the notify and
 * summary header buttons, a schedule title row, a scroll view and a content list, and it forwards
 * header taps to the host activity. During view creation it calls the backend helper with the
 * stored login id and password. It then turns the stored kids map into comma-joined school and
 * class id strings. Subclasses must call super.onCreateView first so these views and id fields are
 * set. After that they style the buttons and fill the list through setData, which reads the id
 * strings.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.R;
import com.dradetra.istudy.service.LexueBackendHelper;
import com.dradetra.istudy.util.JSONHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public abstract class StudyBaseFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "StudyBaseFragment";
	protected View view;
	protected LinearLayout notifyBtnLayout;
	protected TextView notifyBtnLabel;
	protected LinearLayout summaryBtnLayout;
	protected TextView summaryBtnLabel;
	protected LinearLayout studyScheduleTitle;
	protected ScrollView mScrollMain =  null;
	protected ListView mContentListView = null;
	/**
	 * Both strings hold one id per kid, in the kids map's key order, joined by commas. They stay
	 * empty when no kids map is stored or it fails to parse.
	 */
	protected String schoolIdStr = "";
	protected String classIdStr = "";

	@Override
	public void onClick(View v) {
		// instanceof is also false when getActivity() is null. A host that does not implement the
		// listener makes header taps do nothing.
		if (getActivity() instanceof StudyHeaderBtnClickListener) {
			StudyHeaderBtnClickListener poster = (StudyHeaderBtnClickListener)getActivity();
			poster.onStudyHeaderBtnClick(v);
		}
	}

	public interface StudyHeaderBtnClickListener {
		public void onStudyHeaderBtnClick(View v);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		view = inflater.inflate(R.layout.lx_content_fragment_istudy, container, false);
		notifyBtnLayout = (LinearLayout) view.findViewById(R.id.btn_istudy_notify);
		notifyBtnLayout.setOnClickListener(this);
		summaryBtnLayout = (LinearLayout) view.findViewById(R.id.btn_istudy_summary);
		summaryBtnLayout.setOnClickListener(this);
		
		studyScheduleTitle = (LinearLayout) view.findViewById(R.id.lv_istudy_schedule_title);
		// The row is hidden for every subclass by default; the schedule page turns it back on
		// after calling super.
		studyScheduleTitle.setVisibility(View.GONE);
		
		notifyBtnLabel = (TextView) view.findViewById(R.id.lv_istudy_notify);
		summaryBtnLabel = (TextView) view.findViewById(R.id.lv_istudy_summary);

		mScrollMain = (ScrollView) view.findViewById(R.id.main_scroll_view);
		mContentListView = (ListView) view.findViewById(R.id.istudy_content_list);
		
		//先尝试登录
		String lxlsUsername = LexueApplication.getInstance().getCurrentUserInfo("lxlsLoginId");
		String lxlsPassword = LexueApplication.getInstance().getCurrentUserInfo("lxlsLoginPwd");
		LexueBackendHelper.getLoginUserInfo(lxlsUsername, lxlsPassword, true);
		
		//获取所有儿童
		String kidsMapStr = LexueApplication.getInstance().getCurrentUserInfo("lxlsKidsMap");
		// A missing or empty stored value skips the parsing, leaving the id strings as they were.
		if (kidsMapStr != null && kidsMapStr.length() > 0) {
			Map<String, Object> userClassMap = null;
			try {
				userClassMap = JSONHelper.jsonToMap(kidsMapStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A parse failure leaves the map null, so nothing is joined.
			if (userClassMap != null && userClassMap.size() > 0) {
				boolean firstKid = true;
				// join the school and class ids of all kids, comma separated
				Iterator iterator = userClassMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					// Each value is expected to be a nested map with schoolId and classId entries;
					// the cast throws if it is another type.
					Map aKidMap = (HashMap) userClassMap.get(key);
					if (aKidMap != null && aKidMap.size() > 0) {
						// For two kids with schoolIds 3 and 5, the first pass writes "3" and the
						// second appends ",5", giving "3,5".
						if (!firstKid) {
					        schoolIdStr += ",";
					        classIdStr += ",";
						} else {
							// Clearing on the first kid matters because the fields live as long as
							// the fragment. Without it, recreating the view would append to the
							// ids built last time.
							schoolIdStr = "";
							classIdStr = "";
							firstKid = false;
						}
						// String concatenation turns a missing id into the text "null".
						schoolIdStr += aKidMap.get("schoolId");
						classIdStr += aKidMap.get("classId");
					}
				}
			}
		}
		Log.d(TAG, "schoolId:" + schoolIdStr);
		Log.d(TAG, "classId:" + classIdStr);
		return view;
	}

	/**
	 * Builds the list content for a page. The notify and summary pages call it on a background
	 * thread, and the schedule page calls it on the UI thread.
	 */
	protected abstract void setData();
}
