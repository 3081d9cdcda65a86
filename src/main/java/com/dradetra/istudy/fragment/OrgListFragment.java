/*
 * Shows a paged list of nearby institutions and opens a detail fragment when a row is tapped.
 * onCreateView sets up the shared header fragment and a spinner dialog, then starts
 * OrgListLoadTask. That task and loadPage both fetch rows through setData on a background thread
 * and hand them to showPage on the main thread, which grows mList and refreshes the adapter. Page
 * state is shared with the application object: the current page is saved on each pull and read
 * back in onResume. The "back from detail" flag makes setData skip the request and instead restore
 * the tapped row's position.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.OrgListAdapter;
import com.dradetra.istudy.bean.InstitutionInfo;
import com.dradetra.istudy.layout.PullToRefreshLayout;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgListFragment extends Fragment implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
    	
	private static final String TAG = "OrgListFragment";
	private ScrollView mScrollMain = null;
	private ListView mOrgListView = null;
	private OrgListAdapter mOrgListAdapter;
	/**
	 * Zero-based page index; the request offset is currentPage*pageSize, so page 2 starts at row
	 * 20.
	 */
	private int currentPage = 	0;
	/**
	 * Rows per request, also the multiplier that turns a page index into a start offset.
	 */
	private int pageSize	=	10;
	/**
	 * Created on the first row tap and then reused, so later taps show or replace the same detail
	 * fragment.
	 */
	private OrgDetailFragment mOrgDetailBody;
	PullToRefreshLayout pullLayout;
	private ProgressDialog dialog;
	public interface OrgListFragmentOrgClickListener{
		public void onOrgListFragmentOrgClick();
	}
	
	public OrgListAdapter getOrgListAdapter() {
		return mOrgListAdapter;
	}
	
	public OrgListFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.lx_content_fragment_org_list, container, false);
		// Each new view starts at page 0; onResume later overwrites this with the page saved in
		// the application.
		currentPage  =  0;
		pullLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullLayout.setOnRefreshListener(this);
		// The header is a separate fragment looked up by id, so it must already be attached to
		// this fragment manager when this view is built.
		CommonTopFragment titleFragment = (CommonTopFragment)getFragmentManager().findFragmentById(R.id.top_org_header);
        titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
        titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
        titleFragment.changeText("附近机构");        
        
        dialog = new ProgressDialog(getActivity());
  		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  		dialog.setMessage("资料加载中，请稍候...");
  		dialog.setIndeterminate(false);
  		dialog.setCancelable(false);

        mScrollMain = (ScrollView)view.findViewById(R.id.main_scroll_view);
        mOrgListView = (ListView)view.findViewById(R.id.org_list_item);
       
        // The task reads currentPage only when its background step runs, not when execute is
        // called here.
        OrgListLoadTask mOrgListLoad = new OrgListLoadTask();
  		mOrgListLoad.execute();

  		mOrgListView.setOnItemClickListener (new AdapterView.OnItemClickListener (){
  				  @Override
  				  public void onItemClick (AdapterView<?> parent, View itemView, int position, long id){
  					  // The tapped position is kept in the application so the list can scroll back
  					  // to it after returning from the detail page.
  					  LexueApplication.getInstance().setOrgListPosition(position);
  					  InstitutionInfo orgInfo = (InstitutionInfo)mOrgListView.getItemAtPosition(position);
  					  Log.d(TAG,"current org clicked(id):"+orgInfo.getOrgId());
  					  ((LexueOrgActivity)getActivity()).setOrgId(orgInfo.getOrgId());
  					  ((LexueOrgActivity)getActivity()).setOrgAddressId(orgInfo.getOrgAddressId());
  					  ((LexueOrgActivity)getActivity()).setOrgLatitudeStr(orgInfo.getOrgLatitude());
  					  ((LexueOrgActivity)getActivity()).setOrgLongitudeStr(orgInfo.getOrgLongitude());
  					  FragmentManager fm = getFragmentManager();
        			  FragmentTransaction transaction = fm.beginTransaction();                                       			   
        			  // The detail fragment is kept after the first tap, so it is created only
        			  // once per list fragment.
        			  if(mOrgDetailBody == null){
        				  mOrgDetailBody = new OrgDetailFragment();
        			  }
        			  
        			  ((LexueOrgActivity)getActivity()).addBackBtnStepLength();
					  ((LexueOrgActivity)getActivity()).checkedForFavor();
					  
        			  // An already attached detail fragment is only shown again; otherwise it
        			  // replaces the content container. In both cases the step is pushed on the
        			  // back stack, so Back returns to this list.
        			  if(mOrgDetailBody.isAdded()){
	    					Log.d(TAG,"Show() mOrgDetailBody");
	    					transaction.show(mOrgDetailBody);
	    				  }
	    				else{
	    					transaction.replace(R.id.id_org_content,mOrgDetailBody);
	    				}                               			   
        			  transaction.addToBackStack("orgDetailsFragment");
        			  LexueOrgActivity.VISIT_ENTRY_FROM = 1;      			  
        			  transaction.commit();        			  
                  }
    	});

        if (mScrollMain != null) {
            mScrollMain.smoothScrollTo(0, 20);
        }
        
		return view;				
	}
	
	/**
	 * All rows loaded so far across pages; showPage resets it for offset 0 and appends for any
	 * later offset.
	 */
	List<InstitutionInfo> mList = null; 	
	
	/**
	 * Runs on the background thread and returns the page fetched, which showPage adds to the
	 * shown rows on the main thread. When returning from the detail page nothing is fetched (null),
	 * and the adapter built on an earlier call is kept.
	 */
	public List<InstitutionInfo> setData(String start,String pageSize){
		// A value of 1 means the user came back from the detail page; the load task resets it to
		// -1 after restoring the position.
		if (LexueApplication.getInstance().getBackFromOrgDetail() != 1) {
			List<InstitutionInfo> page = new ArrayList<InstitutionInfo>();
			JSONObject parjson = new JSONObject();
			try {
				parjson.put("serviceFunction", "getNearBySchool");
				// 获取用户经纬度
				parjson.put("longitude", LexueApplication.getInstance()
						.getCurrentUserInfo("lxlsUserLongitude"));
				parjson.put("latitude", LexueApplication.getInstance()
						.getCurrentUserInfo("lxlsUserLatitude"));
				parjson.put("start", start);
				parjson.put("limit", pageSize);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "JSON PARAM:" + parjson.toString());
			// Blocking network call; this is why setData is only called from the background step
			// of a task.
			String retStr = LexueBackendCaller.DoRequst("112233445566",
					"itunService", parjson.toString());
			Log.i(TAG, "JSON RESULT:" + retStr);
			// A null array, for example on a failed request, leaves the page empty rather than
			// null, so showPage still resets the rows on a refresh.
			JSONArray list = JSONHelper.getResultArrayByLimit(retStr);

			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					// Each row is parsed on its own, so a row missing a key is skipped while the
					// others are still added.
					try {
						JSONObject obj = list.getJSONObject(i);
						InstitutionInfo mOrgListInfo = new InstitutionInfo();
						mOrgListInfo.setOrgId(obj.getString("schoolId"));
						mOrgListInfo.setOrgName(obj.getString("schoolName"));
						mOrgListInfo.setLogoURL(obj.getString("schoolLog"));
						mOrgListInfo.setOrgAddressId(obj
								.getString("schoolAddrId"));

						// Keeps only the last two dash-separated parts joined together: "A-B-C"
						// becomes "BC", "A-C" becomes "C", and an address without a dash is kept
						// whole.
						String orgAddr = obj.getString("schoolAddr");
						int idx = orgAddr.lastIndexOf("-");
						if (idx != -1) {
							String orgPrefix = orgAddr.substring(0, idx);
							orgAddr = orgAddr.substring(idx + 1);

							int prefixIdx = orgPrefix.lastIndexOf("-");
							if (prefixIdx != -1) {
								orgAddr = orgPrefix.substring(prefixIdx + 1)
										+ orgAddr;
							}
						}
						mOrgListInfo.setOrgAddress(orgAddr);
						mOrgListInfo.setOrgCurr(obj.getString("curr"));
						mOrgListInfo.setOrgLatitude(obj.getString("latitude"));
						mOrgListInfo
								.setOrgLongitude(obj.getString("longitude"));

						// Turns the unit suffix into Chinese text: "1.2km" becomes "1.2公里" and
						// "350m" becomes "350米". "km" is checked first because it also contains
						// "m".
						String dist = obj.getString("distance");
						int kmIdx = dist.indexOf("km");
						if (kmIdx > 0) {
							mOrgListInfo.setOrgDistance(dist.substring(0, kmIdx)
									+ "公里");
						} else {
							int mIdx = dist.indexOf("m");
							mOrgListInfo.setOrgDistance(dist.substring(0, mIdx)
									+ "米");
						}
						page.add(mOrgListInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			return page;
		}
		return null;
	}

	/**
	 * Main thread: start 0 begins a fresh list, any other start appends the page to the rows
	 * already loaded, and the list is told.
	 */
	private void showPage(int start, List<InstitutionInfo> page){
		if (page == null) return;
		if (mList == null || start == 0) {
			mList = new ArrayList<InstitutionInfo>();
		}
		mList.addAll(page);
		if (mOrgListAdapter == null) mOrgListAdapter = new OrgListAdapter(this.getActivity());
		mOrgListAdapter.setData(mList);
		mOrgListAdapter.notifyDataSetChanged();
	}
	
	private class OrgListLoadTask extends AsyncTaskLoadData{
		/**
		 * Offset of the fetched page, kept so onPostExecute can tell showPage whether to reset or
		 * append.
		 */
		private int start;
		private List<InstitutionInfo> page;
    	
		public OrgListLoadTask() {
			super();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			
			start = currentPage*pageSize;
			page = setData(String.valueOf(start),String.valueOf(pageSize));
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
			dialog.dismiss();
			showPage(start, page);
			// The adapter is attached again after every load, including a return from the detail
			// page, where setData fetches nothing and the adapter from an earlier load is reused.
			mOrgListView.setAdapter(mOrgListAdapter);
			if(LexueApplication.getInstance().getBackFromOrgDetail() == 1){
				int currentPos   = LexueApplication.getInstance().getOrgListPosition();			
				// Posting to the list view delays the scroll until the list has processed the new
				// adapter; positions set before that could be ignored.
				mOrgListView.post(new PositionLocateRunable(currentPos));  
				LexueApplication.getInstance().setBackFromOrgDetail(-1);
			}
			
		}
    	
	}
		
	@Override
	public void onResume() {		
			// Restores the page index saved by loadPage. The load task started in onCreateView
			// reads currentPage in its background step, so it may pick up this value.
			currentPage = LexueApplication.getInstance().getOrgListCurrentPage();
			super.onResume();
		
		
	}

	
	private class PositionLocateRunable implements Runnable{
		int mPosition;
		public PositionLocateRunable(int pos){
			mPosition = pos;
		}		
		@Override
		public void run() {
			mOrgListView.requestFocusFromTouch();  
 			// setSelection counts header rows as positions, so the header count is added to the
 			// saved adapter position.
 			mOrgListView.setSelection(mOrgListView.getHeaderViewsCount()+mPosition); 
        		}
        
	}



	/**
	 * Pull down fetches page 0 again, which replaces the rows; pull up goes on from there.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		loadPage(pullToRefreshLayout, 0);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		loadPage(pullToRefreshLayout, currentPage + 1);
	}

	private void loadPage(final PullToRefreshLayout pullToRefreshLayout, final int pageNum) {
		// Saved in the application as well, so onResume can restore the page after the fragment's
		// view is rebuilt.
		currentPage = pageNum;
		LexueApplication.getInstance().setOrgListCurrentPage(currentPage);
        new AsyncTask<Void, Void, List<InstitutionInfo>>() {     	
        	 
			@Override
			protected List<InstitutionInfo> doInBackground(Void... params) {
				// The offset is computed from pageNum captured at call time, so a later pull that
				// changes currentPage does not affect this request.
				return setData(String.valueOf(pageNum*pageSize),String.valueOf(pageSize));
			}
			
			@Override
			protected void onPostExecute(List<InstitutionInfo> page) {
				// The fetched page reaches the shown rows here, on the main thread.
				if (pageNum == 0) {
					// 告诉控件刷新完毕
					pullToRefreshLayout.refreshFinish(0);
				} else {
					pullToRefreshLayout.loadmoreFinish(0);
				}
				// The pull indicator is finished before the rows change; a null page from setData
				// leaves the rows as they are.
				showPage(pageNum*pageSize, page);
            }
        }.execute();
		
	}
	

	
	 /**
     * 处理Button按钮的回调函数 
     */
    @Override
    public void onClick(View v) {
        // Forwards the click only when the host activity implements the callback interface;
        // otherwise it does nothing.
        if(getActivity() instanceof OrgListFragmentOrgClickListener){
            ((OrgListFragmentOrgClickListener)getActivity()).onOrgListFragmentOrgClick();
        }
    }
    
	}
