/*
 * Defines integer codes from 100 to 132, one value per constant with no gaps or repeats, so code
 * that compares or switches on them never confuses two. Message codes and request codes share this
 * single sequence.
 */
package com.dradetra.istudy.service;

public class UIHandlerMessage {
	// 判断类登录等操作的返回码
	public static final int TOKEN_ACCOUNT_ERROR = 100;
	public static final int MSG_NO_NEW_VERSION = 101;
	public static final int MSG_HAVE_NEW_VERSION = 102;
	public static final int SET_PORTRAIT = 103;
	//后台登录完成
	public static final int BACKGROUND_LOGIN_FINISH = 104;
	/**
	 * Request codes sit in the same numbering as message codes, so the two kinds never share a
	 * value.
	 */
	public static final int  USERINFO_REQUESTCODE= 105;
	public static final int USERINFO_LOGOUT_CODE = 106;
	//webview页面里面按返回键，调用js返回方法
	public static final int UI_FINISH_JSBACKCALL = 107;
	public static final int colletionRequestCode = 108;

	//加载，刷新Tab键，首页状态图
	public static final int LOAD_HOMEPAGE = 109;	
	//AD 数据就绪
	public static final int AD_DATA_READY = 110;
	//login request code
	public static final int LoginRequestCode = 111;
	//messae login REQUEST
	public static final int messaeLoginRequestCode = 112;
	public static final int assistantLoginRequestCode = 113;
	//拍照和相册选照
	public static final int  PHOTO_PICKED_WITH_DATA = 114;
	//定位回调
	public static final int  LOCATION_CALLBACK = 115;
	public static final int SERVER_RETURN_TOKENINFO = 116;
	//七牛返回的进度
	public static final int QINIU_RETURN_UPLOADPERCENT = 117;
	
	public final static int GET_USER_LOCATION = 118;
	public final static int UPLOAD_SUCCESS = 119;
	public final static int CLEAR_CACHE = 120;
	public final static int NEED_TOAST_ERROR_MESSAGE = 121;
	public final static int PORTRAIT_DOWNLOAD_SUCCESS = 122;
	public final static int PLAZA_MORE_DATA_READY = 123;
	public final static int reporterLoginRequestCode = 124;
	public final static int PLAZA_GRIDLIST_READY = 125;
	public final static int PLAZA_ARRAYLIST_READY = 126;
	public final static int PLAZA_AD_READY = 127;
	public final static int PLAZA_CLOSE_REFRESH = 128;
	public final static int WEBVIEW_SET_TITLE = 129;
	public final static int WEBVIEW_COMPLETE = 130;
	public final static int RICHSCAN_RETURN = 131;
	/**
	 * This is the highest value in use; a new constant takes 133 to keep every code unique.
	 */
	public final static int APPLIST_GET_LIST_READY = 132;
}
