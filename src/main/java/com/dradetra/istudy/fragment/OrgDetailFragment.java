/*
 * Shows the detail page for one organization address. onCreateView styles the header tabs, binds
 * the views and their click handlers, then starts a background load whose JSON reply setData
 * spreads over the views and into the hosting LexueOrgActivity. The field obj is shared: each
 * background task writes it in doInBackground and reads it back on the UI thread. Likes are
 * recorded locally through InsUserLoveDao, keyed by address id and user id, and the server count
 * is raised only while no such record exists. Every request, the share dialog and the like record
 * read ids from the hosting activity, so the fragment must live in a LexueOrgActivity.
 */
package com.dradetra.istudy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.AdapterItemClickHelper;
import com.dradetra.istudy.adapter.OrgNewsAdapter;
import com.dradetra.istudy.bean.InsNewsInfo;
import com.dradetra.istudy.bean.WeiXinBean;
import com.dradetra.istudy.db.InsUserLoveDao;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;
import com.dradetra.istudy.view.OrgBannerSlideView;
import com.dradetra.istudy.view.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgDetailFragment extends OrgBaseFragment implements View.OnClickListener{
	private static final String TAG = "OrgDetailFragment";
	/**
	 * Holds the last result object returned by either background request. The detail load and the
	 * like task both assign it, and setData reads it through a local copy.
	 */
	private JSONObject obj;

	private TextView org_addr;
	private TextView org_guide;
	private TextView org_desc;
	private TextView org_achieve;
	private TextView org_feature;
	private TextView org_course_type_str;
	private TextView tv_love_cnt;
	private TextView tv_comment_cnt;
	private TextView tv_share_cnt;
	private TextView org_contact_name;
	private TextView org_contact_number;
	private LinearLayout org_location_link;
	private RelativeLayout giveLoveBtn;
	private RelativeLayout shareWXBtn;
	private OrgBannerSlideView slideshowView;
	private ImageView loveIcon;
	private TextView shareWXText;
	
	private OrgNewsAdapter mNewsAdapter;
	private ShareDialog mShareDialog = null;
	
	//认证信息
	private LinearLayout ll_auth_info;
	private ImageView iv_auth_1;
	private ImageView iv_auth_2;
	private ImageView iv_auth_3;
	private TextView tv_auth_1;
	private TextView tv_auth_2;
	private TextView tv_auth_3;
	
	private ScrollView mScrollMain = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first, because view and the header tab widgets used below come from the base
		// class.
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Marks the main tab as selected and resets the course, teacher and news tabs to their
		// default look.
		orgMainBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_pressed_bkg);
		orgMainBtnLabel.setTextColor(getResources().getColor(R.color.title_btn_selected));
		orgCourseBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgCourseBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		orgTeacherBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgTeacherBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		orgNewsBtnLayout.setBackgroundResource(R.drawable.lx_istudy_header_btn_default_bkg);
		orgNewsBtnLabel.setTextColor(getResources().getColor(R.color.header_font1));
		
		// Shows the detail section and hides the list section of the shared layout.
		orgDetailSection.setVisibility(View.VISIBLE);
		orgListViewSection.setVisibility(View.GONE);
		
		// The title bar is a separate fragment looked up by id in the same FragmentManager, and
		// the cast requires it to be a CommonTopFragment.
		CommonTopFragment titleFragment = (CommonTopFragment) getFragmentManager().findFragmentById(R.id.top_org_header);
		titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
		titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_FAVOR);
		titleFragment.changeText("机构");
		
		//机构基本信息
		org_location_link = (LinearLayout)view.findViewById(R.id.btn_org_location_link);
		org_location_link.setOnClickListener(this);
		
		//认证信息
		ll_auth_info = (LinearLayout)view.findViewById(R.id.ll_auth_info);
		iv_auth_1 = (ImageView)view.findViewById(R.id.iv_auth_1);
		iv_auth_2 = (ImageView)view.findViewById(R.id.iv_auth_2);
		iv_auth_3 = (ImageView)view.findViewById(R.id.iv_auth_3);
		tv_auth_1 = (TextView)view.findViewById(R.id.tv_auth_1);
		tv_auth_2 = (TextView)view.findViewById(R.id.tv_auth_2);
		tv_auth_3 = (TextView)view.findViewById(R.id.tv_auth_3);
		
		//联系人与电话
		org_contact_name = (TextView) view.findViewById(R.id.org_contact_name);
		org_contact_number = (TextView) view.findViewById(R.id.org_contact_number);
		// Tapping the number asks for confirmation. Confirming starts a call to the shown text and
		// then closes the hosting activity.
		org_contact_number.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setTitle("拨打电话")  
		        .setMessage("拨打"+org_contact_number.getText()+"?")  
		        .setPositiveButton("确定",   
					new DialogInterface.OnClickListener()  
					{  
						public void onClick(DialogInterface dialog, int which)  
						{  
							String telNo = org_contact_number.getText().toString();
							
							// An empty number, for example before setData has filled the view,
							// places no call, and the activity stays open.
							if (telNo != null && telNo.length() != 0) {
								Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo)); 
								startActivity(intent);
								
								getActivity().finish();
							}
						}  
				}).setNegativeButton("返回",new DialogInterface.OnClickListener()  
					{  
						public void onClick(DialogInterface dialog, int which)  
						{  
							// Cancelling only writes a log line and leaves the page as it was.
							Log.i("alertdialog", " 请保存数据！");  
						}  
				}).show();
			}
			
		});
		mScrollMain = (ScrollView)view.findViewById(R.id.main_scroll_view);
		
		//机构详细信息
		org_course_type_str = (TextView) view.findViewById(R.id.org_course_type_str);
		org_addr = (TextView) view.findViewById(R.id.org_addr);
		org_guide = (TextView) view.findViewById(R.id.org_bus_mtr);
		org_desc = (TextView) view.findViewById(R.id.org_desc);
		org_achieve = (TextView) view.findViewById(R.id.org_achieve);
		org_feature = (TextView) view.findViewById(R.id.org_feature);
		
		//点赞图标设定
		giveLoveBtn = (RelativeLayout)view.findViewById(R.id.btn_give_love);
		loveIcon = (ImageView)view.findViewById(R.id.iv_love_heart);
		// checkUserLoveRecord reads the activity's address id and the current user id, so the
		// heart reflects the stored record before any network reply arrives.
		if(checkUserLoveRecord())
		{
			loveIcon.setBackground(view.getResources().getDrawable(R.drawable.lx_ishow_icon_loved));
		}
		giveLoveBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null login id means nobody is logged in, so the like is refused with a toast
				// and no request is sent.
				String username = LexueApplication.getInstance().getCurrentUserInfo("lxlsLoginId");
				if(username == null)
				{
					Toast.makeText(getActivity(), "献爱之前，请先登录！", Toast.LENGTH_SHORT).show();
				}else{
					
					// Disabled so a second tap cannot start another request while this one runs.
					// onPostExecute turns it back on in every case.
					giveLoveBtn.setEnabled(false);
					new AsyncTaskLoadData(){
						@Override
						protected String doInBackground(Integer... params) {
							// The server count is raised only when no local record exists. The
							// record is saved later on the UI thread, so the check is repeated in
							// onPostExecute, and the button stays off until then.
							if(!checkUserLoveRecord())
							{
								// This is the only place obj is replaced by the like reply. When a
								// record exists, obj is left unchanged, and onPostExecute checks
								// the record first, so that value is not read.
								obj = updateOrgLoveCnt();
							}
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							giveLoveBtn.setEnabled(true);
							// The page was left before the reply came: there is no screen to show it on.
							if(getActivity() == null) return;
							// Checked before obj, so a user with a stored record gets the
							// already-liked message even though no request was sent.
							if(checkUserLoveRecord())
							{
								Toast.makeText(getActivity(), "曾经献爱！爱依然存在...", Toast.LENGTH_SHORT).show();
							}
							else if(obj == null)
							{
								// The like did not reach the service: nothing is recorded, so it can be
								// sent again.
								Toast.makeText(getActivity(), "献爱失败，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
							else
							{
								// The record is saved only after a non-null reply. After that, the
								// check in both tasks returns true, which keeps the count from
								// being raised twice.
								saveUserLoveRecord();
								
								// Adds one to the shown count locally instead of reloading it.
								// Empty text counts as 0, so "" becomes 1 and "12" becomes 13.
								String loveCntStr = tv_love_cnt.getText().toString();
								if("".equals(loveCntStr))
								{
									loveCntStr = "0";
								}
								// A non-numeric count leaves the text unchanged, but the icon and
								// the toast below still report success.
								try{
									int cnt = Integer.valueOf(loveCntStr)+1;
									tv_love_cnt.setText(String.valueOf(cnt));
								}catch(Exception e)
								{
									Log.e(TAG, "error occur while sending love...");
								}
								loveIcon.setBackground(view.getResources().getDrawable(R.drawable.lx_ishow_icon_loved));
								
								Toast.makeText(getActivity(), "献爱成功，你好有爱！", Toast.LENGTH_SHORT).show();
							
							}
							
							super.onPostExecute(result);
						}
						
					}.execute();
				}
			}
			
		});
		
		// Bound here, after the like listener is set, which is still in time because clicks only
		// arrive after onCreateView returns.
		tv_love_cnt = (TextView) view.findViewById(R.id.tv_love_cnt);
		slideshowView = (OrgBannerSlideView) view.findViewById(R.id.slideshowView);
		
		//分享-------------------------------
		shareWXBtn = (RelativeLayout)view.findViewById(R.id.btn_wx_share);
		shareWXBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				shareToWeiXin();
			}
			
		});
		

		try {
			// Loads the details off the UI thread. setData and the header update run on the UI
			// thread afterwards.
			new AsyncTaskLoadData(){
				@Override
				protected String doInBackground(Integer... params) {
					obj = getInfoData();
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The page was left before the reply came: there is no screen to show it on.
					if(getActivity() == null) return;
					// setData stores the name, logo, address, coordinates and course type in the
					// activity before setHeaderOrgName runs.
					setData();
					((LexueOrgActivity)getActivity()).setHeaderOrgName();
				}
				
			}.execute();
		} catch (Exception e) {
			// Only catches failures while starting the task. Errors during the request itself
			// surface inside the task.
			e.printStackTrace();
		}
		
		if(mScrollMain != null)
		{
			// Scrolls to 20 pixels below the top when the page opens, if the layout has the scroll
			// view.
			mScrollMain.smoothScrollTo(0, 20);
		}

		
		return view;
	}
	
	/**
	 * Builds the share content from the activity's organization name and id, so it needs the
	 * hosting LexueOrgActivity.
	 */
	private void shareToWeiXin() {
		LexueOrgActivity activity = (LexueOrgActivity)getActivity();

		WeiXinBean wxBean = new WeiXinBean();
		wxBean.setDescription(activity.getOrgName());
		wxBean.setTitle("\"爱学\"入驻机构");
		wxBean.setImgUrl("http://www.istudy.example/imgCache/school/istudy_wxop_108.jpg");
		wxBean.setUrl("http://istudy.example/schoolDetails/"+activity.getOrgId());
		// One dialog is created on the first share and reused for later ones.
		if(mShareDialog == null)
		{
			mShareDialog = new ShareDialog(getActivity());
		}
		mShareDialog.show(wxBean);
	}
	
	/**
	 * Runs on the background thread. It builds the getSchoolDetail request for the activity's
	 * organization and address ids, sends it through LexueBackendCaller, and returns the object
	 * JSONHelper extracts from the reply.
	 */
	private JSONObject getInfoData()
	{
		JSONObject parjson = new JSONObject();
		// A JSONException is only printed, and the request is still sent with whatever keys were
		// put.
		try {
			parjson.put("serviceFunction", "getSchoolDetail");
			parjson.put("schoolId", ((LexueOrgActivity) getActivity()).getOrgId());
			parjson.put("schoolAddrId", ((LexueOrgActivity) getActivity()).getOrgAddressId());
			parjson.put("start", "0");
			parjson.put("limit", "10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566",
				"itunService", parjson.toString());
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		return JSONHelper.getResultObj(retStr);
	}
	
	/**
	 * Reads every stored like and tests for the key of address id, a bar and user id. For example,
	 * address 7 and user 42 give "7|42", and a null user id gives "7|null".
	 */
	private boolean checkUserLoveRecord()
	{
		String userId = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId");
		String orgAddrId = ((LexueOrgActivity)getActivity()).getOrgAddressId();
		
		// A new DAO is made on each call, and the whole map is read each time.
		InsUserLoveDao iulDao = new InsUserLoveDao(getActivity());
		Map<String, String> loveList = iulDao.getInsUserLoveList();
		return loveList.containsKey(orgAddrId+"|"+userId);
	}
	
	/**
	 * Stores the pair that checkUserLoveRecord later looks up, so both must use the same address
	 * and user ids.
	 */
	private void saveUserLoveRecord()
	{
		String userId = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId");
		String orgAddrId = ((LexueOrgActivity)getActivity()).getOrgAddressId();
		
		InsUserLoveDao iulDao = new InsUserLoveDao(getActivity());
		iulDao.saveInsUserLove(orgAddrId, userId);
	}
	
	/**
	 * Sends only the school id, so the server count is kept per organization, while the local
	 * record is kept per address.
	 */
	private JSONObject updateOrgLoveCnt()
	{
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "optPraiseNumb");
			parjson.put("schoolId", ((LexueOrgActivity) getActivity()).getOrgId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566",
				"collectServeice", parjson.toString());
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		return JSONHelper.getResultObj(retStr);
	}
	
	@Override
	protected void setData() {
		// A local copy keeps the whole pass on one reply even if a background task reassigns the
		// field meanwhile.
		JSONObject obj = this.obj;
		// getString throws on any missing key, which ends the pass at that key, and views after it
		// keep their previous contents.
		try {
			// A null reply leaves every view as it was.
			if (obj != null) {
				
				String orgName = obj.getString("schoolName");
				((LexueOrgActivity)getActivity()).setOrgName(orgName);
				
				org_contact_name.setText(obj.getString("contactName"));
				org_contact_number.setText(obj.getString("contactTel"));
				
				//包含LOGO路径
				String logoURL = obj.getString("schoolLog");
				// The logo is stored and loaded only when the URL is non-empty.
				if(logoURL != null && logoURL.length()!= 0)
				{
					((LexueOrgActivity)getActivity()).setOrgLogoURL(logoURL);
					ImageLoader.getInstance().displayImage(logoURL, mOrgLogoImgView);
				}
				//认证信息设定---------------------------
				if(obj.has("authInfo"))
				{
					String authInfo = obj.getString("authInfo");
					if(authInfo != null && authInfo.length() != 0)
					{
						ll_auth_info.setVisibility(View.VISIBLE);
						
						//1
						if(authInfo.indexOf("1") != -1)
						{
							iv_auth_1.setVisibility(View.VISIBLE);
							tv_auth_1.setVisibility(View.VISIBLE);
						}
						//2
						if(authInfo.indexOf("2") != -1)
						{
							iv_auth_2.setVisibility(View.VISIBLE);
							tv_auth_2.setVisibility(View.VISIBLE);
						}
						//3
						if(authInfo.indexOf("3") != -1)
						{
							iv_auth_3.setVisibility(View.VISIBLE);
							tv_auth_3.setVisibility(View.VISIBLE);
						}
						
					}else{
						ll_auth_info.setVisibility(View.GONE);
					}
				}else{
					ll_auth_info.setVisibility(View.GONE);
				}

				//机构地址
				String orgAddr = obj.getString("schoolAddr");
				org_addr.setText(orgAddr);
				((LexueOrgActivity) getActivity()).setOrgAddress(orgAddr);
				//乘车指南
				String transGuide = obj.getString("guide");
				// Blank or whitespace-only guide text is replaced by a placeholder.
				if("".equals(transGuide.trim()))
				{
					transGuide = "暂未提供...";
				}
				org_guide.setText(transGuide);
				//机构概况
				String orgDesc = obj.getString("schoolDesc");
				if("".equals(orgDesc.trim()))
				{
					orgDesc = "机构介绍暂未提供...";
				}
				org_desc.setText(orgDesc);
				
				//特色
				boolean hasContent = false;
				String orgAchieve = obj.getString("achieve");
				if("".equals(orgAchieve.trim()))
				{
					org_achieve.setVisibility(View.GONE);
				}else{
					hasContent = true;
					org_achieve.setText(orgAchieve);
					org_achieve.setVisibility(View.VISIBLE);
				}
				
				String orgFeature = obj.getString("feature");
				if("".equals(orgFeature.trim()))
				{
					org_feature.setVisibility(View.GONE);
				}else{
					hasContent = true;
					org_feature.setText(orgFeature);
					org_feature.setVisibility(View.VISIBLE);
				}
				
				if(!hasContent)
				{
					org_achieve.setText("暂未提供...");
					org_achieve.setVisibility(View.VISIBLE);
				}

				//点赞
				tv_love_cnt.setText(obj.getString("praiseNumb"));

				//图片URL
				JSONArray picturesList = obj.getJSONArray("picturesList");
				// An empty picture list gives an empty array for the slideshow.
				String[] imageUrls = new String[picturesList.length()];
				for (int i = 0; i < picturesList.length(); i++) {
					imageUrls[i] = picturesList.getString(i);
				}
				
				slideshowView.setImageUrls(imageUrls);

				String latitudeStr = obj.getString("latitude");//地理位置-纬度
				String longitudeStr = obj.getString("longitude"); //地理位置-经度				
				((LexueOrgActivity) getActivity()).setOrgLatitudeStr(latitudeStr);
				((LexueOrgActivity) getActivity()).setOrgLongitudeStr(longitudeStr);
				
				//机构课程类型数据准备
				String courseType = obj.getString("curr");
				// The course type is both shown here and stored in the activity.
				org_course_type_str.setText(courseType);
				((LexueOrgActivity) getActivity()).setCourseType(courseType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the news request on the calling thread, asking for the first 10 items, and builds a
	 * news adapter from them. An item missing any of its four keys is skipped while the rest are
	 * kept.
	 */
	private void setListData() {
		List<InsNewsInfo> mList = new ArrayList<InsNewsInfo>();
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getSchoolNewsList");
			parjson.put("schoolId", ((LexueOrgActivity) getActivity())
					.getOrgId());
			parjson.put("start", "0");
			parjson.put("limit", "10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566",
				"itunSchoolNewsService", parjson.toString());
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		// A null array leaves the list empty, and the adapter is still created with no items.
		JSONArray list = JSONHelper.getResultArrayByLimit(retStr);
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj;
				try {
					obj = list.getJSONObject(i);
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
		}
		// The cast requires the hosting activity to implement AdapterItemClickHelper.
		mNewsAdapter = new OrgNewsAdapter(getActivity(), (AdapterItemClickHelper)getActivity());
		mNewsAdapter.setData(mList);
	}

}
