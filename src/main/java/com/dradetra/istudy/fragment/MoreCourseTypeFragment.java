/*
 * Builds a course-category picker: four top-level category images, each with an expandable grid of
 * sub-category images that is filled from the backend. onCreateView gathers the grid views into
 * arrays, wires the expand/collapse buttons, and then starts a background load. In that load,
 * getData requests the category tree and parses it into CurrType objects with one level of
 * children. setData then matches list entries to the arrays by position, loads the images with
 * ImageLoader, and gives each filled child view an OnCurrTypeClickListener. Tapping a child opens
 * LexueOrgActivity with that child's id. setData uses the arrays built in onCreateView, so they
 * must exist before the load finishes.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.CurrType;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreCourseTypeFragment extends Fragment {

	private static final String TAG = "MoreCourseTypeFragment";

	/**
	 * Used only for the small initial scroll at the end of onCreateView.
	 */
	private ScrollView mScrollMain = null;
	private ListView mCourseListView = null;
	private LinearLayout cat1TypeSection;
	private LinearLayout cat2TypeSection;
	private LinearLayout cat3TypeSection;
	private LinearLayout cat4TypeSection;
	private ImageView cat1ExtendBtn;
	private ImageView cat2ExtendBtn;
	private ImageView cat3ExtendBtn;
	private ImageView cat4ExtendBtn;
	/**
	 * The four top-level category images. Position i here matches entry i of the category list
	 * returned by getData.
	 */
	private ImageView currTypes[];
	/**
	 * Category one's 12 child views, stored row by row (rows 1–3, four per row). Array index j
	 * receives child j of the first category.
	 */
	private ImageView courseType1[];
	/**
	 * Category two's 16 child views (rows 1–4, four per row), in the same row-by-row order.
	 */
	private ImageView courseType2[];
	/**
	 * Category three's 24 child views (rows 1–6, four per row), in the same row-by-row order.
	 */
	private ImageView courseType3[];
	/**
	 * Category four's 8 child views (rows 1–2, four per row), in the same row-by-row order.
	 */
	private ImageView courseType4[];

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lx_list_more_course_type,
				container, false);
		// The title bar is a CommonTopFragment that is looked up by id in the host's fragment
		// manager. It must already be attached, because its result is used directly; a different
		// fragment type under that id would fail the cast.
		FragmentManager fm = getFragmentManager();
		CommonTopFragment titleFragment = (CommonTopFragment) fm
				.findFragmentById(R.id.top_org_header);
		// Shows the back icon, hides the right button and sets the page title.
		titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
		titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
		titleFragment.changeText("课程类别选择");

		// 顶级课程类别
		ImageView courseCat1 = (ImageView) view.findViewById(R.id.course_cat_1);
		ImageView courseCat2 = (ImageView) view.findViewById(R.id.course_cat_2);
		ImageView courseCat3 = (ImageView) view.findViewById(R.id.course_cat_3);
		ImageView courseCat4 = (ImageView) view.findViewById(R.id.course_cat_4);

		// 第1类的子类别
		ImageView course_type_1_11 = (ImageView) view
				.findViewById(R.id.course_type_1_11);
		ImageView course_type_1_12 = (ImageView) view
				.findViewById(R.id.course_type_1_12);
		ImageView course_type_1_13 = (ImageView) view
				.findViewById(R.id.course_type_1_13);
		ImageView course_type_1_14 = (ImageView) view
				.findViewById(R.id.course_type_1_14);

		ImageView course_type_1_21 = (ImageView) view
				.findViewById(R.id.course_type_1_21);
		ImageView course_type_1_22 = (ImageView) view
				.findViewById(R.id.course_type_1_22);
		ImageView course_type_1_23 = (ImageView) view
				.findViewById(R.id.course_type_1_23);
		ImageView course_type_1_24 = (ImageView) view
				.findViewById(R.id.course_type_1_24);

		ImageView course_type_1_31 = (ImageView) view
				.findViewById(R.id.course_type_1_31);
		ImageView course_type_1_32 = (ImageView) view
				.findViewById(R.id.course_type_1_32);
		ImageView course_type_1_33 = (ImageView) view
				.findViewById(R.id.course_type_1_33);
		ImageView course_type_1_34 = (ImageView) view
				.findViewById(R.id.course_type_1_34);

		// 第2类的子类别
		ImageView course_type_2_11 = (ImageView) view
				.findViewById(R.id.course_type_2_11);
		ImageView course_type_2_12 = (ImageView) view
				.findViewById(R.id.course_type_2_12);
		ImageView course_type_2_13 = (ImageView) view
				.findViewById(R.id.course_type_2_13);
		ImageView course_type_2_14 = (ImageView) view
				.findViewById(R.id.course_type_2_14);

		ImageView course_type_2_21 = (ImageView) view
				.findViewById(R.id.course_type_2_21);
		ImageView course_type_2_22 = (ImageView) view
				.findViewById(R.id.course_type_2_22);
		ImageView course_type_2_23 = (ImageView) view
				.findViewById(R.id.course_type_2_23);
		ImageView course_type_2_24 = (ImageView) view
				.findViewById(R.id.course_type_2_24);

		ImageView course_type_2_31 = (ImageView) view
				.findViewById(R.id.course_type_2_31);
		ImageView course_type_2_32 = (ImageView) view
				.findViewById(R.id.course_type_2_32);
		ImageView course_type_2_33 = (ImageView) view
				.findViewById(R.id.course_type_2_33);
		ImageView course_type_2_34 = (ImageView) view
				.findViewById(R.id.course_type_2_34);

		ImageView course_type_2_41 = (ImageView) view
				.findViewById(R.id.course_type_2_41);
		ImageView course_type_2_42 = (ImageView) view
				.findViewById(R.id.course_type_2_42);
		ImageView course_type_2_43 = (ImageView) view
				.findViewById(R.id.course_type_2_43);
		ImageView course_type_2_44 = (ImageView) view
				.findViewById(R.id.course_type_2_44);

		// 第3类的子类别
		ImageView course_type_3_11 = (ImageView) view
				.findViewById(R.id.course_type_3_11);
		ImageView course_type_3_12 = (ImageView) view
				.findViewById(R.id.course_type_3_12);
		ImageView course_type_3_13 = (ImageView) view
				.findViewById(R.id.course_type_3_13);
		ImageView course_type_3_14 = (ImageView) view
				.findViewById(R.id.course_type_3_14);

		ImageView course_type_3_21 = (ImageView) view
				.findViewById(R.id.course_type_3_21);
		ImageView course_type_3_22 = (ImageView) view
				.findViewById(R.id.course_type_3_22);
		ImageView course_type_3_23 = (ImageView) view
				.findViewById(R.id.course_type_3_23);
		ImageView course_type_3_24 = (ImageView) view
				.findViewById(R.id.course_type_3_24);

		ImageView course_type_3_31 = (ImageView) view
				.findViewById(R.id.course_type_3_31);
		ImageView course_type_3_32 = (ImageView) view
				.findViewById(R.id.course_type_3_32);
		ImageView course_type_3_33 = (ImageView) view
				.findViewById(R.id.course_type_3_33);
		ImageView course_type_3_34 = (ImageView) view
				.findViewById(R.id.course_type_3_34);

		ImageView course_type_3_41 = (ImageView) view
				.findViewById(R.id.course_type_3_41);
		ImageView course_type_3_42 = (ImageView) view
				.findViewById(R.id.course_type_3_42);
		ImageView course_type_3_43 = (ImageView) view
				.findViewById(R.id.course_type_3_43);
		ImageView course_type_3_44 = (ImageView) view
				.findViewById(R.id.course_type_3_44);

		ImageView course_type_3_51 = (ImageView) view
				.findViewById(R.id.course_type_3_51);
		ImageView course_type_3_52 = (ImageView) view
				.findViewById(R.id.course_type_3_52);
		ImageView course_type_3_53 = (ImageView) view
				.findViewById(R.id.course_type_3_53);
		ImageView course_type_3_54 = (ImageView) view
				.findViewById(R.id.course_type_3_54);

		ImageView course_type_3_61 = (ImageView) view
				.findViewById(R.id.course_type_3_61);
		ImageView course_type_3_62 = (ImageView) view
				.findViewById(R.id.course_type_3_62);
		ImageView course_type_3_63 = (ImageView) view
				.findViewById(R.id.course_type_3_63);
		ImageView course_type_3_64 = (ImageView) view
				.findViewById(R.id.course_type_3_64);

		// 第4类的子类别
		ImageView course_type_4_11 = (ImageView) view
				.findViewById(R.id.course_type_4_11);
		ImageView course_type_4_12 = (ImageView) view
				.findViewById(R.id.course_type_4_12);
		ImageView course_type_4_13 = (ImageView) view
				.findViewById(R.id.course_type_4_13);
		ImageView course_type_4_14 = (ImageView) view
				.findViewById(R.id.course_type_4_14);

		ImageView course_type_4_21 = (ImageView) view
				.findViewById(R.id.course_type_4_21);
		ImageView course_type_4_22 = (ImageView) view
				.findViewById(R.id.course_type_4_22);
		ImageView course_type_4_23 = (ImageView) view
				.findViewById(R.id.course_type_4_23);
		ImageView course_type_4_24 = (ImageView) view
				.findViewById(R.id.course_type_4_24);

		// 顶级课程类别
		currTypes = new ImageView[] { courseCat1, courseCat2, courseCat3,
				courseCat4 };

		// Array order decides which server child lands in which slot. Children fill the grid row
		// by row: for example, index 4 (the fifth child) goes to course_type_1_21, the first view
		// of row two.
		courseType1 = new ImageView[] { course_type_1_11, course_type_1_12,
				course_type_1_13, course_type_1_14, course_type_1_21,
				course_type_1_22, course_type_1_23, course_type_1_24,
				course_type_1_31, course_type_1_32, course_type_1_33,
				course_type_1_34 };
		courseType2 = new ImageView[] { course_type_2_11, course_type_2_12,
				course_type_2_13, course_type_2_14, course_type_2_21,
				course_type_2_22, course_type_2_23, course_type_2_24,
				course_type_2_31, course_type_2_32, course_type_2_33,
				course_type_2_34, course_type_2_41, course_type_2_42,
				course_type_2_43, course_type_2_44 };
		courseType3 = new ImageView[] { course_type_3_11, course_type_3_12,
				course_type_3_13, course_type_3_14, course_type_3_21,
				course_type_3_22, course_type_3_23, course_type_3_24,
				course_type_3_31, course_type_3_32, course_type_3_33,
				course_type_3_34, course_type_3_41, course_type_3_42,
				course_type_3_43, course_type_3_44, course_type_3_51,
				course_type_3_52, course_type_3_53, course_type_3_54,
				course_type_3_61, course_type_3_62, course_type_3_63,
				course_type_3_64 };
		courseType4 = new ImageView[] { course_type_4_11, course_type_4_12,
				course_type_4_13, course_type_4_14, course_type_4_21,
				course_type_4_22, course_type_4_23, course_type_4_24 };

		// 课程类别展开按钮
		cat1TypeSection = (LinearLayout) view
				.findViewById(R.id.cat1_type_section);
		cat1ExtendBtn = (ImageView) view.findViewById(R.id.course_cat_1_extend);
		// Toggles category one's section. If it is VISIBLE it becomes GONE and shows the extend
		// icon; in any other state it becomes VISIBLE and shows the express icon. The starting
		// state comes from the layout.
		cat1ExtendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cat1TypeSection.getVisibility() == View.VISIBLE) {
					cat1TypeSection.setVisibility(View.GONE);
					cat1ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_extend));
				} else {
					cat1TypeSection.setVisibility(View.VISIBLE);
					cat1ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_express));
				}

			}
		});

		cat2TypeSection = (LinearLayout) view
				.findViewById(R.id.cat2_type_section);
		cat2ExtendBtn = (ImageView) view.findViewById(R.id.course_cat_2_extend);
		// Same toggle for category two's section and button.
		cat2ExtendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cat2TypeSection.getVisibility() == View.VISIBLE) {
					cat2TypeSection.setVisibility(View.GONE);
					cat2ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_extend));
				} else {
					cat2TypeSection.setVisibility(View.VISIBLE);
					cat2ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_express));
				}

			}
		});

		cat3TypeSection = (LinearLayout) view
				.findViewById(R.id.cat3_type_section);
		cat3ExtendBtn = (ImageView) view.findViewById(R.id.course_cat_3_extend);
		// Same toggle for category three's section and button.
		cat3ExtendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cat3TypeSection.getVisibility() == View.VISIBLE) {
					cat3TypeSection.setVisibility(View.GONE);
					cat3ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_extend));
				} else {
					cat3TypeSection.setVisibility(View.VISIBLE);
					cat3ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_express));
				}

			}
		});

		cat4TypeSection = (LinearLayout) view
				.findViewById(R.id.cat4_type_section);
		cat4ExtendBtn = (ImageView) view.findViewById(R.id.course_cat_4_extend);
		// Same toggle for category four's section and button.
		cat4ExtendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cat4TypeSection.getVisibility() == View.VISIBLE) {
					cat4TypeSection.setVisibility(View.GONE);
					cat4ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_extend));
				} else {
					cat4TypeSection.setVisibility(View.VISIBLE);
					cat4ExtendBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.lx_icon_btn_express));
				}
			}
		});

		mScrollMain = (ScrollView) view.findViewById(R.id.main_scroll_view);
		mCourseListView = (ListView) view.findViewById(R.id.course_list);

		// The parsed list is kept in the anonymous task's own field, so doInBackground can pass it
		// to onPostExecute. The String result is null and carries nothing.
		new AsyncTaskLoadData() {
			private List<CurrType> currTypeList;

			@Override
			protected String doInBackground(Integer... params) {
				currTypeList = getData();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// If the request or parsing failed, the list is null and setData leaves the views
				// unchanged.
				setData(currTypeList);
				super.onPostExecute(result);
			}
		}.execute();

		if (mScrollMain != null) {
			// Scrolls the page 20 pixels down from the top, using the view references found above.
			mScrollMain.smoothScrollTo(0, 20);
		}
		return view;
	}

	/**
	 * Sends a request whose JSON body names the service function "getCurrList" and parses the
	 * reply into top-level categories, each with a child list. Every entry, and every child, must
	 * have string fields currName, id and url, and top-level entries also need a child array. Any
	 * missing field raises JSONException, which discards the whole list and returns null. Nesting
	 * deeper than one child level is not read.
	 */
	private List<CurrType> getData() {

		JSONObject parjson = new JSONObject();

		try {
			// JSONObject.put only throws for a null key or a non-finite number, so these literal
			// values do not reach the catch.
			parjson.put("serviceFunction", "getCurrList");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<CurrType> list = null;
		Log.i(TAG, "JSON PARAM:" + parjson.toString());

		// The customer id and service name are fixed values sent with every call, alongside the
		// JSON body as a string.
		String custId = "112233445566";
		String service = "itunService";
		String retStr = LexueBackendCaller
				.DoRequst(custId, service, parjson.toString());
		Log.i(TAG, "JSON RESULT:" + retStr);

		try {
			// The result array is extracted from the raw reply by JSONHelper. A JSONException from
			// this call or from the loop below ends in the catch.
			JSONArray resArray = JSONHelper.getResultArray(retStr);
			list = new ArrayList<CurrType>();
			for (int i = 0; i < resArray.length(); i++) {
				CurrType currType = new CurrType();
				JSONObject obj = resArray.getJSONObject(i);
				currType.setCurrName(obj.getString("currName"));
				currType.setId(obj.getString("id"));
				currType.setUrl(obj.getString("url"));
				JSONArray childArray = obj.getJSONArray("child");
				List<CurrType> childList = new ArrayList<CurrType>();
				for (int j = 0; j < childArray.length(); j++) {
					JSONObject childObj = childArray.getJSONObject(j);
					CurrType childType = new CurrType();
					childType.setCurrName(childObj.getString("currName"));
					childType.setId(childObj.getString("id"));
					childType.setUrl(childObj.getString("url"));
					childList.add(childType);
				}
				// A category whose child array is empty still gets an empty list, never null, so
				// setData can call size() on it.
				currType.setChild(childList);
				list.add(currType);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Clears any entries already parsed, so callers see either the complete list or
			// nothing.
			list = null;
		}

		return list;
	}

	/**
	 * Fills the views from the parsed list. Only the first four categories are used, because the
	 * loop stops at currTypes.length. Each category's children are limited to the size of its
	 * array: for example, 20 children for category two show only the first 16. When a category has
	 * fewer children than views, the extra views keep their layout images and get no click
	 * listener.
	 */
	private void setData(List<CurrType> list) {
		if (list != null) {
			for (int i = 0; i < list.size() && i < currTypes.length; i++) {
				CurrType currType = list.get(i);
				ImageView courseType[] = null;
				// Maps list position 0–3 to the matching child-view array.
				if (i == 0) {
					courseType = courseType1;
				} else if (i == 1) {
					courseType = courseType2;
				} else if (i == 2) {
					courseType = courseType3;
				} else if (i == 3) {
					courseType = courseType4;
				}
				// 显示顶级课程类别
				ImageLoader.getInstance().displayImage(currType.getUrl(),
						currTypes[i]);
				// 显示该类别下的子课程类别
				for (int j = 0; j < currType.getChild().size()
						&& j < courseType.length; j++) {
					// Each shown child view gets a listener that holds that child's id. The
					// top-level images get no listener here.
					CurrType childType = currType.getChild().get(j);
					if (courseType != null) {
						ImageLoader.getInstance().displayImage(
								childType.getUrl(), courseType[j]);
						courseType[j]
								.setOnClickListener(new OnCurrTypeClickListener(
										childType.getId()));
					}

				}
			}
		}
	}

	/**
	 * Records one category id when the listener is created. On click, it starts LexueOrgActivity
	 * with that id in the "courseType" extra, using the fragment's current activity as the
	 * context.
	 */
	public class OnCurrTypeClickListener implements OnClickListener {
		private String mCurrId;

		public OnCurrTypeClickListener(String currId) {
			mCurrId = currId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("courseType", mCurrId);
			intent.setClass(getActivity(), LexueOrgActivity.class);
			startActivity(intent);
		}

	}
}
