/*
 * Holds app-wide state for the whole process and sets up shared services at startup. onCreate
 * stores this instance in the static fields read through getInstance and applicationContext, sets
 * up the global image loader, then starts the chat SDK helper. The current user's details live in
 * a private preferences file named by CURR_USER_INFO_FILE. currentUserMap is a lazily filled
 * in-memory copy of that file, so writes go to both, and logout clears the file but keeps the
 * login id. The other fields are plain flags and list positions that screens set and read back.
 */
package com.dradetra.istudy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.HXApplication;
import com.easemob.chatuidemo.domain.User;
import com.dradetra.istudy.service.QiNiuCloudStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class LexueApplication extends HXApplication {
	private static final String TAG = "LexueApplication";
	
	public static Context applicationContext;
	private static LexueApplication instance;
	
	public static String currentUserNick = "";
	
	/**
	 * One shared helper that contact-list access, logout and SDK startup all go through.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	// login user name
	public final String PREF_USERNAME = "username";
	
	public final String CURR_USER_INFO_FILE = "CURR_USER";
	
	public static final boolean OL_PYMT_IND = false; //Online payment switch: true-yes, false-no
	/**
	 * 七牛对象存储服务
	 */
	private QiNiuCloudStorage cloudStorgage;
	
	private Map<String, String> currentUserInfo;
	
	/**
	 * 当前用户 map
	 */
	private HashMap<String, Object> currentUserMap;
	
	/**
	 * 机构列表-机构当前页
	 */
	private int orgListCurrentPage = 0;
	
	/**
	 * 机构列表-从机构信息界面退回，作为flag
	 */
	private int backFromOrgDetail = -1;
	
	/**
	 * 机构列表-从机构信息界面退回，作为机构ListView当前滚动位置
	 */
	private int orgListPosition = 0;
	
	/**
	 * 登录失败/验证时是否被点击
	 */
	private boolean isBackClickedFromHX = false;
	
	/**
	 * 用户登录时点击取消按钮
	 */
	private boolean cancelLogin = false;
	
	/**
	 * 七牛对象存储服务
	 */
	public QiNiuCloudStorage getCloudStorageService(){
		// Created on first use and reused after that, so every caller shares one storage object.
		if(cloudStorgage == null){
			cloudStorgage = new QiNiuCloudStorage();
		}
		
		return cloudStorgage;
	}
	
	/**
	 * 获取机构ListView当前滚动位置
	 */
	public int getOrgListPosition() {
		return orgListPosition;
	}

	/**
	 * 设置机构ListView当前滚动位置
	 * @param orgListPosition
	 */
	public void setOrgListPosition(int orgListPosition) {
		this.orgListPosition = orgListPosition;
	}

	/**
	 * 从机构详情返回，作为标识
	 */
	public int getBackFromOrgDetail() {
		return backFromOrgDetail;
	}

	/**
	 * 从机构详情返回，作为标识
	 * @param backFromOrgDetail
	 */
	public void setBackFromOrgDetail(int backFromOrgDetail) {
		this.backFromOrgDetail = backFromOrgDetail;
	}

	/**
	 * 获取机构列表当前页
	 */
	public int getOrgListCurrentPage() {
		return orgListCurrentPage;
	}

	/**
	 * 设置机构列表当前页
	 * @param orgListCurrentPage
	 */
	public void setOrgListCurrentPage(int orgListCurrentPage) {
		this.orgListCurrentPage = orgListCurrentPage;
	}

	/**
	 * 用户登录时点击取消按钮
	 */
	public boolean isCancelLogin() {
		return cancelLogin;
	}

	/**
	 * 设置用户取消登录
	 * @param cancelLogin
	 */
	public void setCancelLogin(boolean cancelLogin) {
		this.cancelLogin = cancelLogin;
	}

	public boolean isBackClickedFromHX(){
		return isBackClickedFromHX;
	}
	
	public void setBackClickedFromHX(boolean isBackClickedFromHX){
		this.isBackClickedFromHX = isBackClickedFromHX;
	}
	
	/**
	 * 获取当前用户信息
	 * @param key
	 */
	public String getCurrentUserInfo(String key){
		// The cache is filled from the preferences file only when it is null or empty, so a reset
		// or a fresh process reloads from disk.
		if(currentUserMap == null || currentUserMap.isEmpty()){
			currentUserMap = (HashMap<String, Object>) getCurrentUserInfo();
		}
		
		if(currentUserMap == null || currentUserMap.isEmpty()){
			return null;
		}
		// The key's stored value must be a String; values saved as Boolean, Integer, Float or Long
		// by saveCurrentUserInfo would not match this cast.
		return (String) currentUserMap.get(key);
	}
	
	/**
	 * 设置当前用户信息
	 * @param key
	 * @param value
	 */
	public void setCurrentUserInfo(String key, String value){
		// A map created here holds only keys set from now on, and getCurrentUserInfo(key) will not
		// reload the file while the map is non-empty.
		if(currentUserMap == null){
			currentUserMap = new HashMap<String, Object>();
		}
		
		currentUserMap.put(key, value);
		// Written through to the file at once so the value outlives the process.
		updatePrefUserInfo(key, value);
	}
	
	/**
	 * 重置或清空currentUserMap
	 */
	public void resetCurrentUserMap(){
		currentUserMap = null;
	}
	
	private SharedPreferences mPreferences;
	
	//指示用户是否直接点击了Android底部返回键
	private boolean isLeftBackBtn = false;
	
	public boolean isLeftBackBtn() {
		return isLeftBackBtn;
	}

	public void setLeftBackBtnTrue() {
		this.isLeftBackBtn = true;
	}
	
	public void setLeftBackBtnFalse() {
		this.isLeftBackBtn = false;
	}
	
	private String localVersion;
	
	private boolean versionChecked = false;

	public boolean isVersionChecked() {
		return versionChecked;
	}

	public void setVersionChecked(boolean versionChecked) {
		this.versionChecked = versionChecked;
	}

	/**
	 * 主界面选中的tab
	 */
	public int currentMainTab = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before onInit below, which receives this context.
		applicationContext = this;
		instance = this;

		// Image loader failures are only logged, so a bad setup does not stop the chat SDK from
		// starting.
		try{
			//初始化Image Loader
	        //选项配置
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.lx_img_def_ishow)
	        .showImageOnFail(R.drawable.lx_img_def_ishow) //如果unable to load或者unable to decode image,则显示此图片
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .build();
	        
	        //加载器配置
	        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
	                .defaultDisplayImageOptions(options)
	                .discCacheSize(500 * 1024 * 1024) //磁盘缓存尺寸，500M
	                .discCacheFileCount(500) //最大文件缓存数量: 500
	                .writeDebugLogs() // 打印debug log
	                .build();
	        
	        
	        //全局初始化加载器
	        ImageLoader.getInstance().init(configuration);
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}

		hxSDKHelper.onInit(applicationContext);
	}

	/**
	 * PackageManager's lookup exception for an unknown package goes straight to the caller.
	 */
	public String getVersionName() throws Exception {  
		// 获取packagemanager的实例  
		PackageManager packageManager = getPackageManager();  
		// 获取当前应用的包信息  
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);  
		return packInfo.versionName;   
	}
	
	public static LexueApplication getInstance() {
		return instance;
	}

	@Override
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	@Override
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);

	}

	/**
	 * 退出登录
	 */
	@Override
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * 保存当前用户信息至SharedPreferences
	 * @param map
	 */
	public boolean saveCurrentUserInfo(Map<String, Object> map) {
		// Also sets mPreferences, which updatePrefUserInfo and getCurrentUserInfo reuse
		// afterwards.
		mPreferences = this.getSharedPreferences(CURR_USER_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		
		// Entries whose value is null or another type match no branch and are silently left out;
		// existing keys not in the map are kept.
		for(Map.Entry<String, Object> entry: map.entrySet()){
			String key = entry.getKey();
			Object value = entry.getValue();
			if(value instanceof Boolean){
				Boolean boolVal = (Boolean)value;
				editor.putBoolean(key, boolVal);
			}else if(value instanceof Integer){
				Integer intVal = (Integer)value;
				editor.putInt(key, intVal);
			}else if(value instanceof Float){
				Float floatVal = (Float)value;
				editor.putFloat(key, floatVal);
			}else if(value instanceof Long){
				Long longVal = (Long)value;
				editor.putLong(key, longVal);
			}else if(value instanceof String){
				String stringVal = (String)value;
				editor.putString(key, stringVal);
			}
		}
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * 将单个key/value存储至SharedPreferences
	 * @param key
	 * @param value
	 */
	public void updatePrefUserInfo(String key, String value){
		if(mPreferences == null){
			mPreferences = this.getSharedPreferences(CURR_USER_INFO_FILE, Context.MODE_APPEND);
		}
		// Always stored as a String, matching the cast in getCurrentUserInfo(key).
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 获取当前用户信息集合
	 */
	public Map<String, ?> getCurrentUserInfo() {
		if(mPreferences == null){
			mPreferences = this.getSharedPreferences(CURR_USER_INFO_FILE, Context.MODE_APPEND);
		}

		return mPreferences.getAll();
	}

	/**
	 * 退出登录后，清除当前用户信息
	 */
	public void clearCurrentUserInfo(){
		// Read before the file is cleared so the login id can be written back afterwards; if it
		// was absent it stays null and saveCurrentUserInfo skips it.
		String lxlsLoginId = getCurrentUserInfo("lxlsLoginId");
        if(mPreferences == null){
        	mPreferences = this.getSharedPreferences(CURR_USER_INFO_FILE, Context.MODE_APPEND);
        }
        
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.commit();
        
        HashMap<String, Object> userMap = new HashMap<String, Object>();
        userMap.put("lxlsLoginId", lxlsLoginId);
        
        saveCurrentUserInfo(userMap);
        
        //重置当前用户信息集合
        currentUserMap = null;
        
	}
	
}
