/*
 * Shows one teacher's detail page. On view creation a background task fetches the teacher's
 * profile by the id the host activity holds, then that teacher's classes; the UI thread then fills
 * the text views, certification badges and class list. A like button sends a praise request in the
 * background, and when a reply comes back it records the teacher and user pair locally, raises the
 * shown count by one and swaps in the filled heart icon. orgTeacherInfo, mList,
 * mTeacherCourseAdapter and obj are written on background threads and read in onPostExecute.
 * checkUserLoveRecord, saveUserLoveRecord and updateTeacherLoveCnt dereference orgTeacherInfo, so
 * every call to them comes after a non-null check.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.OnCourseClickListener;
import com.dradetra.istudy.adapter.OrgTeacherCourseAdapter;
import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.bean.InsTeacherListInfo;
import com.dradetra.istudy.db.InsUserLoveDao;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.dradetra.istudy.util.JSONHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgTeacherDetailFragment extends Fragment {

	private static final String TAG = "OrgTeacherDetailFragment"; 

	private ScrollView mScrollMain = null;
	
	private LexueOrgActivity lexueOrgActivity;
	
	private ListView mTeacherCourseListView = null;
	private InsTeacherListInfo orgTeacherInfo;
	private OrgTeacherCourseAdapter mTeacherCourseAdapter;
	/**
	 * The like task's background thread writes the backend reply here; null when the like did not
	 * reach the service.
	 */
	private JSONObject obj;
	
	private ImageView mTeacherImg;
	private TextView mTeacherName;
	
	private TextView mOrgName;
	private TextView mTeacherExpertise;
	private TextView mTeacherExerience;
	private TextView mTeacherGraduateSchool;
	private TextView mTeacherNationality;
	private TextView mTeacherDesc;
	private TextView mLoveCnt;
	private RelativeLayout btnAddLove;
	
	private ImageView loveIcon;
	
	private LinearLayout ll_auth_info;
    private ImageView iv_auth_1;
    private ImageView iv_auth_2;
    private ImageView iv_auth_3;
    private ImageView iv_auth_4;
    private TextView tv_auth_1;
    private TextView tv_auth_2;
    private TextView tv_auth_3;
    private TextView tv_auth_4;
	
	/**
	 * Classes taught by this teacher, rebuilt by each setListData run; it stays null when the
	 * profile fails to load, so the empty-list toast checks both null and size zero.
	 */
	List<InsCourseInfo> mList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The host must be a LexueOrgActivity: setInfoData reads the current teacher id from it on
		// the background thread.
		lexueOrgActivity = (LexueOrgActivity)getActivity();		
		
		View view = inflater.inflate(R.layout.lx_content_fragment_teacher, container, false);
		mScrollMain = (ScrollView)view.findViewById(R.id.main_scroll_view);

		mTeacherCourseListView = (ListView)view.findViewById(R.id.teacher_course_list);
		
		mTeacherImg = (ImageView)view.findViewById(R.id.org_teacher_img);
		
		mTeacherName = (TextView)view.findViewById(R.id.org_teacher_name);
		mOrgName = (TextView)view.findViewById(R.id.org_name);
		mTeacherExpertise = (TextView)view.findViewById(R.id.org_teacher_expertise);
		mTeacherExerience = (TextView)view.findViewById(R.id.org_teacher_experience);
		mTeacherGraduateSchool = (TextView)view.findViewById(R.id.org_teacher_graduate);
		mTeacherNationality = (TextView)view.findViewById(R.id.org_teacher_nationality);
		
		mTeacherDesc = (TextView)view.findViewById(R.id.org_teacher_intro);
		
		mLoveCnt = (TextView)view.findViewById(R.id.org_love_cnt);

		loveIcon = (ImageView)view.findViewById(R.id.iv_love_heart);
		
		btnAddLove = (RelativeLayout)view.findViewById(R.id.btn_teacher_add_love);
		
		ll_auth_info = (LinearLayout)view.findViewById(R.id.ll_auth_info);
        iv_auth_1 = (ImageView)view.findViewById(R.id.iv_auth_1);
        iv_auth_2 = (ImageView)view.findViewById(R.id.iv_auth_2);
        iv_auth_3 = (ImageView)view.findViewById(R.id.iv_auth_3);
        iv_auth_4 = (ImageView)view.findViewById(R.id.iv_auth_4);
        
        tv_auth_1 = (TextView)view.findViewById(R.id.tv_auth_1);
        tv_auth_2 = (TextView)view.findViewById(R.id.tv_auth_2);
        tv_auth_3 = (TextView)view.findViewById(R.id.tv_auth_3);
        tv_auth_4 = (TextView)view.findViewById(R.id.tv_auth_4);
		
		// Loaded once and captured by both tasks, so the heart shows as filled both for an earlier
		// like and for a new one.
		final Drawable lovedImage = view.getResources().getDrawable(R.drawable.lx_ishow_icon_loved);
		
		btnAddLove.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A null login id means nobody is signed in. The local like record is keyed by a
				// different entry, lxlsUserId.
				String username = LexueApplication.getInstance().getCurrentUserInfo("lxlsLoginId");
				if(username == null) {
					Toast.makeText(getActivity(), "献爱之前，请先登录！", Toast.LENGTH_SHORT).show();
				} else {
					// Blocks further taps while a like is in flight, so two tasks cannot both pass
					// the record check before it is saved; onPostExecute turns it back on first.
					btnAddLove.setEnabled(false);
					new AsyncTaskLoadData(){
						@Override
						protected String doInBackground(Integer... params) {
							// The backend increment is sent only when the teacher is loaded and no
							// local record exists for this teacher and user.
							if(orgTeacherInfo != null && !checkUserLoveRecord()) {
								obj = updateTeacherLoveCnt();
							}
							return null;
						}
			
						@Override
						protected void onPostExecute(String result) {
							btnAddLove.setEnabled(true);
							// The page was left before the reply came, or the teacher's profile
							// never loaded: there is nothing to like.
							if(getActivity() == null || orgTeacherInfo == null) return;
							// This check runs again on the UI thread. The record is saved only
							// below, so a first like still sees false here and takes the else
							// branch; the button stays off until then.
							if(checkUserLoveRecord()) {
								Toast.makeText(getActivity(), "曾经献爱！爱依然存在...", Toast.LENGTH_SHORT).show();	 
							} else if(obj == null) {
								// The like did not reach the service: nothing is recorded, so it can
								// be sent again.
								Toast.makeText(getActivity(), "献爱失败，请稍后再试！", Toast.LENGTH_SHORT).show();
							} else {
								saveUserLoveRecord();
								// The new count comes from the shown text, not from the server:
								// "12" becomes 13, and empty text counts as 0, giving 1.
								String loveCntStr = mLoveCnt.getText().toString();
								if("".equals(loveCntStr)){
									loveCntStr = "0";
								}
								try{
									int cnt = Integer.valueOf(loveCntStr)+1;
									mLoveCnt.setText(String.valueOf(cnt));
								}catch(Exception e){
									Log.e(TAG, "error occur while sending love...");
								}
								loveIcon.setBackground(lovedImage);
								Toast.makeText(getActivity(), "献爱成功，你好有爱！", Toast.LENGTH_SHORT).show();	
							}
							super.onPostExecute(result);
						}
					}.execute();
				}
			}
		});
		
		new AsyncTaskLoadData(){
			@Override
			protected String doInBackground(Integer... params) {
				// Fetches the profile first, because setListData needs orgTeacherInfo for its
				// teacherId.
				setInfoData();
				// the class list query needs the teacher loaded above
				if(orgTeacherInfo != null)
					setListData();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The page was left before the reply came: there is no screen to show it on.
				if(getActivity() == null) return;
				// On a failed load the views keep their layout defaults and no badge is shown.
				if(orgTeacherInfo != null){ 
					
					if(checkUserLoveRecord()) {
						loveIcon.setBackground(lovedImage);
					}
					
					ImageLoader.getInstance().displayImage(orgTeacherInfo.getImgURL(), mTeacherImg);
					mTeacherName.setText(orgTeacherInfo.getTeacherName());
					mOrgName.setText(orgTeacherInfo.getSchoolName());
					
					//基本资料部分信息
					mTeacherExpertise.setText(orgTeacherInfo.getTeacherExpertise());
					mTeacherNationality.setText(orgTeacherInfo.getNationality());
					mTeacherGraduateSchool.setText(orgTeacherInfo.getGraduateSchool());
					mTeacherExerience.setText(orgTeacherInfo.getYearExp());
					
					mLoveCnt.setText(orgTeacherInfo.getLoveCnt());
					
					mTeacherDesc.setText(orgTeacherInfo.getTeacherDesc());
					
					// Each digit from 1 to 4 found anywhere in the string shows its badge and
					// label, e.g. "13" shows badges 1 and 3; an empty or null string hides the
					// whole badge row.
					String authInfo = orgTeacherInfo.getAuthInfo();
					if(authInfo != null && authInfo.length() != 0){
					    ll_auth_info.setVisibility(View.VISIBLE);
					    if(authInfo.indexOf("1") != -1){
					        iv_auth_1.setVisibility(View.VISIBLE);
					        tv_auth_1.setVisibility(View.VISIBLE);
					    }
					    if(authInfo.indexOf("2") != -1){
                            iv_auth_2.setVisibility(View.VISIBLE);
                            tv_auth_2.setVisibility(View.VISIBLE);
                        }
					    if(authInfo.indexOf("3") != -1){
                            iv_auth_3.setVisibility(View.VISIBLE);
                            tv_auth_3.setVisibility(View.VISIBLE);

                        }
					    if(authInfo.indexOf("4") != -1){
                            iv_auth_4.setVisibility(View.VISIBLE);
                            tv_auth_4.setVisibility(View.VISIBLE);

                        }
                    } else{
                        ll_auth_info.setVisibility(View.GONE);
                    }
					
				}
				
				
				// The adapter is built in the background and attached here on the UI thread.
				mTeacherCourseListView.setAdapter(mTeacherCourseAdapter);
				
				if(mList == null || mList.size() == 0){
					Toast.makeText(getActivity(), "该老师暂时没有授课班级！", Toast.LENGTH_SHORT).show();
				}
				
				super.onPostExecute(result);
			}
		}.execute();
		
		// Runs at once, before either task has returned any data.
		mScrollMain.smoothScrollTo(0, 20);
		return view;
	}
	
	/**
	 * Runs on the background thread. On a null result, orgTeacherInfo is cleared, because the list
	 * fragment reuses one instance of this fragment for every teacher and the last one must not
	 * stand in for this one.
	 */
	private void setInfoData() {
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getTeacherDetail");
			// The list fragment stores this id on the activity before it shows this fragment.
			parjson.put("teacherId", lexueOrgActivity.getCurrentTeacherId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		// A blocking network call, so this method runs only inside doInBackground.
		String retStr = LexueBackendCaller.DoRequst("112233445566", "itunTeacherService", parjson.toString());
	
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		// This local obj hides the like-reply field of the same name.
		JSONObject obj = JSONHelper.getResultObj(retStr);
		
		if(obj != null)
			orgTeacherInfo = lexueOrgActivity.getTeacherInfoFromJson(obj);
		else
			orgTeacherInfo = null;
	}
	
	private void setListData() {
		mList = new ArrayList<InsCourseInfo>();
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getClassInfoByChoice");
			parjson.put("teacherId", orgTeacherInfo.getTeacherId());
			parjson.put("schoolId", ((LexueOrgActivity)getActivity()).getOrgId());
			parjson.put("schoolAddrId", ((LexueOrgActivity)getActivity()).getOrgAddressId());
			// The user's stored coordinates go with the query, and the reply carries a distance
			// for each class.
			parjson.put("longitude", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLongitude"));
			parjson.put("latitude", LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLatitude"));
			// Asks only for the first page of ten classes; no later page is ever requested.
			parjson.put("start", "0");
			parjson.put("limit", "10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566", "itunService", parjson.toString());

		Log.i(TAG, "JSON RESULT:" + retStr);

		JSONArray list = JSONHelper.getResultArrayByLimit(retStr);
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				// The try sits inside the loop, so a class missing any required key is skipped and
				// the rest are kept.
				try {
					JSONObject obj = list.getJSONObject(i);
					InsCourseInfo mCourseInfo = new InsCourseInfo();
					
					// Both the title and the class name come from the same className field.
					mCourseInfo.setCourseTitle(obj.getString("className"));
					mCourseInfo.setClassId(obj.getString("classId"));
					mCourseInfo.setClassName(obj.getString("className"));
					mCourseInfo.setClassPeriod(obj.getString("classPeriod"));
					mCourseInfo.setCurrDesc(obj.getString("currDesc"));
					
					mCourseInfo.setCurrTime(obj.getString("currTime"));
					mCourseInfo.setDistance(obj.getString("distance"));
					mCourseInfo.setObjName(obj.getString("objName"));
					
					String recStudentCnt = obj.getString("alrRecruitStudNumb");
					// An empty enrolled count is shown as "0".
					if(recStudentCnt == null || "".equals(recStudentCnt)){
						recStudentCnt = "0";
					}
					mCourseInfo.setAlrRecruitStudNumb(recStudentCnt);
					mCourseInfo.setRecruitStudNumb(obj.getString("recruitStudNumb"));
					mCourseInfo.setSchoolId(obj.getString("schoolId"));
					mCourseInfo.setSchoolName(obj.getString("schoolName"));
					mCourseInfo.setTuition(obj.getString("tuition"));
					
					mList.add(mCourseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The host activity is cast to CourseItemClickHelper, so it must implement that interface;
		// the adapter is replaced on every load.
		mTeacherCourseAdapter = new OrgTeacherCourseAdapter(getActivity(), (OnCourseClickListener.CourseItemClickHelper)this.getActivity());
		mTeacherCourseAdapter.setData(mList);
	}
	
	/**
	 * Loads the whole stored map and looks for a key of the form teacherId|userId, e.g. teacher
	 * "T7" and user "42" give "T7|42". Reads the database on whichever thread calls it.
	 */
	private boolean checkUserLoveRecord() {
		String userId = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId");
		String orgTeacherId = orgTeacherInfo.getTeacherId();
		InsUserLoveDao iulDao = new InsUserLoveDao(getActivity());
		Map<String, String> loveList = iulDao.getInsUserLoveList();
		return loveList.containsKey(orgTeacherId + "|" + userId);
	}

	/**
	 * Called only after the backend reply was non-null, so a failed like leaves no record and can
	 * be sent again.
	 */
	private void saveUserLoveRecord() {
		String userId = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId");
		String orgTeacherId = orgTeacherInfo.getTeacherId();
		InsUserLoveDao iulDao = new InsUserLoveDao(getActivity());
		iulDao.saveInsUserLove(orgTeacherId, userId);
	}

	/**
	 * Returns the parsed reply; onPostExecute treats null as a failed like.
	 */
	private JSONObject updateTeacherLoveCnt() {
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "optPraiseNumb");
			parjson.put("schoolId", orgTeacherInfo.getTeacherId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst(
				"112233445566", "collectServeice", parjson.toString());
		
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		return JSONHelper.getResultObj(retStr);
	}
	
}
