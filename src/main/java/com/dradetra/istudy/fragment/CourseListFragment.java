/*
 * Shows the paged list of courses or classes for the current organization or course type. It also
 * builds three filter dialogs: course type, city and district, and other options. onCreateView
 * starts the first page, and the pull-to-refresh callbacks go through loadPage. Both paths run
 * setData on a worker thread, which builds the JSON request, calls the backend and parses one page
 * into InsCourseInfo rows. showPage then merges that page into mList and the single adapter on the
 * main thread. Each filter dialog is filled from Model arrays, and its click handlers store the
 * picked indices in fields that later clicks read back.
 */
package com.dradetra.istudy.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.CourseListAdapter;
import com.dradetra.istudy.adapter.OnCourseClickListener;
import com.dradetra.istudy.adapter.SearchMainAdapter;
import com.dradetra.istudy.adapter.SearchSecondLevelAdapter;
import com.dradetra.istudy.adapter.SearchThirdLevelAdapter;
import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.layout.PullToRefreshLayout;
import com.dradetra.istudy.model.Model;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构课程/班级Fragment
 */
public class CourseListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	private static final String TAG = "OrgCourseFragment";

	private ScrollView mScrollMain = null;
	private ListView mCourseListView = null;
	private CourseListAdapter mCourseAdapter;
	private ProgressDialog dialog;

	// Search functionality view
	private TextView mSelectType, mSelectDistrict, mSelectOther;

	// Search mSearch Type
	private ListView mCourse_type_list, mCourse_second_level_list,
			mCourse_third_level_list;
	private ListView mCity_list, mCity_district_list;
	/**
	 * Each dialog is rebuilt every time its show method runs, and the item or button handlers
	 * dismiss it once a final choice is made.
	 */
	Dialog dialogCourseType, dialogCityDistrict, dialogOtherOption;

	/**
	 * The first-level adapters keep the highlighted row. The second- and third-level adapters are
	 * replaced with new instances whenever the row above them changes.
	 */
	SearchMainAdapter mainAdapter, cityAdapter, otherAdapter;
	SearchSecondLevelAdapter secondAdapter, districtAdapter, otherOptionAdapter;
	SearchThirdLevelAdapter thirdAdapter;

	// Model Data
	private List<Map<String, Object>> courseTypeList;
	private List<Map<String, Object>> distirctList;
	private List<Map<String, Object>> otherList;
	
	// Selected Data
	private int currentMainLevelSelected;
	/**
	 * A flat index into Model.THIRDLISTTXT, which has one entry per second-level item across all
	 * main types. OnSecondLevelItemClick sets it and OnThirdLevelItemClick reads it.
	 */
	private int currentSecondLevelPosition;
	private String currMainType, currSecondType;
	
	/**
	 * The row last clicked in the city list. OnDistrictItemClick uses it as the first index into
	 * Model.DISTRICTLISTTXT.
	 */
	private int currentCitySelected;

	// Other
	private String otherOptionText;
	/**
	 * These start empty so the length checks in OnOtherOptionItemClick need no null test. They are
	 * never reset, so a pick survives closing the dialog with cancel and reopening it.
	 */
	private String currentChargeStr = "";
	private String currentLevelStr = "";

	/**
	 * Row 0 of the other list fills currentChargeStr, and any other row fills currentLevelStr.
	 */
	private int currentOtherSelected;


	/**
	 * Vertical offset of each filter dialog's window. With Gravity.TOP it is measured down from
	 * the top edge.
	 */
	private static final int dialogTopPadding = 280;

	// Pull to Refresh parameters
	private int currentPage = 0;
	/**
	 * Rows asked for per request. A page number becomes a start offset as page times pageSize, so
	 * page 2 asks for start 20, limit 10.
	 */
	private int pageSize = 10;
	PullToRefreshLayout pullLayout;
	
	public CourseListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container to the fragment framework.
		View view = inflater.inflate(R.layout.lx_content_fragment_course,
				container, false);

		// Find the pull to refresh layout and set listener
		pullLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		pullLayout.setOnRefreshListener(this);

		// The title fragment must already be in the activity's layout under top_org_header, or the
		// calls below fail on null.
		CommonTopFragment titleFragment = (CommonTopFragment) getFragmentManager()
				.findFragmentById(R.id.top_org_header);
		titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
		titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
		titleFragment.changeText("课程/班级");
		
		// This progress dialog is only shown for the first load. Refresh and load-more rely on the
		// pull layout's own indicator.
		dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("资料加载中，请稍候...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false); // 禁止退出

		// currentPage is reset because the view can be created again for the same fragment
		// instance, and the first load must then replace the rows from start 0.
		currentPage = 0;
		mScrollMain = (ScrollView) view.findViewById(R.id.main_scroll_view);
		mCourseListView = (ListView) view.findViewById(R.id.course_list);

		// The task's own fields carry the start offset and the parsed page from doInBackground to
		// onPostExecute.
		AsyncTaskLoadData task = new AsyncTaskLoadData() {
			private int start;
			private List<InsCourseInfo> page;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected String doInBackground(Integer... params) {
				// currentPage is 0 here, so start is 0, and showPage begins a fresh list rather
				// than appending.
				start = currentPage*pageSize;
				page = setData(String.valueOf(start), String.valueOf(pageSize));

				// This hands the value 80 to onProgressUpdate, which runs on the main thread and
				// passes it to the dialog.
				publishProgress(80);
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				dialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The page reaches the adapter here because views may only be changed on the main
				// thread.
				showPage(start, page);
				// The adapter exists by now because showPage creates it on first use.
				mCourseListView.setAdapter(mCourseAdapter);
				dialog.dismiss();
				
				// An empty result is reported with a toast instead of an empty-list view, unless the
				// page was left before the reply came.
				if(getActivity()!=null && (mList==null || mList.size()==0)){
					Toast.makeText(getActivity(), "暂时没有机构提供此类课程，敬请关注！", Toast.LENGTH_LONG).show();
				}
			}

		};

		task.execute();

		// Guarded because findViewById returns null when the layout has no main_scroll_view.
		if (mScrollMain != null)
			mScrollMain.smoothScrollTo(0, 20);

		return view;
	}

	/**
	 * Rows accumulated over every loaded page. Only showPage and the first load's onPostExecute
	 * touch it, both on the main thread.
	 */
	List<InsCourseInfo> mList = null;

	/**
	 * This runs on the AsyncTask worker thread and blocks on the backend call. It must not touch
	 * views or the shown rows: it returns the page, which the callers hand to showPage in
	 * onPostExecute.
	 */
	protected List<InsCourseInfo> setData(String start, String pageSize) {
		// A new list per call keeps the worker from ever writing into a list the main thread is
		// showing.
		List<InsCourseInfo> page = new ArrayList<InsCourseInfo>();

		JSONObject parjson = new JSONObject();

		try {
			parjson.put("serviceFunction", "getClassInfoByChoice");
			
			// The cast requires the host activity to be a LexueOrgActivity, otherwise a
			// ClassCastException is thrown here on the worker thread.
			String schoolId = ((LexueOrgActivity)getActivity()).getOrgId();
			// currId: the course type the list was opened with. The activity's getCourseType()
			// takes the course text of a school opened from a row.
			String courseTypeId = getActivity().getIntent().getStringExtra("courseType");
			
			// The course type wins: a school opened from a row leaves its id in the activity.
			// schoolId is sent only when there is no course type, and when both are null neither
			// key is sent.
			if (courseTypeId != null)
				parjson.put("currId", courseTypeId);
			else if (schoolId != null){
				parjson.put("schoolId", schoolId);
			}
			
			// The coordinates are read from the application's stored user info and sent as they
			// are. Rows come back with a distance field.
			parjson.put("longitude", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLongitude"));
			parjson.put("latitude", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLatitude"));
			
			parjson.put("start", start);
			parjson.put("limit",pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		
		long startime = System.currentTimeMillis();
		// This call blocks the worker thread until the backend answers. The timing logged below
		// measures that wait.
		String retStr = LexueBackendCaller.DoRequst("112233445566",
				"itunService", parjson.toString());
		long endtime = System.currentTimeMillis();
		Log.d(TAG, endtime - startime + "(ms) spent for calling backend");

		Log.i(TAG, "JSON RESULT:" + retStr);
		
		// JSONHelper picks the result array out of the reply text.
		JSONArray list = JSONHelper.getResultArrayByLimit(retStr);

		// If the result array is null, the page is empty.
		if (list != null) {
			// With org.json, getString throws when a key is absent, so a row missing any field is
			// skipped by the per-row catch while the other rows are kept.
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject obj = list.getJSONObject(i);

					InsCourseInfo mCourseInfo = new InsCourseInfo();
					mCourseInfo.setImgURL(obj.getString("portrail"));
					mCourseInfo.setCourseTitle(obj.getString("className"));
					mCourseInfo.setTeacherName(obj.getString("teacherName"));
					mCourseInfo.setTeacherId(obj.getString("teacherId"));
					mCourseInfo.setClassId(obj.getString("classId"));
					mCourseInfo.setClassAddrId(obj.getString("schoolAddrId"));
					mCourseInfo.setClassName(obj.getString("className"));
					mCourseInfo.setClassPeriod(obj.getString("classPeriod"));
					mCourseInfo.setCurrDesc(obj.getString("currDesc"));
					mCourseInfo.setCurrTime(obj.getString("currTime"));
					mCourseInfo.setDistance(obj.getString("distance"));
					mCourseInfo.setObjName(obj.getString("objName"));
					String recStudentCnt = obj.getString("alrRecruitStudNumb");
					// An empty recruited count is stored as "0", so the row always has a number to
					// show.
					if(recStudentCnt==null || "".equals(recStudentCnt))
						recStudentCnt = "0";
					mCourseInfo.setAlrRecruitStudNumb(recStudentCnt);
					mCourseInfo.setRecruitStudNumb(obj
							.getString("recruitStudNumb"));
					String address = obj.getString("schoolAddrName");
					// Only the text after the last dash is kept: "A-B-C" becomes "C", and a name
					// without a dash is kept whole.
					int idx = address.lastIndexOf("-");
					if(idx!=-1)
						address = address.substring(idx+1);
					mCourseInfo.setClassAddress(address);
					mCourseInfo.setSchoolName(obj.getString("schoolName"));
					mCourseInfo.setSchoolId(obj.getString("schoolId"));
					mCourseInfo.setTuition(obj.getString("tuition"));
					// The same distance value is stored twice, as the class distance and the
					// organization distance.
					mCourseInfo.setOrgDistance(obj.getString("distance"));

					page.add(mCourseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		long endtimeParsing = System.currentTimeMillis();
		Log.d(TAG, endtimeParsing - endtime + "(ms) spent for parsing");
		
		return page;
	}

	/**
	 * Main thread: start 0 begins a fresh list, any other start appends the page, and the list is
	 * told.
	 */
	private void showPage(int start, List<InsCourseInfo> page) {
		// A null list is also treated as a fresh start. For example, with 10 rows shown, start 10
		// appends the next 10 for 20 rows, while start 0 drops them all first.
		if (mList == null || start == 0) {
			mList = new ArrayList<InsCourseInfo>();
		}
		mList.addAll(page);
		// The adapter is made only once. Its click helper is the host activity, which must
		// implement OnCourseClickListener.CourseItemClickHelper or the cast fails.
		if (mCourseAdapter == null) mCourseAdapter = new CourseListAdapter(getActivity(),
				(OnCourseClickListener.CourseItemClickHelper) getActivity());
		// The same mList reference is passed each time, and notifyDataSetChanged makes the list
		// redraw with the merged rows.
		mCourseAdapter.setData(mList);
		mCourseAdapter.notifyDataSetChanged();
	}

	/** Pull down fetches page 0 again, which replaces the rows; pull up goes on from there. */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		loadPage(pullToRefreshLayout, 0);
	}

	/**
	 * The next page follows the last requested one. After the first load currentPage is 0, so this
	 * asks for start 10.
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		loadPage(pullToRefreshLayout, currentPage + 1);
	}

	/**
	 * currentPage is set before the fetch runs, so the next load-more continues from pageNum even
	 * when this page comes back empty.
	 */
	private void loadPage(final PullToRefreshLayout pullToRefreshLayout, final int pageNum) {
		currentPage = pageNum;
		// A plain AsyncTask without the progress dialog. The page goes back as the result, so
		// showPage still runs only on the main thread.
		new AsyncTask<Void, Void, List<InsCourseInfo>>() {
			@Override
			protected List<InsCourseInfo> doInBackground(Void... params) {
				return setData(String.valueOf(pageNum * pageSize),
						String.valueOf(pageSize));
			}

			@Override
			protected void onPostExecute(List<InsCourseInfo> page) {
				// 千万别忘了告诉控件刷新/加载完毕了哦！
				if (pageNum == 0) {
					// pageNum is 0 only for a pull-down, because load-more always passes at least
					// 1. This picks which gesture's indicator is finished.
					pullToRefreshLayout.refreshFinish(0);
				} else {
					pullToRefreshLayout.loadmoreFinish(0);
				}
				// The indicator is finished before the rows change. A start of 0 replaces the
				// list, and any other start appends.
				showPage(pageNum * pageSize, page);
			};
		}.execute();
	}

	
	/**
	 * Inflates the three-level type picker into a full-width dialog pinned near the top, fills its
	 * model and views, then shows it.
	 */
	private void showSelectCourseTypeDialog() {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.lx_dialog_select_course_type, null);

		mCourse_type_list = (ListView) layout.findViewById(R.id.Search_main_list);
		mCourse_second_level_list = (ListView) layout
				.findViewById(R.id.Search_second_level_list);
		mCourse_third_level_list = (ListView) layout
				.findViewById(R.id.Search_third_level_list);

		dialogCourseType = new Dialog(getActivity(), R.style.dialog);
		dialogCourseType.getWindow();
		dialogCourseType.setContentView(layout);

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogCourseType.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		lp.y = dialogTopPadding; // Set the margin from top. Currently 280.
		lp.gravity = Gravity.TOP;
		dialogCourseType.getWindow().setAttributes(lp);

		// The model must be filled first, because initTypeView hands courseTypeList to the main
		// adapter.
		initTypeModle();
		initTypeView();
		dialogCourseType.show();
	}

	/**
	 * Builds one row per entry of Model.LISTVIEWIMG, pairing each image with the text at the same
	 * index. Model.LISTVIEWTXT must therefore be at least as long.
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
	 * The dialog opens with main type 0 highlighted and its second-level entries listed. The third
	 * list stays hidden until a second-level pick has more than one sub-item.
	 */
	private void initTypeView() {
		mainAdapter = new SearchMainAdapter(getActivity(), courseTypeList);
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
	 * A new adapter is made on each call instead of swapping data in the old one, so its highlight
	 * starts from the adapter's default.
	 */
	private void initSecondAdapter(String[] array) {
		secondAdapter = new SearchSecondLevelAdapter(getActivity(), array);
		mCourse_second_level_list.setAdapter(secondAdapter);
		secondAdapter.notifyDataSetChanged();
	}

	private void initThirdAdapter(String[] array) {
		thirdAdapter = new SearchThirdLevelAdapter(getActivity(), array);
		mCourse_third_level_list.setAdapter(thirdAdapter);
		thirdAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Same window setup as the type picker, but with two levels: cities, and the districts of the
	 * picked city.
	 */
	private void showSelectDistrictDialog() {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.lx_dialog_select_city_district, null);

		mCity_list = (ListView) layout.findViewById(R.id.Search_city_list);
		mCity_district_list = (ListView) layout
				.findViewById(R.id.Search_city_distirct_list);

		dialogCityDistrict = new Dialog(getActivity(), R.style.dialog);
		dialogCityDistrict.getWindow();
		dialogCityDistrict.setContentView(layout);

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogCityDistrict.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		lp.y = dialogTopPadding;
		lp.gravity = Gravity.TOP;
		dialogCityDistrict.getWindow().setAttributes(lp);

		initDistrictModle();
		initDistrictView();
		dialogCityDistrict.show();
	}

	/**
	 * One row per city text in Model.CITYVIEWTXT.
	 */
	private void initDistrictModle() {
		distirctList = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < Model.CITYVIEWTXT.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", Model.CITYVIEWTXT[i]);
			distirctList.add(map);
		}
	}

	private void initDistrictView() {
		cityAdapter = new SearchMainAdapter(getActivity(), distirctList,
				R.layout.lx_list_item_search_city, false);
		cityAdapter.setSelectItem(0);
		mCity_list.setAdapter(cityAdapter);

		OnCityItemClick cityclick = new OnCityItemClick();
		mCity_list.setOnItemClickListener(cityclick);

		OnDistrictItemClick districtclick = new OnDistrictItemClick();
		mCity_district_list.setOnItemClickListener(districtclick);

		// The district list starts with city 0's districts, matching the city highlighted just
		// above.
		initDistrictAdapter(Model.DISTRICTLISTTXT[0]);
	}

	private void initDistrictAdapter(String[] array) {
		districtAdapter = new SearchSecondLevelAdapter(getActivity(), array,
				R.layout.lx_list_item_search_district);
		mCity_district_list.setAdapter(districtAdapter);
		districtAdapter.notifyDataSetChanged();
	}
	
	private ListView mOther_list, mOther_option_list;
	
	/**
	 * The option picks update the stored strings as soon as an option row is clicked. Confirm only
	 * copies the combined text to mSelectOther, and cancel closes without changing the label.
	 */
	private void showSelectOtherOptionDialog() {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.lx_dialog_select_other_option, null);

		mOther_list = (ListView) layout.findViewById(R.id.Search_other_list);
		mOther_option_list = (ListView) layout
				.findViewById(R.id.Search_other_option_list);

		dialogOtherOption = new Dialog(getActivity(), R.style.dialog);
		dialogOtherOption.getWindow();
		dialogOtherOption.setContentView(layout);
		
		// Not cancelable
		dialogOtherOption.setCancelable(false);
		
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogOtherOption.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		lp.y = dialogTopPadding;
		lp.gravity = Gravity.TOP;
		dialogOtherOption.getWindow().setAttributes(lp);

		initOtherOptionModle();
		initOtherOptoinView();
		
		// The confirm and cancel buttons are the only way to close this dialog, since back-press
		// cancelling is turned off above.
		TextView confirmBtn = (TextView) layout.findViewById(R.id.select_other_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mSelectOther.setText("" + otherOptionText);
				dialogOtherOption.dismiss();
			}
		});
		
		TextView cancelBtn = (TextView) layout.findViewById(R.id.select_other_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogOtherOption.dismiss();
			}
		});
		
		dialogOtherOption.show();
	}

	/**
	 * One row per category text in Model.OTHERVIEWTXT.
	 */
	private void initOtherOptionModle() {
		otherList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < Model.OTHERVIEWTXT.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", Model.OTHERVIEWTXT[i]);
			otherList.add(map);
		}
	}

	private void initOtherOptoinView() {
		otherAdapter = new SearchMainAdapter(getActivity(), otherList,
				R.layout.lx_list_item_search_other, false);
		otherAdapter.setSelectItem(0);
		mOther_list.setAdapter(otherAdapter);

		OnOtherItemClick otherClick = new OnOtherItemClick();
		mOther_list.setOnItemClickListener(otherClick);

		OnOtherOptionItemClick otherOptionClick = new OnOtherOptionItemClick();
		mOther_option_list.setOnItemClickListener(otherOptionClick);

		// The option list starts with category 0's options, matching the highlighted category.
		initOtherOptionAdapter(Model.OPTIONLISTTXT[0]);
	}

	private void initOtherOptionAdapter(String[] array) {
		otherOptionAdapter = new SearchSecondLevelAdapter(getActivity(), array,
				R.layout.lx_list_item_search_other_option);
		mOther_option_list.setAdapter(otherOptionAdapter);
		otherOptionAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the main index that the second-level handler needs, shows that type's second-level
	 * list, and hides any third list left from an earlier pick.
	 */
	private class OnMainItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			currentMainLevelSelected = position;
			currMainType = Model.LISTVIEWTXT[position];
			Log.d(TAG, "current main type:" + currMainType);
			
			initSecondAdapter(Model.SECONDLISTTXT[position]);
			mainAdapter.setSelectItem(position);
			mCourse_third_level_list.setVisibility(View.GONE);
			
			mainAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The flat index sums the second-level counts of all earlier main types, then adds this
	 * position. For example, if main types 0 and 1 have 3 and 4 entries, main type 2 at position 1
	 * gives 3+4+1 = 8.
	 */
	private class OnSecondLevelItemClick implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Find position in third Level List
			currentSecondLevelPosition = 0;
			currSecondType = Model.SECONDLISTTXT[currentMainLevelSelected][position];
			for(int k=0; k<currentMainLevelSelected; k++){
				currentSecondLevelPosition += Model.SECONDLISTTXT[k].length;
			}
			currentSecondLevelPosition += position;
			
			Log.d(TAG, "third list lenght:" + Model.THIRDLISTTXT[currentSecondLevelPosition].length);
			// A third-level array of length 1 means nothing more to choose, so the second-level
			// text becomes the label and the dialog closes. Otherwise the third list is shown for
			// a final pick.
			if (Model.THIRDLISTTXT[currentSecondLevelPosition].length != 1) {
				mCourse_third_level_list.setVisibility(View.VISIBLE);
				initThirdAdapter(Model.THIRDLISTTXT[currentSecondLevelPosition]);
			} else {
				currSecondType = Model.SECONDLISTTXT[currentMainLevelSelected][position];
				mSelectType.setText("类别:" + currSecondType);
				dialogCourseType.dismiss();
			}
			secondAdapter.setSelectItem(position);
			secondAdapter.notifyDataSetChanged();
		}
	}

	private class OnThirdLevelItemClick implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the flat index left by the last second-level click, so a third-level pick
			// always belongs to that item.
			String thirdTypeText = Model.THIRDLISTTXT[currentSecondLevelPosition][position];
			
			mSelectType.setText("类别:" + thirdTypeText);
			dialogCourseType.dismiss();
		}
	}

	private class OnCityItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The new city's district list replaces the old one, and its highlight is reset to row
			// 0.
			currentCitySelected = position;
			
			Log.d(TAG, "current city:" + Model.CITYVIEWTXT[position]);
			initDistrictAdapter(Model.DISTRICTLISTTXT[position]);
			cityAdapter.setSelectItem(position);
			districtAdapter.setSelectItem(0);
			cityAdapter.notifyDataSetChanged();
		}
	}

	private class OnDistrictItemClick implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The district text is found under the city last clicked, because currentCitySelected
			// only changes in OnCityItemClick.
			String districtText = Model.DISTRICTLISTTXT[currentCitySelected][position];
			
			mSelectDistrict.setText("区域:" + districtText);
			dialogCityDistrict.dismiss();
		}
	}

	private class OnOtherItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Remembers the category so OnOtherOptionItemClick knows whether a pick is a charge or
			// a level, then swaps in that category's options.
			currentOtherSelected = position;
			
			Log.d(TAG, "current charge:" + Model.OTHERVIEWTXT[position]);
			initOtherOptionAdapter(Model.OPTIONLISTTXT[position]);
			otherAdapter.setSelectItem(position);
			otherOptionAdapter.setSelectItem(0);
			otherAdapter.notifyDataSetChanged();
		}
	}

	private class OnOtherOptionItemClick implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Only one of the two strings changes per click, and the other keeps its earlier
			// value.
			if(currentOtherSelected==0){
				currentChargeStr = Model.OPTIONLISTTXT[currentOtherSelected][position];
			}else {
				currentLevelStr = Model.OPTIONLISTTXT[currentOtherSelected][position];
			}
			
			// Non-empty strings are joined with a slash: charge "A" and level "B" give "A/B", and
			// charge alone gives "A". When both are empty, otherOptionText keeps its previous
			// value.
			if(currentChargeStr.length()>0){
				if(currentLevelStr.length()>0){
					otherOptionText = currentChargeStr + "/" + currentLevelStr;
				}else {
					otherOptionText = currentChargeStr;
				}
			}else if(currentLevelStr.length()>0){
				otherOptionText = currentLevelStr;
			}
			
			otherOptionAdapter.setSelectItem(position);
			otherOptionAdapter.notifyDataSetChanged();
		}
	}
}
