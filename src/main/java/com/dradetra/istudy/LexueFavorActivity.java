/*
 * Lists the user's saved institutions or saved courses/classes from the local database in one
 * ListView. The "from" intent extra chooses the mode: "school" shows institutions, any other value
 * or no extra shows courses. Each mode sets both titles, copies the DAO's map values into a list,
 * and attaches a matching adapter. When nothing is saved, no adapter is attached and the list
 * stays empty.
 */
package com.dradetra.istudy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetra.istudy.adapter.CourseListAdapter;
import com.dradetra.istudy.adapter.OrgListAdapter;
import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.bean.InstitutionInfo;
import com.dradetra.istudy.db.CourseClassDao;
import com.dradetra.istudy.db.InstitutionDao;
import com.dradetra.istudy.fragment.LexueSettingTopFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LexueFavorActivity extends Activity {
	private static final String TAG = "LexueFavorActivity";
	
	/**
	 * One ListView serves both modes; only its adapter changes.
	 */
	private ListView mOrgListView = null;
	private OrgListAdapter mOrgListAdapter;
	private CourseListAdapter mCourseListAdapter;
	private TextView mTitleText;
	public static final String VIEW_FAVOR_SCHOOL = "school";
	public static final String VIEW_FAVOR_CLASS = "class";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lx_activity_favor);
		
		LexueSettingTopFragment titleFragment =  (LexueSettingTopFragment) 
				 getFragmentManager().findFragmentById(R.id.top_header);
		String from = getIntent().getStringExtra("from");
		
		mOrgListView = (ListView) findViewById(R.id.favor_school_list);
		mTitleText = (TextView) findViewById(R.id.tv_favor_title);
		
		// Compared in this order so a missing extra (null) falls to the course branch rather than
		// failing.
		if(VIEW_FAVOR_SCHOOL.equals(from)){
			setSchoolData();
			titleFragment.changeText("收藏的机构");
			mTitleText.setText("全部机构(我的收藏)");
		}else{
			titleFragment.changeText("收藏的课程/班级");
			mTitleText.setText("全部课程/班级(我的收藏)");
			
			setCourseData();
		}
		
		
	}
	
	protected void setSchoolData(){
		//从Dao中查找已收藏的
		InstitutionDao idao = new InstitutionDao(this);
		Map<String, InstitutionInfo> favarItunInfo = idao.getFavorInstitution();
		List<InstitutionInfo> favorSchoolList = new ArrayList<InstitutionInfo>();
		
		// An empty or null result returns before any adapter is set.
		if(favarItunInfo == null || favarItunInfo.size() <= 0){	
			return;
		}else{
			// The list takes the map's iteration order, so the shown order depends on the map type
			// the DAO returns.
			Iterator<String> it  = favarItunInfo.keySet().iterator();
	        while(it.hasNext()){
	        	String key = it.next().toString();
	        	InstitutionInfo ins = favarItunInfo.get(key);
	        	favorSchoolList.add(ins);
	        }
			
		}
		
		mOrgListAdapter = new OrgListAdapter(this);
		mOrgListAdapter.setData(favorSchoolList);
		mOrgListView.setAdapter(mOrgListAdapter);
	}
   
	protected void setCourseData(){
		//从Dao中查找已收藏的
		CourseClassDao idao = new CourseClassDao(this);
		Map<String, InsCourseInfo> favarClassInfo = idao.getFavorClass();
		List<InsCourseInfo> favorClassList = new ArrayList<InsCourseInfo>();
		
		// Same early return as the school branch: no favorites means no adapter.
		if(favarClassInfo == null || favarClassInfo.size() <= 0){	
			return;
		}else{
			Iterator<String> it  = favarClassInfo.keySet().iterator();
	        while(it.hasNext()){
	        	String key = it.next().toString();
	        	InsCourseInfo cls = favarClassInfo.get(key);
	        	favorClassList.add(cls);
	        }
			
		}
		
		mCourseListAdapter = new CourseListAdapter(this);
		mCourseListAdapter.setData(favorClassList);
		mOrgListView.setAdapter(mCourseListAdapter);
	}
}
