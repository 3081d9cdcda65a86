/*
 * Hosts an organisation-browsing screen: one content container (id_org_content) whose fragment is
 * swapped as the user moves between an organisation list, organisation detail, course lists,
 * teacher pages, news, location and a detail viewer, under a shared header fragment found by id
 * top_org_header. The launching intent's orgId and courseType pick the first fragment. After that,
 * fragments call back through the implemented listener interfaces, and each handler builds one
 * FragmentTransaction, updates the header's back icon, right button and title, and pushes a back
 * stack entry. The selected organisation's ids, address, coordinates, course type and teacher id
 * live in fields with public accessors that hosted fragments can read and set. Favourite
 * organisations and classes are checked and saved through InstitutionDao and CourseClassDao, keyed
 * by address id and class id.
 */
package com.dradetra.istudy;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradetra.istudy.adapter.AdapterItemClickHelper;
import com.dradetra.istudy.adapter.OnCourseClickListener;
import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.bean.InsTeacherListInfo;
import com.dradetra.istudy.bean.InstitutionInfo;
import com.dradetra.istudy.db.CourseClassDao;
import com.dradetra.istudy.db.InstitutionDao;
import com.dradetra.istudy.fragment.CommonTopFragment;
import com.dradetra.istudy.fragment.CourseListFragment;
import com.dradetra.istudy.fragment.DetailContentViewerFragment;
import com.dradetra.istudy.fragment.MoreCourseTypeFragment;
import com.dradetra.istudy.fragment.OrgBaseFragment;
import com.dradetra.istudy.fragment.OrgBottomFragment;
import com.dradetra.istudy.fragment.OrgCourseFragment;
import com.dradetra.istudy.fragment.OrgDetailFragment;
import com.dradetra.istudy.fragment.OrgHelpFragment;
import com.dradetra.istudy.fragment.OrgListFragment;
import com.dradetra.istudy.fragment.OrgLocationFragment;
import com.dradetra.istudy.fragment.OrgNewsListFragment;
import com.dradetra.istudy.fragment.OrgTeacherDetailFragment;
import com.dradetra.istudy.fragment.OrgTeacherListFragment;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the hosted fragments: each implemented interface method below
 * turns a click inside a fragment into a content swap, a favourite save or a chat launch.
 */
public class LexueOrgActivity extends Activity implements OrgListFragment.OrgListFragmentOrgClickListener, 
		OnCourseClickListener.CourseItemClickHelper,AdapterItemClickHelper,
		OrgBaseFragment.OrgHeaderBtnOrLocClickListener,CommonTopFragment.OrgFavorAddShowBtnClickListener{
	
    protected static final String TAG = "OrgActivity";
    public static final String ORG_LIST_FRAGMENT_FLAG = "orgListFragment";
    public static final String COURSE_FOLLOWED_FRAGMENT_NAME_FLAG="courseFollowedFragment";
    public static final String COURSE_LIST_FRAGMENT_NAME_FLAG="courseListFragment";
    public static final String ORG_DETAIL_FRAGMENT_NAME_FLAG="orgDetailsFragment";
    public static final String ORG_RECOMM_FRAGMENT_NAME_FLAG="orgRecommendedFragment";
    public static final String MORE_COURSE_TYPE_FRAGMENT_FLAG="moreCourseTypeFragment";
    
    /**
     * Set to 1 in onCreate and raised to 2 by setDefaultFragment. Every navigation handler below
     * adds one more before committing, while minusBackBtnStepLength is the only way to lower it.
     */
    private int backBtnStepLength=0;//返回按钮的当前返回步骤长度
    public void addBackBtnStepLength(){backBtnStepLength++;}
    public void minusBackBtnStepLength(){backBtnStepLength--;}
    public int getBackBtnStepLength(){return backBtnStepLength;}
    
    private String mOrgName;//当前选中机构名称
    public String getOrgName() {return mOrgName;}
    public void setOrgName(String _orgName) {this.mOrgName = _orgName;}
    
    private String mOrgLogoURL;//当前选中机构的LOGO URL
    public String getOrgLogoURL() {return mOrgLogoURL;}
    public void setOrgLogoURL(String mOrgLogoURL) {this.mOrgLogoURL = mOrgLogoURL;}
    
    private String mOrgId;//当前选中机构的ID
    public String getOrgId() {return mOrgId;}
    public void setOrgId(String _orgId) {this.mOrgId = _orgId;}
    
    private String mOrgAddressId;//当前选中机构的地址ID
    public String getOrgAddressId() {return mOrgAddressId;}
    public void setOrgAddressId(String _orgAddrId) {this.mOrgAddressId = _orgAddrId;}
    
    /**
     * Has a setter but no getter; it is read only when building the favourite InstitutionInfo in
     * onOrgFavorOrAddShowBtnClick.
     */
    private String mOrgAddress;//当前选中机构的地址
	public void setOrgAddress(String _orgAddr) {this.mOrgAddress = _orgAddr;}
    
    private String orgLatitudeStr;//当前选中机构定位坐标(纬度)
    public String getOrgLatitudeStr() {return orgLatitudeStr;}
    public void setOrgLatitudeStr(String orgLatitudeStr) {this.orgLatitudeStr = orgLatitudeStr;}
    
    private String orgLongitudeStr;//当前选中机构定位坐标(经度)
    public String getOrgLongitudeStr() {return orgLongitudeStr;}
    public void setOrgLongitudeStr(String orgLongitudeStr) {this.orgLongitudeStr = orgLongitudeStr;}
    
	private String mCourseType;//当前选中机构的课程类型
	public String getCourseType() {return mCourseType;}
	public void setCourseType(String _courseType) {this.mCourseType = _courseType;}
	
	/**
	 * Filled from the teacherId argument when the teacher image is clicked, just before the
	 * teacher detail fragment is shown.
	 */
	private String currentTeacherId;//当前在orgCourseFragment页面点击的老师个人中心页ID
	public String getCurrentTeacherId() {return currentTeacherId;}
	public void setCurrentTeacherId(String currentTeacherId) {this.currentTeacherId = currentTeacherId;}
	
    /**
     * Static, so its value outlives this activity instance and is shared by all instances.
     * setDefaultFragment and onClick write it, and onOrgHeaderBtnOrLocClick reads it to choose the
     * back stack entry name.
     */
    public static int VISIT_ENTRY_FROM=0;//0:recommend 默认; 1: org list; 2:course followed / course list; 3:more course type; 
    
    public ProgressDialog pDialog;
    private Context mContext;
    /**
     * Set in setDefaultFragment; handlers also fill it from getFragmentManager when it is still
     * null.
     */
    private FragmentManager fm;
    //New instance for different fragment body
    private OrgListFragment mOrgListBody;
    private OrgDetailFragment mOrgDetailBody;
    private OrgBottomFragment mBottomBtns;
    private OrgCourseFragment mOrgCourseBody;
    private OrgLocationFragment mOrgLocationBody;
    private OrgTeacherListFragment mTeacherListBody;
    private OrgNewsListFragment mOrgNewsListBody;
    private OrgTeacherDetailFragment mTeacherDetailBody;
    private OrgHelpFragment mHelpBody;
    private CourseListFragment mCourseListBody;
    private MoreCourseTypeFragment mMoreCourseTypeBody;
    private DetailContentViewerFragment mDetailContentBody;
    
    private InstitutionInfo institutionInfo;
    /**
     * Filled by looking up top_org_header each time it is needed. onClick for course items and
     * checkedForFavor use a local of the same name instead of this field.
     */
    private CommonTopFragment titleFragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try
		{
		    // The policies apply on API 15 and later only. The thread policy logs disk and network
		    // access on this thread, while the VM policy's penaltyDeath ends the process when a
		    // leaked SQLite or closable object is detected.
		    if (Build.VERSION.SDK_INT > 14) {  
		        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
		                .detectDiskReads()
		                .detectDiskWrites()
		                .detectNetwork()
		                .penaltyLog().build());  
		        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
		                .detectLeakedSqlLiteObjects().
		                detectLeakedClosableObjects()                  
		                .penaltyLog()  
		                .penaltyDeath()  
		                .build());  
		    } 	
		}catch(Exception e){
			Log.e(LexueOrgActivity.TAG, e.getMessage());
		}
        setContentView(R.layout.lx_activity_org);
        // Reset to 1 before setDefaultFragment adds its own step, so the screen opens at 2.
        backBtnStepLength=1;
        //获取上个页面传递过来的参数（机构ID，地址ID，座标经，纬度）
        Intent intent = getIntent();
        // An empty or missing orgId means the organisation list is shown first. The address id and
        // coordinates are read only when an id is present and otherwise stay null.
        mOrgId = intent.getStringExtra("orgId");//当前选中机构的ID
        Log.d(TAG,"current org id:"+mOrgId);
        if(mOrgId!=null && mOrgId.length()>0){
        	//以下参数仅在建立机构详情页时需要用到
            mOrgAddressId = intent.getStringExtra("orgAddrId");
            orgLatitudeStr = intent.getStringExtra("orgLatitude");
            orgLongitudeStr = intent.getStringExtra("orgLongitude");
        }
        // Read whether or not an orgId was given; a non-empty value makes setDefaultFragment show
        // a course fragment instead.
        mCourseType = intent.getStringExtra("courseType");//当前选中机构的课程类型
        Log.d(TAG, "current course type:"+mCourseType);
        mContext = this;
        // Must run after the intent fields are read, since setDefaultFragment and checkedForFavor
        // use mOrgId, mCourseType and mOrgAddressId.
        findView();
        init();
    } 

    private void findView(){
    	setDefaultFragment();
    }
    
    /**
     * Builds the single startup transaction. The org list or org detail is first replaced into
     * id_org_content. If a course type was passed, a second replace in the same transaction puts
     * the course fragment there instead, and VISIT_ENTRY_FROM ends as 3 or 2 rather than 1 or 0.
     * Example: an empty orgId with courseType "Math" ends with CourseListFragment shown and
     * VISIT_ENTRY_FROM at 2.
     */
    private void setDefaultFragment(){
    	//default fragment: empty org id for org list fragment; org id for org detail fragment
        fm = getFragmentManager();     
        FragmentTransaction transaction = fm.beginTransaction();
            
        if(mOrgId==null || mOrgId.length()==0){//orgId为空
	        //set center body: org list fragment   		
    		mOrgListBody = new OrgListFragment();
    		if(mOrgListBody.isAdded()){
    			Log.d(LexueOrgActivity.TAG,"Show() mOrgListBody");
    			transaction.show(mOrgListBody);
    		}else{
    			transaction.replace(R.id.id_org_content, mOrgListBody);
    		}
            VISIT_ENTRY_FROM=1; 
            transaction.addToBackStack(LexueOrgActivity.ORG_LIST_FRAGMENT_FLAG);
    	}else{
    		mOrgDetailBody = new OrgDetailFragment();	
    		if(mOrgDetailBody.isAdded()){
    			Log.d(LexueOrgActivity.TAG,"Show() mOrgDetailBody");
    			transaction.show(mOrgDetailBody);
        	}else{
        		transaction.replace(R.id.id_org_content, mOrgDetailBody);
        	}
    		transaction.addToBackStack(ORG_RECOMM_FRAGMENT_NAME_FLAG);
			VISIT_ENTRY_FROM=0;
			// Runs before commit, so the header fragment from the layout set in onCreate must
			// already be present; the icon is chosen from the mOrgAddressId read from the intent.
			checkedForFavor();
    	}
        if (mCourseType!=null && mCourseType.length()>0) {
	    	// endsWith is called on the literal, so this is true when courseType is "More" or any
	    	// suffix of it, such as "ore". Any other non-empty type goes to the course list.
	    	if ("More".endsWith(mCourseType)) {
	    	    if(mMoreCourseTypeBody == null){
	    	    	mMoreCourseTypeBody = new MoreCourseTypeFragment();
	    	    }        	    
	    	    if(mMoreCourseTypeBody.isAdded()){
	    			Log.d(LexueOrgActivity.TAG,"Show() mMoreCourseTypeBody");
	    			transaction.show(mMoreCourseTypeBody);
	        	}else{
	        		transaction.replace(R.id.id_org_content, mMoreCourseTypeBody);
	        	}
	    	    VISIT_ENTRY_FROM=3;
	    	    transaction.addToBackStack(MORE_COURSE_TYPE_FRAGMENT_FLAG);
	    	}else{
	    	    if(mCourseListBody == null){
	    	    	mCourseListBody = new CourseListFragment();
	    	    }    	    
	    	    if(mCourseListBody.isAdded()){
	    			Log.d(LexueOrgActivity.TAG,"Show() mCourseListBody");
	    			transaction.show(mCourseListBody);
	        	}else{
	        		transaction.replace(R.id.id_org_content, mCourseListBody);
	        	}
			    VISIT_ENTRY_FROM=2;
				transaction.addToBackStack(COURSE_LIST_FRAGMENT_NAME_FLAG);
	    	}	    	
        }
	    // One step is added for the whole startup transaction, however many replaces it holds.
	    addBackBtnStepLength();
        transaction.commit();  	
    }
    
    private void init(){ 	        
    }
    
    /**
     * Sets the header's right icon from the saved favourite organisations: lx_icon_favorite_add
     * when mOrgAddressId is among the saved keys, lx_icon_favorite otherwise. Callers set
     * mOrgAddressId first so the check matches the organisation being shown.
     */
    public void checkedForFavor(){
       	if(fm==null){
    		fm = getFragmentManager();
    	}
    	CommonTopFragment titleFragment = 
    			(CommonTopFragment)fm.findFragmentById(R.id.top_org_header);
    	InstitutionDao idao = new InstitutionDao(this);
    	Map<String,InstitutionInfo> tempInfo = idao.getFavorInstitution();
    	if(tempInfo.containsKey(mOrgAddressId)){
    		titleFragment.setFavor(R.drawable.lx_icon_favorite_add);
    	}else{
    		titleFragment.setFavor(R.drawable.lx_icon_favorite);
    	}    	
    }

    /**
     * touch back button
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back finishes the whole activity at once rather than popping the fragment back stack, so
    	// the entries pushed by the handlers are not walked by this key. false is returned for
    	// every key code.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		this.finish();
    	}
    	 return false;
    }
    
    /**
     * Dispatches on which, the id of the clicked view. The two navigation cases fill the shared
     * fields and swap the content, while the favourite and inquiry cases act at once and return
     * before anything is committed. Argument roles depend on the case: for org_name, teacherId
     * carries the organisation's address id, and for btn_inquiry_ins it carries the chat nickname.
     */
    @Override
    public void onClick(View item, View widget, String schoolId,
    		String teacherId,int which,InsCourseInfo courseInfo,boolean fromOrgCourseList) {		
		if(fm==null){
			fm = getFragmentManager();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		CommonTopFragment titleFragment = 
		   (CommonTopFragment)fm.findFragmentById(R.id.top_org_header);			
		switch (which) {		
			case R.id.org_teacher_img:
				mOrgId = schoolId;
				if(mTeacherDetailBody==null){
					mTeacherDetailBody = new OrgTeacherDetailFragment();
				}
				// courseInfo must be non-null in this case, because the address id is taken from
				// it.
				mOrgAddressId = courseInfo.getClassAddrId();
				currentTeacherId= teacherId;
				titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
				addBackBtnStepLength();
				titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
				titleFragment.changeText(getResources()
						.getText(R.string.org_teacher_title).toString());			
				if(mTeacherDetailBody.isAdded()){	
					Log.d(LexueOrgActivity.TAG,"Show() mTeacherDetailBody");
					transaction.show(mTeacherDetailBody);
				}else{
					transaction.replace(R.id.id_org_content, mTeacherDetailBody);		
				}	
				break;
			// mOrgAddressId and mOrgId are set before checkedForFavor runs, so the favourite icon
			// reflects the clicked organisation.
			case R.id.org_name://org detail page
				mOrgAddressId = teacherId;
				mOrgId = schoolId;
				if(mOrgDetailBody==null){
					mOrgDetailBody = new OrgDetailFragment();
				}
				titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
				addBackBtnStepLength();
				titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_FAVOR);
				titleFragment.changeText("机构");
				this.checkedForFavor();
				if(mOrgDetailBody.isAdded()){
					Log.d(LexueOrgActivity.TAG,"Show() mOrgDetailBody");
					transaction.show(mOrgDetailBody);
				}else{
					transaction.replace(R.id.id_org_content, mOrgDetailBody);		
				}	
				break;
			// Duplicate saves are refused by class id. Either way the method returns, so the open
			// transaction is dropped without a commit.
			case R.id.btn_add_favor://org course detail page
				CourseClassDao ccdao = new CourseClassDao(this);
				Map<String,InsCourseInfo> ccMap = ccdao.getFavorClass();
				if(ccMap.containsKey(courseInfo.getClassId())){
					Toast.makeText(this, "已经收藏相关课程！", Toast.LENGTH_LONG).show();
					return;
				}
				ccdao.saveFavorClass(courseInfo);
				Toast.makeText(this, "成功收藏课程，在设置>我的收藏查阅！", Toast.LENGTH_LONG).show();
				return;
			case R.id.btn_inquiry_ins:
				// The chat opens only when DemoHXSDKHelper reports a login; schoolId is passed as
				// the chat user id, with chatType 1.
				if(DemoHXSDKHelper.getInstance().isLogined() ){
					startActivity(new Intent(this, ChatActivity.class).
							putExtra("userId",schoolId).
							putExtra("chatType", 1).
							putExtra("nickname", teacherId));
				}else{
					Toast.makeText(this, "咨询前，请先登录上哪儿学App！", Toast.LENGTH_LONG).show();	
				}
				return;
			default:
				break;
		}
		// A click from inside an organisation's course list pushes an unnamed entry. Any other
		// source is treated as a followed-course visit: the entry is named courseFollowedFragment
		// and VISIT_ENTRY_FROM is set to 2, which later header clicks read.
		if(fromOrgCourseList==true){
			transaction.addToBackStack(null);
		}else{
			transaction.addToBackStack(COURSE_FOLLOWED_FRAGMENT_NAME_FLAG);
			VISIT_ENTRY_FROM=2;
		}
		transaction.commit();
    }
    
    /**
     * Holds the last URL passed to the news or video click handler; exposed through
     * getDetailContentURL.
     */
    private String detailContentURL;
    public String getDetailContentURL() { return detailContentURL;}
    @Override
    public void onClick(View item, View widget, String newsVideoURL){
    	detailContentURL=newsVideoURL;
		if(fm==null){
			fm = getFragmentManager();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		titleFragment = 
		   (CommonTopFragment)fm.findFragmentById(R.id.top_org_header);			
		
		if(mDetailContentBody==null){
			mDetailContentBody = new DetailContentViewerFragment();
		}
		titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
		addBackBtnStepLength();
		titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
		titleFragment.changeText(getResources()
				.getText(R.string.org_new_details_title).toString());			
		if(mDetailContentBody.isAdded()){
			Log.d(LexueOrgActivity.TAG,"Show() mDetailContentBody");
			transaction.show(mDetailContentBody);
		}else{
			transaction.replace(R.id.id_org_content, mDetailContentBody);
		}
		transaction.addToBackStack(null);
		transaction.commit();		
	}
       
    /**
     * Replaces the content fragment without calling addToBackStack, so, despite the name, no back
     * stack entry is created.
     */
    private void addFragmentToStack(Fragment fragment){
    	FragmentManager fm = getFragmentManager();
	  	FragmentTransaction ft = fm.beginTransaction();
	  	ft.replace(R.id.id_org_content, fragment);
	  	ft.commit();
    }
    
    /**
     * Returning true with no items added lets the options menu be shown, but it is empty.
     */
    @Override  public boolean onCreateOptionsMenu(Menu menu){
        return true;
    }

    /**
     * Every selection ends in the default Activity handling.
     */
    @Override   
    public boolean onOptionsItemSelected(MenuItem item){

        item.getItemId(); 
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onOrgListFragmentOrgClick() {
	}
    
    /**
     * Handles the header tab buttons and the location link on organisation pages. Each case reuses
     * or creates its fragment, sets the back icon and right button, adds one back step and swaps
     * the content. Only the location case sets the title, and only the main tab refreshes the
     * favourite icon.
     */
    @Override
    public void onOrgHeaderBtnOrLocClick(View v) {
    	if(fm==null){
    		fm = getFragmentManager();
    	}
    	FragmentTransaction transaction = fm.beginTransaction();
    	titleFragment = 
    			(CommonTopFragment)fm.findFragmentById(R.id.top_org_header);			    	
    	boolean viewLocation = false;
		switch (v.getId()) {
		case R.id.btn_org_main:
	        if(mOrgDetailBody==null){
	        	mOrgDetailBody = new OrgDetailFragment();
	        }
	        titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
			addBackBtnStepLength();
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_FAVOR);
	        if( mOrgDetailBody.isAdded()){
	        	Log.d(LexueOrgActivity.TAG,"Show() mOrgDetailBody");
	        	transaction.show( mOrgDetailBody);
	        }else{
	        	transaction.replace(R.id.id_org_content, mOrgDetailBody);
	        }
	        checkedForFavor();
			break;
		case R.id.btn_org_course:
	        if(mOrgCourseBody==null){
	        	mOrgCourseBody = new OrgCourseFragment();
	        }
			titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
			addBackBtnStepLength();
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
	        if(mOrgCourseBody.isAdded()){
	        	Log.d(LexueOrgActivity.TAG,"Show() mOrgCourseBody");
	        	transaction.show(mOrgCourseBody);
	        }else{
	        	transaction.replace(R.id.id_org_content, mOrgCourseBody);
	        }
			break;
		case R.id.btn_org_teacher:
	        if(mTeacherListBody==null){
	        	mTeacherListBody = new OrgTeacherListFragment();
	        }
			titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
			addBackBtnStepLength();
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
	        if(mTeacherListBody.isAdded()){
	        	Log.d(LexueOrgActivity.TAG,"Show() mTeacherListBody");
	        	transaction.show(mTeacherListBody);
	        }else{
	        	transaction.replace(R.id.id_org_content, mTeacherListBody);
	        }
			break;
		case R.id.btn_org_news:			
	        if(mOrgNewsListBody==null){
	        	mOrgNewsListBody = new OrgNewsListFragment();
	        }
			titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
			addBackBtnStepLength();
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
	        if(mOrgNewsListBody.isAdded()){
	        	Log.d(LexueOrgActivity.TAG,"Show() mOrgNewsListBody");
	        	transaction.show(mOrgNewsListBody);
	        }else{
	        	transaction.replace(R.id.id_org_content, mOrgNewsListBody);
	        }
			break;			
		case R.id.btn_org_location_link:
			if(mOrgLocationBody==null){
	        	mOrgLocationBody = new OrgLocationFragment();
	        }
			titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
			addBackBtnStepLength();
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
			titleFragment.changeText(getResources()
					.getText(R.string.org_location).toString());	
			viewLocation=true;
	        if(mOrgLocationBody.isAdded()){
	        	Log.d(LexueOrgActivity.TAG,"Show() mOrgLocationBody");
	        	transaction.show(mOrgLocationBody);
	        }else{
	        	transaction.replace(R.id.id_org_content, mOrgLocationBody);
	        }
			break;
		default:
			break;
		}
		// Location views get an unnamed entry. Otherwise VISIT_ENTRY_FROM picks the name, e.g. 1
		// (opened from the org list) gives orgDetailsFragment and 0 gives orgRecommendedFragment.
		// For 3, the transaction is committed without a back stack entry.
		if(viewLocation==true){
			transaction.addToBackStack(null);
		}else if(VISIT_ENTRY_FROM==2){
			transaction.addToBackStack(
					LexueOrgActivity.COURSE_FOLLOWED_FRAGMENT_NAME_FLAG);
		}else if(VISIT_ENTRY_FROM==1){
			transaction.addToBackStack(
					LexueOrgActivity.ORG_DETAIL_FRAGMENT_NAME_FLAG);
		}else if(VISIT_ENTRY_FROM==0){
			transaction.addToBackStack(
					LexueOrgActivity.ORG_RECOMM_FRAGMENT_NAME_FLAG);
		}
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved, at the cost of the change being lost if the activity is later restored from that
		// state.
		transaction.commitAllowingStateLoss();
    }
    
    @Override
    public void onOrgFavorOrAddShowBtnClick(View v) {
    	InstitutionDao idao = new InstitutionDao(this);
    	Map<String,InstitutionInfo> imap = idao.getFavorInstitution();
    	if(imap.containsKey(mOrgAddressId)){
    		Toast.makeText(this, "已经收藏该机构！", Toast.LENGTH_LONG).show();
    	}else{
    		if(fm==null){
    			fm = getFragmentManager();
    		}
    		fm.beginTransaction();
    		titleFragment = 
    				(CommonTopFragment)fm.findFragmentById(R.id.top_org_header);			
    		
    		InstitutionInfo insInfo = new InstitutionInfo();
    		insInfo.setOrgId(mOrgId);
    		insInfo.setOrgAddressId(mOrgAddressId);
    		insInfo.setOrgName(mOrgName);
    		insInfo.setLogoURL(mOrgLogoURL);
    		insInfo.setOrgCurr(mCourseType);
    		insInfo.setOrgAddress(mOrgAddress);
    		idao.saveFavorSchool(insInfo);
    		titleFragment.setFavor(R.drawable.lx_icon_favorite_add);
    		Toast.makeText(this, "成功收藏机构，在设置>我的收藏查阅！", Toast.LENGTH_LONG).show();
    	}
    }
    
	/**
	 * Puts the organisation name in the header title; while mOrgName is still null, the title is
	 * left as it is.
	 */
	public void setHeaderOrgName(){
		if(fm==null){
			fm = getFragmentManager();
		}
		titleFragment = 
			(CommonTopFragment)fm.findFragmentById(R.id.top_org_header);
		if(mOrgName!=null){
			titleFragment.changeText(mOrgName);
		}
	}
	
	/**
	 * Maps one teacher JSON object to an InsTeacherListInfo. If any key read with getString is
	 * missing, the call throws, and the method returns null rather than a partly filled object;
	 * only authInfo is optional and defaults to an empty string.
	 */
	public InsTeacherListInfo getTeacherInfoFromJson(JSONObject obj) {

		InsTeacherListInfo orgTeacherListInfo = new InsTeacherListInfo();
		try {

			orgTeacherListInfo.setTeacherId(obj.getString("teacherId"));
			orgTeacherListInfo.setTeacherName(obj.getString("teacherName"));
			orgTeacherListInfo.setImgURL(obj.getString("portrait"));

			orgTeacherListInfo.setCourseCnt(obj.getString("classCount"));
			String exp = obj.getString("workTime");
			if(exp!=null && exp.length()>0){
				// A non-empty value gets the year suffix, e.g. "5" becomes "5年"; an empty one is
				// stored unchanged.
				exp=exp+"年";
			}
			orgTeacherListInfo.setYearExp(exp);
			orgTeacherListInfo.setTeacherExpertise(obj.getString("specialty"));
			String graduate = obj.getString("graduateSchool");
			// An empty school is replaced with a not-provided placeholder.
			if(graduate==null||graduate.length()==0){graduate ="暂无提供";}
			orgTeacherListInfo.setGraduateSchool(graduate);

			String nation = obj.getString("nationality");
			// "中国" and an empty value both store an empty nationality; any other country is kept
			// as given.
			if("中国".equals(nation)||nation.length()<=0){
				orgTeacherListInfo.setNationality("");
			}else{
				orgTeacherListInfo.setNationality(nation);				
			}
			
			orgTeacherListInfo.setLoveCnt(obj.getString("praiseNumb"));
			orgTeacherListInfo.setImgURL(obj.getString("portrait"));
			
			String teacherDesc = obj.getString("teacherDesc");
			// Only an exact empty string is replaced; a description of spaces is kept as it is.
			if("".equals(teacherDesc)){teacherDesc = "暂未提供...";}
			orgTeacherListInfo.setTeacherDesc(teacherDesc);
			orgTeacherListInfo.setSchoolName(obj.getString("schoolName"));
			
			if(obj.has("authInfo")){
				orgTeacherListInfo.setAuthInfo(obj.getString("authInfo"));
			}else{
				orgTeacherListInfo.setAuthInfo("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 
		return orgTeacherListInfo;
	}
	
}
