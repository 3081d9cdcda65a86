/*
 * Shows the news tab of an institution page in the list area inherited from OrgBaseFragment.
 * onCreateView highlights the news button, resets the other three buttons, shows the institution
 * logo if one is set, and switches from the detail section to the list section. It then runs
 * setData on a background thread to fetch the first ten news items and build the adapter. On the
 * main thread it attaches the adapter and shows a toast when no items came back.
 */
package com.dradetra.istudy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.AdapterItemClickHelper;
import com.dradetra.istudy.adapter.OrgNewsAdapter;
import com.dradetra.istudy.bean.InsNewsInfo;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgNewsListFragment extends OrgBaseFragment {
	private static final String TAG = "OrgNewsListFragment";
	private OrgNewsAdapter mOrgNewsAdapter;

	List<InsNewsInfo> mList = null; 	

	private OrgTeacherDetailFragment mOrgTeacherDetailBody;	 
	private LexueOrgActivity lexueOrgActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

		// The returned view is not used; the method returns the inherited view field instead.
		super.onCreateView(inflater, container, savedInstanceState);
		
		orgNewsBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_pressed_bkg);
    	orgNewsBtnLabel.setTextColor(getResources().getColor(R.color.title_btn_selected));
    	orgTeacherBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg); 
    	orgTeacherBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
    	orgCourseBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg); 
    	orgCourseBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
    	orgMainBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);   
    	orgMainBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));			
    	
		
		String logoURL = ((LexueOrgActivity)getActivity()).getOrgLogoURL();
		// The logo request is skipped for a null or empty URL, leaving the image view unchanged.
		if (null!=logoURL && !(logoURL.length() == 0)) {			
			ImageLoader.getInstance().displayImage(logoURL,mOrgLogoImgView);			
		}
		
		orgDetailSection.setVisibility(View.GONE);	
		orgListViewSection.setVisibility(View.VISIBLE);
		mOrgListViewTitle.setText("机构动态");			
		new AsyncTaskLoadData() {			

		@Override
		protected String doInBackground(Integer... params) {
				setData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			 // The adapter is built by setData in the background step and attached here, so the
			 // list view is only touched on the main thread.
			 mContentListView.setAdapter(mOrgNewsAdapter);	 

			 // setData always replaces mList with a new list before the request, so in practice
			 // the toast shows when the request returned no rows or none of them parsed.
			 if(mList==null || mList.size() == 0)   
			    		Toast.makeText(getActivity(), "机构暂时没有发布动态，敬请关注！", Toast.LENGTH_LONG).show();  
			 super.onPostExecute(result);
			}
		}.execute();

		lexueOrgActivity = (LexueOrgActivity) getActivity();
		mScrollMain.smoothScrollTo(0,20); 
		
		return view;				
	}
	
	@Override
	protected void setData(){
		// A new list is built on every call, so a second load replaces the earlier items rather
		// than adding to them.
		mList = new ArrayList<InsNewsInfo>(); 
		JSONObject parjson=new JSONObject();
		try {
			parjson.put("serviceFunction","getSchoolNewsList");
			parjson.put("schoolId",((LexueOrgActivity)getActivity()).getOrgId());
			
			// Fixed offset and limit: only the first ten news items are requested, and there is no
			// paging here.
			parjson.put("start","0");   
			parjson.put("limit","10"); 	
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		Log.i(TAG,"JSON PARAM:"+parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566","itunSchoolNewsService", parjson.toString());
		Log.i(TAG,"JSON RESULT:"+retStr);
		JSONArray list = JSONHelper.getResultArrayByLimit(retStr);

		if(list!=null)
		    for(int i=0;i<list.length();i++)    
	    	{
	    		// A row missing any key is skipped; the rest are still added.
	    		try {
					JSONObject obj = list.getJSONObject(i);		    			
					InsNewsInfo mNewsInfo = new InsNewsInfo();
					mNewsInfo.setImgURL(obj.getString("newIcon"));
					mNewsInfo.setTitle(obj.getString("title"));		
					mNewsInfo.setPublishDate(obj.getString("createTime"));
					mNewsInfo.setNewsURL(obj.getString("url"));					
					mList.add(mNewsInfo);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}					    		
	    	}

		// Casts the host activity to AdapterItemClickHelper, so an activity that does not
		// implement it fails here with a ClassCastException.
		mOrgNewsAdapter = new OrgNewsAdapter(this.getActivity(),(AdapterItemClickHelper)getActivity());
		mOrgNewsAdapter.setData(mList);
	}
		
}
