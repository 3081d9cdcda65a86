/*
 * Shows an organization's course list in the shared organization page and offers three pop-up
 * pickers for course type, city district and other options. onCreateView marks the course tab in
 * the header, then starts a background task: its doInBackground runs setData to query the backend
 * and build the adapter, and its onPostExecute attaches that adapter to the list. setData builds a
 * JSON request from the host activity's organization id or course type, its address id and the
 * user's stored coordinates, then turns each result object into an InsCourseInfo. Each picker
 * dialog is built on demand: a model method turns Model's static arrays into row maps, and a view
 * method binds adapters and click listeners. The listeners share index fields, so a lower level
 * reads the choice made at the level above it.
 */
package com.dradetra.istudy.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.OnCourseClickListener;
import com.dradetra.istudy.adapter.OrgCourseListAdapter;
import com.dradetra.istudy.adapter.SearchMainAdapter;
import com.dradetra.istudy.adapter.SearchSecondLevelAdapter;
import com.dradetra.istudy.adapter.SearchThirdLevelAdapter;
import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.model.Model;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgCourseFragment extends OrgBaseFragment {
	private final static String TAG = "OrgCourseFragment";
	/**
	 * Created by setData on the worker thread and read by onPostExecute, so it stays null until
	 * the first load has run.
	 */
	private OrgCourseListAdapter mOrgCourseAdapter;

	SearchMainAdapter mainAdapter;
	SearchSecondLevelAdapter secondAdapter;
	SearchThirdLevelAdapter thirdAdapter;

	private TextView mSelectType;
	private TextView mSelectDistrict;
	private TextView mSelectOther;
	private ListView mCourse_type_list;
	private ListView mCourse_second_level_list;
	private ListView mCourse_third_level_list;
	private ListView mCity_list;
	private ListView mCity_district_list;
	private ListView mOther_list;
	private ListView mOther_option_list;

	/**
	 * Row of the city last clicked in the district dialog; OnDistrictItemClick uses it as the
	 * first index into DISTRICTLISTTXT.
	 */
	private int currentCitySelected;
	private int currentMainLevelSelected;
	/**
	 * Group chosen in the other-option dialog: 0 routes option clicks into currentChargeStr, and
	 * any other value routes them into currentLevelStr.
	 */
	private int currentOtherSelected;
	/**
	 * Flat index into THIRDLISTTXT, computed by OnSecondLevelItemClick and read by
	 * OnThirdLevelItemClick.
	 */
	private int currentSecondLevelPosition;

	private String currMainType;
	private String currSecondType;

	private String otherOptionText;
	/**
	 * Both strings start empty so that the length checks in OnOtherOptionItemClick treat them as
	 * not yet chosen; they keep their values across openings of the dialog.
	 */
	private String currentChargeStr = "";
	private String currentLevelStr = "";

	private List<Map<String, Object>> courseTypeList;
	private List<Map<String, Object>> distirctList;
	private List<Map<String, Object>> otherList;
	SearchMainAdapter cityAdapter;
	SearchSecondLevelAdapter districtAdapter;
	SearchMainAdapter otherAdapter;
	SearchSecondLevelAdapter otherOptionAdapter;

	Dialog dialogCourseType;
	Dialog dialogCityDistrict;
	Dialog dialogOtherOption;

	/**
	 * Vertical offset of all three dialogs, which WindowManager.LayoutParams.y takes in pixels,
	 * measured from the top because each dialog uses Gravity.TOP.
	 */
	private static final int dialogTopPadding = 280;

	/**
	 * Replaced by a new list on each setData call; onPostExecute treats null, as before the first
	 * load, the same as an empty list.
	 */
	List<InsCourseInfo> mList = null;
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		// Runs before any inherited view field is touched; its return value is discarded and the
		// inherited view is returned at the end instead.
		super.onCreateView(inflater, container, savedInstanceState);
		// The course tab gets the pressed background and selected colour, and the other three tabs
		// are reset to the default look.
		orgCourseBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_pressed_bkg);
		orgCourseBtnLabel.setTextColor(getResources().getColor(R.color.title_btn_selected));
		orgMainBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgMainBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		orgTeacherBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgTeacherBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		orgNewsBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgNewsBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		//display org logo
		String logoURL = ((LexueOrgActivity)getActivity()).getOrgLogoURL();
		// The logo is loaded only for a non-null, non-empty URL; otherwise the image view keeps
		// whatever it already shows.
		if (logoURL != null && logoURL.length() != 0)  {
			ImageLoader.getInstance ().displayImage (logoURL, mOrgLogoImgView);
		}
		
		// Hides the detail section and shows the list section, then sets the list title.
		orgDetailSection.setVisibility(View.GONE);
		orgListViewSection.setVisibility(View.VISIBLE);
		mOrgListViewTitle.setText("机构课程");
		
		((CommonTopFragment)getFragmentManager ().findFragmentById (R.id.top_org_header)).setLeftBtnImage(R.drawable.lx_icon_back);
		
		// setData makes a blocking network call, so it runs in doInBackground; the String result
		// is unused, which is why null is returned.
		new AsyncTaskLoadData()  {
			@Override
			protected String doInBackground(Integer... params) {
				setData ();
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// The page was left before the reply came: there is no screen to show it on.
				if (getActivity () == null) return;
				// The adapter is attached here, on the UI thread, once setData has built it.
				mContentListView.setAdapter (mOrgCourseAdapter);
				// A null or empty list shows a long toast instead of rows.
				if (mList == null || mList.size () == 0) {
					Toast.makeText (getActivity (), "机构暂时没有发布招生信息！", Toast.LENGTH_LONG).show ();
				}
				super.onPostExecute(result);
			}
		}.execute ();
		
		// Scrolls to y = 20 only when the scroll view exists.
		if (mScrollMain != null)  {
			mScrollMain.smoothScrollTo(0, 20);
		}
		
		return view;
	}
	@Override
	protected void setData() {
		mList = new ArrayList<InsCourseInfo> ();
		JSONObject parjson = new JSONObject ();
		try {
			parjson.put ("serviceFunction", "getClassInfoByChoice");
			String schoolId = ((LexueOrgActivity)getActivity ()).getOrgId ();
			String courseTypeId = ((LexueOrgActivity)getActivity ()).getCourseType ();
			if (schoolId != null) {
				parjson.put ("schoolId", schoolId);
			} else if (courseTypeId != null) {
				parjson.put ("currId", courseTypeId);
			}	
			parjson.put ("schoolAddrId", ((LexueOrgActivity)getActivity ()).getOrgAddressId ());
			parjson.put ("longitude", LexueApplication.getInstance ().getCurrentUserInfo ("lxlsUserLongitude"));
			parjson.put ("latitude", LexueApplication.getInstance ().getCurrentUserInfo ("lxlsUserLatitude"));
			
			// Asks for the first page, offset 0, of at most 10 rows.
			parjson.put ("start", "0");	
			parjson.put ("limit", "10");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i (TAG, "JSON PARAM:" + parjson.toString ());
		long startime = System.currentTimeMillis ();
		// The call is timed so that the log shows the backend latency separately from the parsing
		// time logged below.
		String retStr = LexueBackendCaller.DoRequst ("112233445566", "itunService", parjson.toString ());
		long endtime = System.currentTimeMillis ();
		Log.d (TAG, (endtime - startime) + "(ms) spent for calling backend");
		Log.i (TAG, "JSON RESULT:" + retStr);
		
		// A null array leaves mList empty, but the adapter is still built below, so onPostExecute
		// always has an adapter to set.
		JSONArray list = JSONHelper.getResultArrayByLimit (retStr);
		if (list != null) {
			for (int index = 0; index < list.length (); index++) {
				// The try wraps each item separately: getString throws when a key is missing, so
				// that item is skipped and the rest are kept.
				try {
					JSONObject obj = list.getJSONObject (index);
					InsCourseInfo mCourseInfo = new InsCourseInfo ();
					// The image URL is read from the "portrail" key, and "distance" feeds both
					// setDistance and setOrgDistance.
					mCourseInfo.setImgURL (obj.getString ("portrail"));
					mCourseInfo.setCourseTitle (obj.getString ("className"));
					mCourseInfo.setTeacherName (obj.getString ("teacherName"));
					mCourseInfo.setTeacherId (obj.getString ("teacherId"));
					mCourseInfo.setClassId (obj.getString ("classId"));
					mCourseInfo.setClassAddrId (obj.getString ("schoolAddrId"));
					mCourseInfo.setClassName (obj.getString ("className"));
					mCourseInfo.setClassPeriod (obj.getString ("classPeriod"));
					mCourseInfo.setCurrDesc (obj.getString ("currDesc"));
					mCourseInfo.setCurrTime (obj.getString ("currTime"));
					mCourseInfo.setDistance (obj.getString ("distance"));
					mCourseInfo.setObjName (obj.getString ("objName"));
					String recStudentCnt = obj.getString ("alrRecruitStudNumb");
					// An empty recruited count is shown as "0".
					if (recStudentCnt == null || "".equals (recStudentCnt)) {
						recStudentCnt = "0";
					}
					mCourseInfo.setAlrRecruitStudNumb (recStudentCnt);
					mCourseInfo.setRecruitStudNumb (obj.getString ("recruitStudNumb"));
					mCourseInfo.setSchoolName (obj.getString ("schoolName"));
					mCourseInfo.setSchoolId (obj.getString ("schoolId"));
					mCourseInfo.setTuition (obj.getString ("tuition"));
					mCourseInfo.setOrgDistance (obj.getString ("distance"));
					mList.add (mCourseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		long endtimeParsing = System.currentTimeMillis ();
		Log.d (TAG, (endtimeParsing - endtime) + "(ms) spent for parsing");
		// The cast requires the host activity to implement
		// OnCourseClickListener.CourseItemClickHelper; if it does not, a ClassCastException is
		// thrown here.
		mOrgCourseAdapter = new OrgCourseListAdapter (getActivity (), (OnCourseClickListener.CourseItemClickHelper)getActivity ());
		mOrgCourseAdapter.setData (mList);
	}
	
	
	/**
	 * Inflates the three-level type picker, sizes it to the full display width and pins it
	 * dialogTopPadding below the top. initTypeModle must run before initTypeView because the view
	 * step reads courseTypeList.
	 */
	private void showSelectCourseTypeDialog() {

		View layout = getActivity ().getLayoutInflater ().inflate (
				R.layout.lx_dialog_select_course_type, null);

		mCourse_type_list = (ListView) layout.findViewById (R.id.Search_main_list);
		mCourse_second_level_list = (ListView) layout.findViewById (R.id.Search_second_level_list);
		mCourse_third_level_list = (ListView) layout.findViewById (R.id.Search_third_level_list);
		
		dialogCourseType = new Dialog (getActivity (), R.style.dialog);
		dialogCourseType.getWindow ();
		dialogCourseType.setContentView (layout);
		WindowManager windowManager = getActivity ().getWindowManager ();
		Display display = windowManager.getDefaultDisplay ();
		WindowManager.LayoutParams params = dialogCourseType.getWindow ()
				.getAttributes ();
		
		params.width = display.getWidth();
		params.y = dialogTopPadding;
		params.gravity = Gravity.TOP;
		dialogCourseType.getWindow ().setAttributes (params);

		initTypeModle();
		initTypeView();
		dialogCourseType.show();
	}
	
	/**
	 * One map per LISTVIEWIMG entry, with "img" and "txt" keys; LISTVIEWTXT is read at the same
	 * index, so it must be at least as long.
	 */
	private void initTypeModle() {
		courseTypeList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Model.LISTVIEWIMG.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", Model.LISTVIEWIMG[i]);
			map.put("txt", Model.LISTVIEWTXT[i]);
			courseTypeList.add(map);
		}
	}

	/**
	 * Row 0 is preselected and the second list is filled with SECONDLISTTXT[0] to match it. The
	 * third list stays hidden until a second-level item with more than one third-level entry is
	 * clicked.
	 */
	private void initTypeView() {
		mainAdapter = new SearchMainAdapter(getActivity (), courseTypeList);
		mainAdapter.setSelectItem(0);
		mCourse_type_list.setAdapter(mainAdapter);
		OnMainItemClick mainclick = new OnMainItemClick();
		mCourse_type_list.setOnItemClickListener(mainclick);
		
		OnSecondLevelItemClick secondclick = new OnSecondLevelItemClick();
		mCourse_second_level_list.setOnItemClickListener(secondclick);
		
		OnThirdLevelItemClick thirdclick = new OnThirdLevelItemClick();
		mCourse_third_level_list.setOnItemClickListener(thirdclick);
		
		initSecondAdapter(Model.SECONDLISTTXT[0]);
		mCourse_third_level_list.setVisibility(View.GONE);
	}

	/**
	 * Each call builds a new adapter and replaces the field, so later highlight calls reach the
	 * list that is currently shown.
	 */
	private void initSecondAdapter(String[] array) {
		secondAdapter = new SearchSecondLevelAdapter(getActivity (), array);
		mCourse_second_level_list.setAdapter(secondAdapter);
		secondAdapter.notifyDataSetChanged();
	}
	
	private void initThirdAdapter(String[] array) {
		thirdAdapter = new SearchThirdLevelAdapter(getActivity(), array);
		mCourse_third_level_list.setAdapter(thirdAdapter);
		thirdAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same pattern as the type picker: the city list preselects row 0 and the district list starts
	 * with the districts of city 0.
	 */
	private void showSelectDistrictDialog () {

		View layout = getActivity ().getLayoutInflater ().inflate (
				R.layout.lx_dialog_select_city_district, null);

		mCity_list = (ListView) layout.findViewById (R.id.Search_city_list);
		mCity_district_list = (ListView) layout.findViewById (R.id.Search_city_distirct_list);
		
		dialogCityDistrict = new Dialog (getActivity (), R.style.dialog);
		dialogCityDistrict.getWindow ();
		dialogCityDistrict.setContentView(layout);
		WindowManager windowManager = getActivity ().getWindowManager();
		Display display = windowManager.getDefaultDisplay ();
		WindowManager.LayoutParams params = dialogCityDistrict.getWindow ()
				.getAttributes ();
		
		params.width = display.getWidth();
		params.y = dialogTopPadding;
		params.gravity = Gravity.TOP;
		dialogCityDistrict.getWindow().setAttributes(params);

		initDistrictModle();
		initDistrictView();
		dialogCityDistrict.show();
	}
	
	private void initDistrictModle() {
		distirctList= new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Model.CITYVIEWTXT.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", Model.CITYVIEWTXT[i]);
			distirctList.add(map);
		}
	}

	private void initDistrictView() {
		cityAdapter = new SearchMainAdapter(getActivity(), distirctList, R.layout.lx_list_item_search_city, false);
		cityAdapter.setSelectItem(0);
		mCity_list.setAdapter(cityAdapter);
		OnCityItemClick cityclick = new OnCityItemClick();
		mCity_list.setOnItemClickListener(cityclick);
		
		OnDistrictItemClick districtclick = new OnDistrictItemClick();
		mCity_district_list.setOnItemClickListener(districtclick);
		
		initDistrictAdapter(Model.DISTRICTLISTTXT[0]);
	}

	private void initDistrictAdapter(String[] array) {
		districtAdapter = new SearchSecondLevelAdapter(getActivity (), array, R.layout.lx_list_item_search_district);
		mCity_district_list.setAdapter (districtAdapter);
		districtAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Made non-cancelable, so only the confirm or cancel button closes it. Confirm copies the
	 * combined text into mSelectOther. Cancel leaves the label unchanged, but any charge or level
	 * chosen before it stays stored.
	 */
	private void showSelectOtherOptionDialog () {

		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.lx_dialog_select_other_option, null);

		mOther_list = (ListView) layout.findViewById (R.id.Search_other_list);
		mOther_option_list = (ListView) layout.findViewById (R.id.Search_other_option_list);
		
		dialogOtherOption = new Dialog (getActivity (), R.style.dialog);
		dialogOtherOption.getWindow();
		dialogOtherOption.setContentView(layout);
		dialogOtherOption.setCancelable(false);
		
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = dialogOtherOption.getWindow ()
				.getAttributes();
		
		params.width = display.getWidth();
		params.y = dialogTopPadding;
		params.gravity = Gravity.TOP;
		dialogOtherOption.getWindow().setAttributes(params);

		initOtherOptionModle();
		initOtherOptoinView();
		
		TextView confirmBtn = (TextView)layout.findViewById (R.id.select_other_confirm);
		confirmBtn.setOnClickListener (new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				mSelectOther.setText (""+otherOptionText);
				dialogOtherOption.dismiss ();
			}
		});
		
		TextView cancelBtn = (TextView)layout.findViewById (R.id.select_other_cancel);
		cancelBtn.setOnClickListener (new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				dialogOtherOption.dismiss ();
			}
		});
		
		dialogOtherOption.show ();
	}
	
	private void initOtherOptionModle() {
		otherList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Model.OTHERVIEWTXT.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", Model.OTHERVIEWTXT[i]);
			otherList.add(map);
		}
	}

	/**
	 * Row 0 is preselected and the option list starts with OPTIONLISTTXT[0], the charge group,
	 * matching currentOtherSelected's check against 0.
	 */
	private void initOtherOptoinView() {
		otherAdapter = new SearchMainAdapter(getActivity(), otherList, R.layout.lx_list_item_search_other, false);
		otherAdapter.setSelectItem(0);
		mOther_list.setAdapter(otherAdapter);
		
		OnOtherItemClick otherClick = new OnOtherItemClick();
		mOther_list.setOnItemClickListener(otherClick);
		
		OnOtherOptionItemClick otherOptionClick = new OnOtherOptionItemClick();
		mOther_option_list.setOnItemClickListener(otherOptionClick);
		initOtherOptionAdapter(Model.OPTIONLISTTXT[0]);
	}

	private void initOtherOptionAdapter(String[] array) {
		otherOptionAdapter = new SearchSecondLevelAdapter(getActivity (), array, R.layout.lx_list_item_search_other_option);
		mOther_option_list.setAdapter(otherOptionAdapter);
		otherOptionAdapter.notifyDataSetChanged();
	}

	private class OnMainItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The new main type invalidates any third list shown for the previous type, so it is
			// hidden while the second list is swapped.
			currentMainLevelSelected = position;
			currMainType = Model.LISTVIEWTXT[position];
			Log.d(TAG, "current main type:" + currMainType);
			
			initSecondAdapter(Model.SECONDLISTTXT[position]);
			mainAdapter.setSelectItem(position);
			mCourse_third_level_list.setVisibility(View.GONE);
			mainAdapter.notifyDataSetChanged();
		}
	}
	
	private class OnSecondLevelItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reset before summing, because the field keeps the index from the previous click.
			currentSecondLevelPosition = 0;
			currSecondType = Model.SECONDLISTTXT[currentMainLevelSelected][position];
			// index into the flat third-level table: sum of earlier second-level list sizes plus position
			for (int k = 0; k < currentMainLevelSelected; k++) {
				currentSecondLevelPosition += Model.SECONDLISTTXT[k].length;
			}
			// Example: with main row 2 selected, SECONDLISTTXT[0] of length 3, SECONDLISTTXT[1] of
			// length 4 and position 1 clicked, the index is 3 + 4 + 1 = 8.
			currentSecondLevelPosition += position;
			Log.d(TAG, "third list lenght:"+Model.THIRDLISTTXT[currentSecondLevelPosition].length);
			// A third list with exactly one entry counts as having no sub-choice, so the
			// second-level text becomes the label and the dialog closes.
			if (Model.THIRDLISTTXT[currentSecondLevelPosition].length != 1) {
				mCourse_third_level_list.setVisibility(View.VISIBLE);
				initThirdAdapter(Model.THIRDLISTTXT[currentSecondLevelPosition]);
			} else {
				currSecondType = Model.SECONDLISTTXT[currentMainLevelSelected][position];
				mSelectType.setText("类别:" + currSecondType);
				dialogCourseType.dismiss();
			}
			// The clicked row is highlighted in both branches.
			secondAdapter.setSelectItem(position);
			secondAdapter.notifyDataSetChanged ();
		}
	}
	
	private class OnThirdLevelItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on currentSecondLevelPosition set by the latest second-level click, which is
			// the one that made this list visible.
			String thirdTypeText = Model.THIRDLISTTXT[currentSecondLevelPosition][position];
			mSelectType.setText("类别:" + thirdTypeText);
			dialogCourseType.dismiss();
		}
	}
	
	private class OnCityItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Swaps in the clicked city's districts; the district highlight is reset to row 0
			// after initDistrictAdapter so that it lands on the new adapter.
			currentCitySelected = position;
			Log.d(TAG, "current city:" + Model.CITYVIEWTXT[position]);
			initDistrictAdapter(Model.DISTRICTLISTTXT[position]);
			cityAdapter.setSelectItem(position);
			districtAdapter.setSelectItem(0);
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	private class OnDistrictItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The district text comes from the row of the city last clicked and the clicked
			// position.
			String districtText = Model.DISTRICTLISTTXT[currentCitySelected][position];
			mSelectDistrict.setText("区域:"+districtText);
			dialogCityDistrict.dismiss();
		}
	}
	
	private class OnOtherItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Swaps in the clicked group's options; the option highlight is reset to row 0 on the
			// new adapter, as in the city picker.
			currentOtherSelected = position;
			Log.d(TAG, "current charge:" + Model.OTHERVIEWTXT[position]);
			initOtherOptionAdapter(Model.OPTIONLISTTXT[position]);
			otherAdapter.setSelectItem(position);
			otherOptionAdapter.setSelectItem(0);
			otherAdapter.notifyDataSetChanged();
		}
	}
	
	private class OnOtherOptionItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only one of the two strings changes per click; the other keeps its earlier value.
			if (currentOtherSelected == 0) {
				currentChargeStr = Model.OPTIONLISTTXT[currentOtherSelected][position];
			} else {
				currentLevelStr = Model.OPTIONLISTTXT[currentOtherSelected][position];
			}
			// Example: charge "A" with level "B" gives "A/B", and either one alone gives that one.
			// If both are empty, otherOptionText keeps its previous value.
			if (currentChargeStr.length() > 0) {
				if (currentLevelStr.length() > 0) {
					otherOptionText = currentChargeStr+"/"+currentLevelStr;            	
				} else {
					otherOptionText = currentChargeStr;
				}
			} else {
				if (currentLevelStr.length() > 0) {
					otherOptionText = currentLevelStr;
				}
			}
			otherOptionAdapter.setSelectItem(position);
			otherOptionAdapter.notifyDataSetChanged();
		}
	}

}
