/*
 * Shows the organisation's teachers inside the shared org page. It marks the teacher tab as
 * selected, switches from the detail section to the list section and loads the first page of
 * teachers on a background task, then attaches the adapter. Tapping a row stores that teacher's id
 * on the host activity and shows one OrgTeacherDetailFragment in the content container, pushed
 * onto the back stack. The detail fragment reads the id back from the activity.
 */
package com.dradetra.istudy.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.OrgTeacherAdapter;
import com.dradetra.istudy.bean.InsTeacherListInfo;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgTeacherListFragment extends OrgBaseFragment {
	private static final String TAG = "OrgTeacherListFragment";
	
	private LexueOrgActivity lexueOrgActivity;
	
	OrgTeacherAdapter mTeacherAdapter = null;
	
	List<InsTeacherListInfo> mList = null;
	
	/**
	 * Created on the first tap and reused for every teacher after that.
	 */
	private OrgTeacherDetailFragment mOrgTeacherDetailBody;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs the base setup before the inherited header, list and scroll views are used below.
		super.onCreateView(inflater, container, savedInstanceState);	
		
		
		// The teacher tab gets the pressed background and selected colour; the other three tabs
		// are reset to default.
		orgTeacherBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_pressed_bkg);
		orgTeacherBtnLabel.setTextColor(getResources().getColor(R.color.title_btn_selected));
		
		orgCourseBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgCourseBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		
		orgMainBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgMainBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		
		orgNewsBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgNewsBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		
		String logoURL = ((LexueOrgActivity)getActivity()).getOrgLogoURL();
		if(logoURL != null && logoURL.length() != 0)
			ImageLoader.getInstance().displayImage(logoURL, mOrgLogoImgView);
		
		orgDetailSection.setVisibility(View.GONE);
		orgListViewSection.setVisibility(View.VISIBLE);
		mOrgListViewTitle.setText("机构老师");

		// Must be set before the load task below starts, because getOrgTeacherListData reads it on
		// the background thread.
		lexueOrgActivity = (LexueOrgActivity)getActivity();
		
		mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				InsTeacherListInfo orgTeacherListInfo = (InsTeacherListInfo)mContentListView.getItemAtPosition(position);
				// Set before the transaction so that the detail fragment's profile request uses
				// this teacher's id.
				lexueOrgActivity.setCurrentTeacherId(orgTeacherListInfo.getTeacherId());
				
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if(mOrgTeacherDetailBody == null)
					mOrgTeacherDetailBody = new OrgTeacherDetailFragment();
				
				// An instance that is already attached is only shown again; otherwise it replaces
				// the current content.
				if (mOrgTeacherDetailBody.isAdded()) {
					Log.d(TAG, "Show() mOrgTeacherDetailBody");
					transaction.show(mOrgTeacherDetailBody);
				} else {
					transaction.replace(R.id.id_org_content, mOrgTeacherDetailBody);
				}
				
				// Pressing back pops this transaction and returns to the list.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		
		new AsyncTaskLoadData(){
			@Override
			protected String doInBackground(Integer... params) {
				setData();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				
				// The page was left before the reply came: there is no screen to show it on.
				if(getActivity() == null) return;
				// mTeacherAdapter was built in setData on the background thread.
				mContentListView.setAdapter(mTeacherAdapter);
				
				if(mList == null || mList.size() == 0){
					Toast.makeText(getActivity(), "机构暂时没有发布授课老师的相关资料！", Toast.LENGTH_LONG).show();
				}
				
				super.onPostExecute(result);
			}
		}.execute();
		mScrollMain.smoothScrollTo(0, 20);
		return view;
	}
	
	@Override
	protected void setData() {
		// Overrides the base hook and runs inside doInBackground, so the network request below is
		// made off the UI thread.
		mTeacherAdapter = new OrgTeacherAdapter(getActivity());
		mTeacherAdapter.setData(getOrgTeacherListData());
		
	}
	
	public List<InsTeacherListInfo> getOrgTeacherListData() {	
		mList = new ArrayList<InsTeacherListInfo>();
		JSONObject parjson = new JSONObject();
		try {
			String schoolId = lexueOrgActivity.getOrgId();
			Log.d(TAG, "current ins id:" + schoolId);

			parjson.put("serviceFunction", "getTeacherListBySchool");
			parjson.put("schoolId", schoolId);
			parjson.put("schoolAddrId", lexueOrgActivity.getOrgAddressId());
			// Asks only for the first ten teachers; no later page is requested.
			parjson.put("start", "0");
			parjson.put("limit", "10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566", "itunTeacherService", parjson.toString());

		Log.i(TAG, "JSON RESULT:" + retStr);
		
		JSONArray list = JSONHelper.getResultArrayByLimit(retStr);
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject obj = list.getJSONObject(i);
					// Each row is parsed by the activity's getTeacherInfoFromJson, the same parser
					// the detail fragment uses. A JSONException skips only that row.
					InsTeacherListInfo orgTeacherListInfo = lexueOrgActivity.getTeacherInfoFromJson(obj);
					mList.add(orgTeacherListInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return mList;
	}
}
