/*
 * Wraps the backend user services. Each method puts a serviceFunction and its arguments in a JSON
 * object and sends it through LexueBackendCaller with the fixed terminal id and the userServices
 * service name. It then hands the response to JSONHelper.getResultObj, where null means failure.
 * Successful responses are read with getString, which throws when a field is absent, and that
 * exception is treated as failure too. Login, nickname and password calls also write into the
 * current user info held by LexueApplication, under the key constants declared here.
 */
package com.dradetra.istudy.service;

import android.util.Log;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.bean.LexueUser;
import com.dradetra.istudy.util.JSONHelper;
import com.dradetra.istudy.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LexueBackendHelper {

	public static final String LXLS_LOGIN_USER = "lxlsLoginId";
	public static final String LXLS_LOGIN_PWD = "lxlsLoginPwd";
	public static final String LXLS_USER_ID = "lxlsUserId";
	public static final String LXLS_USER_LAT = "lxlsUserLatitude";
	public static final String LXLS_USER_LONG = "lxlsUserLongitude";
	public static final String LXLS_USER_LOC = "lxlsUserLocation";
	
	public static final String IM_USER_NAME = "imUsername";
	public static final String IM_USER_PWD = "imPassword";
	public static final String IM_NICK_NAME = "imNickname";
	public static final String IM_AVATAR_URL = "imAvatarURL";

	public static final String LXLS_KIDS_MAP = "lxlsKidsMap";
	public static final String LXLS_USER_TYPE = "lxlsUserType";
	
	private static final String TAG = "LexueBackendHelper";
	/**
	 * Last errorInfo text from a failed login; successful calls do not clear it, so it may
	 * describe an earlier failure.
	 */
	private static String mErrorCode = null;
	
	public static String getErrorCode(){
		return mErrorCode;
	}

	/**
	 * Returns null on failure. With onlyKids true, only the userClass value is stored in the
	 * application's current user info and an empty map is returned. Otherwise a map of login,
	 * location, IM and type fields plus the kids entry is returned and saved as the current user.
	 */
	public static Map getLoginUserInfo(String userName,String password,boolean onlyKids) {
		Map result = new HashMap();
		//定义请求参数json对象
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "login");
			parjson.put("userName",userName);
			// The backend receives the password passed through MD5.encryptByMD5Twice; the map
			// filled below keeps the password as given.
			parjson.put("password", MD5.encryptByMD5Twice(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String retStr = LexueBackendCaller.DoRequst("112233445566","userServices", parjson.toString());
		
		try {
			JSONObject resobj = JSONHelper.getResultObj(retStr);
			if (resobj == null) {
				// On failure the raw response is parsed as a plain map to pull out errorInfo for
				// getErrorCode.
				Map map = JSONHelper.jsonToMap(retStr);
				if(map != null && map.get("errorInfo") != null){
					mErrorCode = map.get("errorInfo").toString();
					Log.d(TAG, mErrorCode);
				}
				result = null;
			} else {
				if(!onlyKids){
					
					// 取返回的JSON数据
					String userid = resobj.getString("userId");
					String longStr = resobj.getString("longitude");
					String latStr = resobj.getString("latitude");
					String imUserName = resobj.getString("imUserName");
					String imPwd = resobj.getString("imPassword");
					String imUserNick = resobj.getString("nickName");
					String imAvatarUrl = resobj.getString("portrait");
					// An empty portrait falls back to a fixed default image.
					if(imAvatarUrl == null || imAvatarUrl.length() == 0) imAvatarUrl = "http://203.0.113.10/imgCache/teacher/7fae7bebcd294a229a546474b4fc54ba.jpg";
					String locStr = resobj.getString("address");
					String userType = resobj.getString("userType");
					
					result.put(LXLS_LOGIN_USER, userName);
					result.put(LXLS_LOGIN_PWD, password);
					result.put(LXLS_USER_ID, userid);
					result.put(LXLS_USER_LONG, longStr);
					result.put(LXLS_USER_LAT, latStr);
					result.put(LXLS_USER_LOC, locStr);
					result.put(IM_USER_NAME, imUserName);
					result.put(IM_USER_PWD, imPwd);
					result.put(IM_NICK_NAME, imUserNick);
					result.put(IM_AVATAR_URL, imAvatarUrl);
					result.put(LXLS_USER_TYPE, userType);

				}
				//取小孩信息
				String clzStr = resobj.getString("userClass");
				// userClass is read in both modes; if it is absent, getString has already thrown,
				// result becomes null and nothing is saved.
				Log.d(TAG, clzStr);
				
				if(onlyKids){
					 LexueApplication.getInstance().setCurrentUserInfo(LXLS_KIDS_MAP, clzStr);
				}else{
					// Reached only after every field has been read, so a partial response never
					// replaces the saved user.
					result.put(LXLS_KIDS_MAP, clzStr);					
					//设置当前的usermap
					LexueApplication.getInstance().saveCurrentUserInfo(result);
					LexueApplication.getInstance().resetCurrentUserMap();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Sends the file at localImgUri as a multipart upload and returns true only when a result
	 * object comes back; nothing else in the response is inspected.
	 */
	public static boolean uploadImAvatar(String userid,String localImgUri) {
				
		boolean result = false;

		JSONObject parjson = new JSONObject();
		try {
			parjson.put("id", userid);
			parjson.put("serviceFunction", "updateUserPortrait");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequstAvatar("112233445566","userServices", parjson.toString(),localImgUri);
	
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		try {
			JSONObject resobj = JSONHelper.getResultObj(retStr);
			if (resobj == null) {
				result = false;
			} else {
				
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * On success it also stores the new nickname in the current user info, so local state changes
	 * only after the backend accepts it.
	 */
	public static boolean updateImNick(String userid,String nickName) {
		boolean result = false;

		JSONObject parjson = new JSONObject();
		try {
			parjson.put("id", userid);
			parjson.put("nickName", nickName);
			parjson.put("serviceFunction", "updateUserInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566","userServices", parjson.toString());
	
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		try {
			JSONObject resobj = JSONHelper.getResultObj(retStr);
			if (resobj == null) {
				result = false;
			} else {
				
				//设置brandNewImNickname
				LexueApplication.getInstance().setCurrentUserInfo(IM_NICK_NAME, nickName);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null on success and an error message otherwise: one fixed text when no result object
	 * arrives, the server's message when status is fail, and another fixed text on any exception.
	 * Any status other than fail counts as success and stores newPwd as given in the current user
	 * info. A missing status field throws and yields the exception text.
	 */
	public static String changeUserPwd(String userid,String oldPwd,String newPwd) {
		
		String result = null;
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("id", userid);
			parjson.put("oldPwd", MD5.encryptByMD5Twice(oldPwd));
			parjson.put("newPwd", MD5.encryptByMD5Twice(newPwd));
			parjson.put("serviceFunction", "updatePwd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String retStr = LexueBackendCaller.DoRequst("112233445566","userServices", parjson.toString());
	
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		try {
			JSONObject resobj = JSONHelper.getResultObj(retStr);
			if (resobj == null) {
				result = "发生错误";
			} else {
				String status = resobj.getString("status");
				if("fail".equals(status)){
					result = resobj.getString("message");
				}else{
					// 更新到当前客户信息
					LexueApplication.getInstance().setCurrentUserInfo(LXLS_LOGIN_PWD, newPwd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "未知错误";
		}

		return result;		
	}
	
	/**
	 * Looks up a user by phone number via getImByPhone and returns their IM name, nickname and
	 * avatar, with the same default avatar as login. It returns null on failure or on a missing
	 * field.
	 */
	public static LexueUser searchUserByName(String userName) {
		
		LexueUser target = new LexueUser();
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getImByPhone");
			parjson.put("phoneNumb", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566","userServices", parjson.toString());
	
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		try {
			JSONObject resobj = JSONHelper.getResultObj(retStr);
			if (resobj == null) {
				target = null;
			} else {
				
				target.setImUsername(resobj.getString("imUserName"));
				target.setImNickname(resobj.getString("nickName"));
				String imAvatarUrl = resobj.getString("portrait");
				if(imAvatarUrl == null || imAvatarUrl.length() == 0) imAvatarUrl = "http://203.0.113.10/imgCache/teacher/7fae7bebcd294a229a546474b4fc54ba.jpg";
				target.setImAvatarUrl(imAvatarUrl);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			target = null;
		}
		
		return target;		
	}
	
	/**
	 * Looks up a user by IM id. Unlike searchUserByName it reads the IM name from userName, also
	 * sets userType, and keeps an empty portrait as it is.
	 */
	public static LexueUser searchUserByIm(String imId) {
		
		LexueUser target = new LexueUser();
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getUserInfoByChoice");
			parjson.put("im", imId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566","userServices", parjson.toString());
	
		Log.i(TAG, "JSON RESULT:" + retStr);
		
		try {
			JSONObject resobj = JSONHelper.getResultObj(retStr);
			if (resobj == null) {
				target = null;
			} else {
				
				target.setUserType(resobj.getString("userType"));
				target.setImUsername(resobj.getString("userName"));
				target.setImNickname(resobj.getString("nickName"));
				String imAvatarUrl = resobj.getString("portrait");
				target.setImAvatarUrl(imAvatarUrl);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			target = null;
		}
		
		return target;		
		
	}
}
