/*
 * Builds the home screen: a location label, a banner of advertisement images, seven course-type
 * tiles and a recommended-organization list, all filled from lists held by the host
 * LexueMainActivity. The tiles and the More tile open LexueOrgActivity with a courseType extra,
 * but only when a stored longitude exists; otherwise a dialog sends the user to gotoSetLocation. A
 * list item opens LexueOrgActivity with the org's id, address id and coordinates. onResume
 * refreshes the label and header, and clicks on location switching and more orgs are passed to a
 * host implementing MainFragmentLocAndOrgClickListener.
 */
package com.dradetra.istudy.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.OrgRecommendAdapter;
import com.dradetra.istudy.bean.Advertise;
import com.dradetra.istudy.bean.CurrType;
import com.dradetra.istudy.bean.InsRecommendInfo;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.CommonFileUtil;
import com.dradetra.istudy.view.MainBannerSlideView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainContentFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "MainContentFragment";

	private LinearLayout btnSwitchLoccation;
	private TextView currentRefArea;
	private RelativeLayout mMoreOrgLayout;
	private OrgRecommendAdapter mOrgAdapter;
	private ScrollView mScrollMain = null;
	private ListView mOrgListView = null;
	private ImageView mOrgSearchBtn;
	private CommonFileUtil fileUtil;
	private ImageView mCourseTypeEng;
	private ImageView mCourseTypeMore = null;
	private MainBannerSlideView mainBannerSlideView;
	/**
	 * The seven tile views that setCurrType fills by index.
	 */
	private ImageView[] images = null;
	/**
	 * Host activity, cast once in onCreateView; setCurrType, setAdvertise and setData read their
	 * lists from it, so the host must be a LexueMainActivity.
	 */
	private LexueMainActivity lexueMainActivity;
	private CurrType currType;

	private View.OnClickListener myListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.local_org_search) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LexueOrgActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		lexueMainActivity = (LexueMainActivity) getActivity();

		View view = inflater.inflate(R.layout.lx_content_fragment_main,
				container, false);

		currentRefArea = (TextView) view.findViewById(R.id.text_curr_dist);

		String locArea = LexueApplication.getInstance().getCurrentUserInfo(
				"lxlsUserLocation");
		// A missing or empty stored location shows the placeholder text instead.
		if (locArea == null || locArea.length() == 0) {
			currentRefArea.setText("未设置");
		} else
			currentRefArea.setText(locArea);

		mMoreOrgLayout = (RelativeLayout) view.findViewById(R.id.btn_view_more_org);
		mMoreOrgLayout.setOnClickListener(this);

		btnSwitchLoccation = (LinearLayout) view
				.findViewById(R.id.icon_switch_dist);
		btnSwitchLoccation.setOnClickListener(this);

		mainBannerSlideView = (MainBannerSlideView) view
				.findViewById(R.id.mainSlideShowView);

		ImageView courseType1 = (ImageView) view.findViewById(R.id.course_type_1);
		ImageView courseType2 = (ImageView) view.findViewById(R.id.course_type_2);
		ImageView courseType3 = (ImageView) view.findViewById(R.id.course_type_3);
		ImageView courseType4 = (ImageView) view.findViewById(R.id.course_type_4);
		ImageView courseType5 = (ImageView) view.findViewById(R.id.course_type_5);
		ImageView courseType6 = (ImageView) view.findViewById(R.id.course_type_6);
		ImageView courseType7 = (ImageView) view.findViewById(R.id.course_type_7);

		images = new ImageView[] { courseType1, courseType2, courseType3,
				courseType4, courseType5, courseType6, courseType7 };

		new CommonFileUtil(getActivity());

		mScrollMain = (ScrollView) view.findViewById(R.id.main_scroll_view);
		mOrgListView = (ListView) view.findViewById(R.id.org_list);

		// Both run synchronously and need images and mainBannerSlideView, which are assigned
		// above.
		setCurrType();
		setAdvertise();

		// The adapter is built in doInBackground and attached on the UI thread in onPostExecute,
		// so until then the list view has no adapter.
		new AsyncTaskLoadData() {
			@Override
			protected String doInBackground(Integer... params) {
				setData();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				mOrgListView.setAdapter(mOrgAdapter);
				super.onPostExecute(result);
			}
		}.execute();

		// Each item becomes an intent for LexueOrgActivity with the org id, address id, latitude
		// and longitude as extras.
		mOrgListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// 点击Item的时候所要执行的代码， 进入到机构课程展示界面
						InsRecommendInfo orgInfo = (InsRecommendInfo) mOrgListView
								.getItemAtPosition(position);
						Log.d(TAG, "current org clicked(id):"
								+ orgInfo.getId());
						Intent intent = new Intent();
						intent.putExtra("orgId", orgInfo.getId());
						intent.putExtra("orgAddrId", orgInfo.getSchoolAddrId());
						intent.putExtra("orgLatitude",
								orgInfo.getOrgLatitude());
						intent.putExtra("orgLongitude",
								orgInfo.getOrgLongitude());
						intent.setClass(getActivity(), LexueOrgActivity.class);
						startActivity(intent);
					}
				});

		mCourseTypeMore = (ImageView) view.findViewById(R.id.course_type_8);
		mCourseTypeMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String longitudeStr = LexueApplication.getInstance()
						.getCurrentUserInfo("lxlsUserLongitude");
				// Location counts as set only when a non-empty longitude is stored, while the
				// label above reads lxlsUserLocation.
				if (longitudeStr == null || longitudeStr.length() == 0) {
					new AlertDialog.Builder(getActivity())
							.setTitle("参考位置未设置")
							.setMessage("浏览更多内容前，请先设置您的参考位置!")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											((LexueMainActivity) getActivity())
													.gotoSetLocation();
										}
									}).show();
				} else {
					Intent intent = new Intent();
					// This tile sends the literal More in place of a course-type id.
					intent.putExtra("courseType", "More");
					intent.setClass(getActivity(), LexueOrgActivity.class);
					startActivity(intent);
					
				}
			}
		});

		// Scrolls the view 20 pixels down from the top once the content is set up.
		if (mScrollMain != null) {
			mScrollMain.smoothScrollTo(0, 20);
		}

		return view;
	}

	/**
	 * Entry i of the host's course-type list loads its image into images[i] and gets a listener
	 * that carries its id, so the entries map onto the seven tiles in order; the currType field
	 * ends up holding the last entry.
	 */
	private void setCurrType() {
		List<CurrType> currTypeList = lexueMainActivity.getCurrTypeList();
		for (int i = 0; i < currTypeList.size(); i++) {
			currType = currTypeList.get(i);
			ImageLoader.getInstance().displayImage(currType.getUrl(), images[i]);
			images[i].setOnClickListener(new OnCurrTypeClickListener(currType
					.getId()));
		}
	}

	/**
	 * Stores one course-type id per tile, so a single class serves all seven tiles; a click runs
	 * the same location check as the More tile.
	 */
	public class OnCurrTypeClickListener implements View.OnClickListener {

		private String mCurrId;

		public OnCurrTypeClickListener(String currId) {
			mCurrId = currId;
		}

		@Override
		public void onClick(View v) {

			String longitudeStr = LexueApplication.getInstance()
					.getCurrentUserInfo("lxlsUserLongitude");
			if (longitudeStr == null || longitudeStr.length() == 0) {
				new AlertDialog.Builder(getActivity())
						.setTitle("参考位置未设置")
						.setMessage("浏览更多内容前，请先设置您的参考位置!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										((LexueMainActivity) getActivity())
												.gotoSetLocation();
									}
								}).show();
			} else {

				Intent intent = new Intent();
				intent.putExtra("courseType", mCurrId);
				intent.setClass(getActivity(), LexueOrgActivity.class);
				startActivity(intent);

			}
		}
	}

	/**
	 * Collects each ad's home-page icon URL in list order. With an empty list, imageUrls stays
	 * null and null is passed to the banner.
	 */
	private void setAdvertise() {
		String[] imageUrls = null;
		List<Advertise> advertiseList = lexueMainActivity.getAdvertiseList();
		if (advertiseList.size() > 0) {
			imageUrls = new String[advertiseList.size()];
		}
		for (int i = 0; i < advertiseList.size(); i++) {
			Advertise advertise = advertiseList.get(i);
			imageUrls[i] = advertise.getHomePageIconUrl();
		}
		mainBannerSlideView.setImageUrls(imageUrls);
	}

	/**
	 * Runs on the background thread; mOrgAdapter is assigned here and read in onPostExecute.
	 */
	private void setData() {
		// 获取数据
		List<InsRecommendInfo> mList = lexueMainActivity
				.getRecommendSchoolList();

		// 将机构数据放入adapter中
		mOrgAdapter = new OrgRecommendAdapter(getActivity());
		mOrgAdapter.setData(mList);

	}

	@Override
	public void onClick(View v) {
		// Handles the more-org layout and the switch-location button; hosts without the interface
		// ignore these clicks.
		if (getActivity() instanceof MainFragmentLocAndOrgClickListener) {
			((MainFragmentLocAndOrgClickListener) getActivity())
					.onMainFragmentMoreAndOrgSetLocClick(v);
		}
	}

	@Override
	public void onResume() {

		String locArea = LexueApplication.getInstance().getCurrentUserInfo(
				"lxlsUserLocation");
		if (locArea == null || locArea.length() == 0) {
			currentRefArea.setText("未设置");
		} else
			currentRefArea.setText(locArea);

		((LexueMainActivity) getActivity()).setHeaderText(R.string.app_name);
		((LexueMainActivity) getActivity()).setHeaderBtnImage(0);// right btn
																	// vanish
		super.onResume();
	}

	public interface MainFragmentLocAndOrgClickListener {
		void onMainFragmentMoreAndOrgSetLocClick(View v);
	}

}
