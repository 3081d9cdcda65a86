/*
 * Hosts the app's main screen: a top header fragment, a bottom tab bar and a content area whose
 * body fragment is swapped as the user picks tabs, opens detail pages or sets a reference
 * location. onCreate builds the four tab bodies with their matching header titles, starts a
 * background request for home page data and, once per application run, a version check whose
 * Handler may offer an APK download and install. Tab indexes double as login request codes, so a
 * login result reaching onActivityResult reopens the tab that asked for it. Detail and location
 * pages go on the back stack, which the Back key pops before its press-twice-to-exit rule applies.
 */
package com.dradetra.istudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.dradetra.istudy.adapter.AdapterItemClickHelper;
import com.dradetra.istudy.bean.Advertise;
import com.dradetra.istudy.bean.CurrType;
import com.dradetra.istudy.bean.InsRecommendInfo;
import com.dradetra.istudy.fragment.ChangeLocationFragment;
import com.dradetra.istudy.fragment.ChatFragment;
import com.dradetra.istudy.fragment.CommonBottomFragment;
import com.dradetra.istudy.fragment.CommonTopFragment;
import com.dradetra.istudy.fragment.DetailContentViewerFragment;
import com.dradetra.istudy.fragment.MainContentFragment;
import com.dradetra.istudy.fragment.ShowFragment;
import com.dradetra.istudy.fragment.StudyBaseFragment;
import com.dradetra.istudy.fragment.StudyNotifyFragment;
import com.dradetra.istudy.fragment.StudySummaryFragment;
import com.dradetra.istudy.ishow.activity.LexueNewShowActivity;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.JSONHelper;
import com.dradetra.istudy.version.DownloadManager;
import com.dradetra.istudy.version.UpdateVersionInfo;
import com.dradetra.istudy.version.VersionHandler;
import com.dradetra.istudy.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LexueMainActivity extends Activity implements
		CommonBottomFragment.CommonBottomBtnClickListener,
		MainContentFragment.MainFragmentLocAndOrgClickListener,
		AdapterItemClickHelper,
		StudyBaseFragment.StudyHeaderBtnClickListener,
		CommonTopFragment.OrgFavorAddShowBtnClickListener {
	protected static final String TAG = "LexueMainActivity";
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at the instance being
	 * destroyed, so a newer instance keeps its reference.
	 */
	public static LexueMainActivity mainActivityInstance = null;

	/**
	 * These codes are also tab indexes into fragments and headerTitleResId: 0 main, 2 study, 3
	 * show; index 1 is chat, which has no constant here.
	 */
	public static final int ACTION_MAIN_LOGIN = 0;
	public static final int ACTION_ISTUDY_LOGIN = 2;
	public static final int ACTION_ISHOW_LOGIN = 3;
	
	public static final int ACTION_ISHOW_UPLOAD = 1000;
	/**
	 * Pending file-chooser callback, answered and cleared in onActivityResult when the
	 * ACTION_ISHOW_UPLOAD request returns.
	 */
	public ValueCallback mUploadMessage;

	/**
	 * Tab bodies in tab-index order; headerTitleResId holds each tab's title at the same index, so
	 * the two arrays must stay the same length and order.
	 */
	private Fragment[] fragments;

	private int[] headerTitleResId;

	private Context mContext;
	private LexueApplication app;

	private MainContentFragment mMainBody;
	private ChatFragment mChatBody;
	private DetailContentViewerFragment mDetailContentBody;
	private StudyNotifyFragment mStudyBody;
	private ShowFragment mShowBody;

	private FragmentManager fm;

	private CommonBottomFragment mBottomBtns;
	private CommonTopFragment titleFragment;
	private long mExitTime;

	private String mUserLongitudeStr;
	private String mUserLatitudeStr;

	// 首页数据在后台取得，到达前为空列表
	private List<Advertise> advertiseList = new ArrayList<Advertise>();
	private List<CurrType> currTypeList = new ArrayList<CurrType>();
	private List<InsRecommendInfo> recommendSchoolList = new ArrayList<InsRecommendInfo>();

	public String getUserLongitudeStr() {
		return mUserLongitudeStr;
	}

	public void setUserLongitudeStr(String mUserLongitudeStr) {
		this.mUserLongitudeStr = mUserLongitudeStr;
	}

	public String getUserLatitudeStr() {
		return mUserLatitudeStr;
	}

	public void setUserLatitudeStr(String mUserLatitudeStr) {
		this.mUserLatitudeStr = mUserLatitudeStr;
	}

	/**
	 * Returns the live list, which onProgressUpdate replaces with a new instance when data
	 * arrives, so callers should fetch it again rather than keep an old reference.
	 */
	public List getAdvertiseList() {
		return advertiseList;
	}

	public void setAdvertiseList(List advertiseList) {
		this.advertiseList = advertiseList;
	}

	public List getCurrTypeList() {
		return currTypeList;
	}

	public void setCurrTypeList(List currTypeList) {
		this.currTypeList = currTypeList;
	}

	public List getRecommendSchoolList() {
		return recommendSchoolList;
	}

	public void setRecommendSchoolList(List recommendSchoolList) {
		this.recommendSchoolList = recommendSchoolList;
	}

	private String detailContentURL;

	public String getDetailContentURL() {
		return detailContentURL;
	}

	@Override
	public void onClick(View item, View widget, String url) {
		// Kept for getDetailContentURL, so the URL must be stored before the detail fragment is
		// shown.
		detailContentURL = url;

		if (fm == null) {
			fm = getFragmentManager();
		}

		FragmentTransaction transaction = fm.beginTransaction();

		titleFragment = (CommonTopFragment) fm
				.findFragmentById(R.id.top_header);

		if (mDetailContentBody == null) {
			mDetailContentBody = new DetailContentViewerFragment();
		}

		// The header switches to a back icon with no right button and the details title, since
		// this page sits on the back stack above the tab body.
		titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
		titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
		titleFragment.changeText(getResources().getText(
				R.string.org_new_details_title).toString());

		if (mDetailContentBody.isAdded()) {
			Log.d(TAG, "Show() mDetailContentBody");
			transaction.show(mDetailContentBody);
		} else {
			transaction.replace(R.id.id_content, mDetailContentBody);
		}
		// Back-stack entry lets onKeyDown pop back to the previous body instead of starting the
		// exit prompt.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void setUploadMessage(ValueCallback uploadMessage){
		mUploadMessage = uploadMessage;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		if(requestCode == ACTION_ISHOW_UPLOAD){
			if(mUploadMessage != null){
				// A cancelled pick or missing intent still delivers null, so the waiting callback
				// always receives an answer; clearing it afterwards makes each callback used only
				// once.
				Uri result = intent == null || resultCode != RESULT_OK ? null
						: intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}else if(requestCode == ACTION_ISTUDY_LOGIN && resultCode == RESULT_OK){
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
			setFragmentContent(requestCode);
		}else if(requestCode == ACTION_ISHOW_LOGIN && resultCode == RESULT_OK){
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
			setFragmentContent(requestCode);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存到静态变量中
		mainActivityInstance = this;
		setContentView(R.layout.lx_activity_main);

		mContext = this;

		try {
			// Applies on API levels above 14; disk writes and network use on the main thread are
			// only logged, but a leaked SQLite object kills the process because of penaltyDeath.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				StrictMode
						.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
								.detectDiskWrites().detectNetwork()
								.penaltyLog().build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects().penaltyLog()
						.penaltyDeath().build());

			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		init();
		findView();
		// 通过后台检查版本更新信息
		if(!LexueApplication.getInstance().isVersionChecked()){
			try {
				String path = getResources().getString(R.string.url_server);
				localVersion = LexueApplication.getInstance().getVersionName();
				cv = new VersionHandler.CheckVersionTask(handler, path, localVersion);
				new Thread(cv).start();
				LexueApplication.getInstance().setVersionChecked(true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	VersionHandler.CheckVersionTask cv;
	private String localVersion;
	private UpdateVersionInfo info;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// What 1 reads the version info held by cv and offers the update; what 4 is sent by
			// the download thread in downLoadApk when fetching or installing fails.
			switch (msg.what) {
			case 1:
				info = cv.getVersionInfo();
				showUpdataDialog();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), 
						"下载新版本失败，请稍候重试", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Must run only after info has been filled from cv, since the message text reads its version
	 * and description.
	 */
	protected void showUpdataDialog() {
		CustomDialog.Builder builer = new CustomDialog.Builder(LexueMainActivity.this);
		StringBuffer buff = new StringBuffer();
		buff.append("新版本号:" + info.getVersion()).append("\r\n");
		buff.append("主要改动：").append(info.getDescription());
		builer.setMessage(buff.toString());
		builer.setTitle("上哪儿学发布新版本了");
		builer.setPositiveButton("马上体验", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "下载apk,更新");
				downLoadApk();
			}
		});
		builer.setNegativeButton("稍候再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 关闭对话框
				dialog.dismiss();
			}
		});

		builer.create().show();
	}
	
	protected void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// Downloading runs off the main thread; the progress dialog is passed to the downloader
		// and dismissed on both success and failure.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownloadManager.getFileFromServer(info.getUrl(),
							pd);
					// Waits three seconds after the file is fetched before handing it to the
					// installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss(); // 下载失败也关闭进度条对话框
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The package-archive MIME type makes the system package installer handle the downloaded
		// file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void findView() {
		setDefaultFragment();
	}

	/**
	 * Restores the body, title and header buttons for app.currentMainTab; also called from
	 * onRestart so returning to the activity redraws the saved tab.
	 */
	private void setDefaultFragment() {
		if (fm == null) {
			fm = getFragmentManager();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		
		// Chat (tab 1) opens a separate activity and has no body in this content area, and a
		// cancelled login should not leave a login-only tab selected, so both cases fall back to
		// the main tab 0.
		if (LexueApplication.getInstance().isCancelLogin() || app.currentMainTab == 1) {
			LexueApplication.getInstance().setCancelLogin(false);
			app.currentMainTab = 0;
		}
		// The title is set before setHeaderBtnImage, so for tab 2 the fixed text set there
		// replaces this resource title.
		titleFragment.changeText(getResources().getText(
				headerTitleResId[app.currentMainTab]).toString());
		// An already attached body is only shown; otherwise it replaces whatever occupies the
		// content area.
		if (fragments[app.currentMainTab].isAdded()) {
			Log.d(TAG, "Show() exist fragment body...");
			transaction.show(fragments[app.currentMainTab]);
		} else {
			transaction.replace(R.id.id_content,
					fragments[app.currentMainTab]);
		}
		setHeaderBtnImage(app.currentMainTab);
		mBottomBtns.setButton(-1);
		transaction.commit();
	}

	private void init() {
		app = (LexueApplication) getApplication();

		// The header fragment comes from the layout, so setContentView must run before init, as
		// onCreate orders it.
		titleFragment = (CommonTopFragment) getFragmentManager()
				.findFragmentById(R.id.top_header);

		// 主界面
		mMainBody = new MainContentFragment();
		// 聊天
		mChatBody = new ChatFragment();
		// 学习通知(老师公告、学生报名通知等)
		mStudyBody = new StudyNotifyFragment();
		// 我秀
		mShowBody = new ShowFragment();

		fragments = new Fragment[] { mMainBody, mChatBody, mStudyBody,
				mShowBody };
		headerTitleResId = new int[] { R.string.main_title, R.string.ichat_title,
				R.string.istudy_title, R.string.ishow_title };

		try {
			// Any failure while starting the home page request is only logged, leaving the three
			// home lists empty.
			setData();
		} catch (Exception e) {

			try {
				e.printStackTrace();
			} catch (Exception e2) {

			}

		}

	}

	private void setData() {

		// 有参考位置时按参考位置取首页数据，否则用默认位置
		String longitudeStr = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLongitude");
		String latitudeStr = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLatitude");
		// Only the longitude decides: with no saved longitude both coordinates fall back to the
		// fixed defaults, otherwise both saved strings are sent even if the latitude is empty.
		boolean noRefLoc = longitudeStr == null || longitudeStr.length() == 0;
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getHomePageInfo");
			parjson.put("longitude", noRefLoc ? "114.115223" : longitudeStr);
			parjson.put("latitude", noRefLoc ? "22.556932" : latitudeStr);
			// Asks for the first page of home data, starting at item 0 with at most 10 items.
			parjson.put("start", "0");
			parjson.put("limit", "10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		// 调发送请求方法：在后台线程中请求，结果在界面线程中解析(BackendRequestTask)
		new BackendRequestTask().execute(parjson.toString());

	}

	private class BackendRequestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// 调发送请求方法
			String retStr = LexueBackendCaller.DoRequst("112233445566",
					"itunService", params[0]);

			return retStr;
		}

		@Override
		protected void onPostExecute(String msg) {
			// Routes the response through onProgressUpdate, which does the parsing on the UI
			// thread.
			publishProgress(msg);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			String retStr = values[0];
			JSONObject resobj = JSONHelper.getResultObj(retStr);
			// Fresh lists are made before parsing, so a null result leaves all three empty, and a
			// JSON error part way keeps only the items parsed before it.
			advertiseList = new ArrayList<Advertise>();
			currTypeList = new ArrayList<CurrType>();
			recommendSchoolList = new ArrayList<InsRecommendInfo>();

			try {
				if (resobj != null) {

					JSONArray advertiseArray = resobj
							.getJSONArray("advertiseList");
					for (int i = 0; i < advertiseArray.length(); i++) {
						JSONObject obj = advertiseArray.getJSONObject(i);

						Advertise advertise = new Advertise();
						advertise.setContent(obj.getString("content"));
						advertise.setCreateTime(obj.getString("createTime"));
						advertise.setHomePageIconUrl(obj
								.getString("homePageIconUrl"));
						advertise.setId(obj.getString("id"));
						advertise.setTitle(obj.getString("title"));
						advertise.setUrl(obj.getString("url"));

						advertiseList.add(advertise);
					}

					JSONArray currTypeArray = resobj
							.getJSONArray("currTypeList");
					for (int i = 0; i < currTypeArray.length(); i++) {
						JSONObject obj = currTypeArray.getJSONObject(i);
						CurrType currType = new CurrType();
						currType.setClickNumb(obj.getString("clickNumb"));
						currType.setCurrName(obj.getString("currName"));
						currType.setId(obj.getString("id"));
						currType.setUrl(obj.getString("url"));

						currTypeList.add(currType);
					}

					JSONArray recommendSchoolArray = resobj
							.getJSONArray("recommendSchoolList");
					for (int i = 0; i < recommendSchoolArray.length(); i++) {
						JSONObject obj = recommendSchoolArray.getJSONObject(i);
						InsRecommendInfo recommendOrgInfo = new InsRecommendInfo();
						recommendOrgInfo.setId(obj.getString("id"));
						recommendOrgInfo.setLogoURL(obj
								.getString("schoolLog"));
						recommendOrgInfo.setName(obj.getString("schoolName"));
						recommendOrgInfo.setTrainArea(obj.getString("curr"));
						
						// 地址以"-"分隔，只保留最后两级拼接在一起
						String orgAddr = obj.getString("schoolAddr");
						// Worked example: "A-B-C" gives prefix "A-B" and tail "C", then the
						// prefix's last part "B" is joined to give "BC"; "A-B" gives "B"; a value
						// without "-" is kept as it is.
						int idx = orgAddr.lastIndexOf("-");
						if(idx!=-1){
							String orgPrefix = orgAddr.substring(0, idx);
							orgAddr = orgAddr.substring(idx+1);
							int idx2 = orgPrefix.lastIndexOf("-");
							if(idx2!=-1){
								orgAddr=orgPrefix.substring(idx2+1)+orgAddr;
							}
						}
						
						recommendOrgInfo.setSchoolArea(orgAddr);
						recommendOrgInfo.setSchoolAddrId(obj.getString("schoolAddrId"));
						recommendOrgInfo.setOrgLatitude(obj.getString("latitude"));
						recommendOrgInfo.setOrgLongitude(obj.getString("longitude"));

						recommendSchoolList.add(recommendOrgInfo);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 首页已显示时重建其视图，以显示到达的数据
			if (mMainBody.getView() != null) {
				getFragmentManager().beginTransaction().detach(mMainBody)
						.attach(mMainBody).commitAllowingStateLoss();
			}
		}

	}

	@Override
	public void onOrgFavorOrAddShowBtnClick(View v) {

		Intent addShowIntent = null;
		addShowIntent = new Intent(this, LexueNewShowActivity.class);
		startActivity(addShowIntent);
	}

	@Override
	public void onStudyHeaderBtnClick(View v) {
		if (fm == null) {
			fm = getFragmentManager();
		}

		FragmentTransaction transaction = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.btn_istudy_notify:
			// A new fragment is built on each click, so it replaces the content area and starts
			// from a fresh state.
			StudyNotifyFragment noticeFragment = new StudyNotifyFragment();
			if (noticeFragment.isAdded()) {
				Log.d(TAG, "Show() noticeFragment");
				transaction.show(noticeFragment);
			} else {
				transaction.replace(R.id.id_content, noticeFragment);
			}
			break;
		case R.id.btn_istudy_summary:
			StudySummaryFragment summaryFragment = new StudySummaryFragment();
			if (summaryFragment.isAdded()) {
				Log.d(TAG, "Show() summaryFragment");
				transaction.show(summaryFragment);
			} else {
				transaction.replace(R.id.id_content, summaryFragment);
			}
			break;
		default:
			break;
		}

		transaction.commit();
	}

	@Override
	public void onCommonBottomBtnClick(View v) {
		// Initialises the tab bodies and app reference if a click arrives before init has run.
		if(app == null)
			init();
		
		int index = ACTION_MAIN_LOGIN;

		switch (v.getId()) {
		case R.id.button_main:
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_SETTING);
			break;
		// Chat opens in its own activity; index 1 still reaches setFragmentContent, which skips
		// the body swap but updates the bottom bar.
		case R.id.button_ichat:	
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
		    index = 1;
			Intent intent = new Intent();
		  	intent.setClass(LexueMainActivity.this, MainActivity.class);
		  	intent.putExtra("fromMain", "N");
		  	startActivity(intent);
			break;
		case R.id.button_istudy:
			index = ACTION_ISTUDY_LOGIN;
			// Without a chat-service login, the login screen is started with the tab index as
			// request code and this method returns; onActivityResult finishes the switch after a
			// successful login.
			if (!DemoHXSDKHelper.getInstance().isLogined()) {
				Intent loginintent = new Intent(this, LoginActivity.class);
				loginintent .putExtra("fromMain", "Y");
			    startActivityForResult(loginintent,index);
				return;
			}
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
			break;
		case R.id.button_ishow:
			index = ACTION_ISHOW_LOGIN;
			if (!DemoHXSDKHelper.getInstance().isLogined()) {
				Intent loginintent = new Intent(this, LoginActivity.class);
				loginintent .putExtra("fromMain", "Y");		
                startActivityForResult(loginintent,index);
				return;
			}
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_ISHOW);
			break;

		default:
			break;
		}

		setFragmentContent(index);
	}
	
	/**
	 * Index is a tab index 0 to 3; index 1 only updates header buttons and the bottom bar, leaving
	 * the current body in place.
	 */
	private void setFragmentContent(int index){
		if (fm == null) {
			fm = getFragmentManager();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		mBottomBtns = (CommonBottomFragment) fm
				.findFragmentById(R.id.bottom_bar);
		// Runs before changeText below, so for tab 2 the resource title replaces the fixed text
		// set in setHeaderBtnImage.
		setHeaderBtnImage(index);
		
		if(index !=1){
			// index: 0-main, 1-chat, 2-study, 3-show
			titleFragment.changeText(getResources().getText(
					headerTitleResId[index]).toString());
			if (fragments[index].isAdded()) {
				Log.d(TAG, "Show() existing fragment...");
				transaction.show(fragments[index]);
			} else {
				transaction.replace(R.id.id_content,
						fragments[index]);
			}
		}
		
		// Only the show tab fills the header with the logged-in user's details.
		if(index == ACTION_ISHOW_LOGIN)
			titleFragment.setShowHeaderUserInfo();
		
		mBottomBtns.setButton(index);
		transaction.commit();
	}

	public void setHeaderText(int resid) {
		titleFragment.changeText(getResources().getText(resid).toString());
	}

	/**
	 * Indexes 1 and any other value fall to the default branch and leave the header unchanged;
	 * only index 0 shows the setting icon.
	 */
	public void setHeaderBtnImage(int index) {

		switch (index) {
		case 0:
			titleFragment.setLeftBtnImage(-1);
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_SETTING);
			break;
		case 2:
			titleFragment.setLeftBtnImage(-1);
			titleFragment.changeText("爱学");
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
			break;
		case 3:
			titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_ISHOW);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onMainFragmentMoreAndOrgSetLocClick(View v) {

		switch (v.getId()) {
		case R.id.icon_switch_dist:
			gotoSetLocation();
			break;
		// Viewing more requires a saved reference longitude; without it a dialog leads to the
		// location page instead.
		case R.id.btn_view_more_org:
			// 先检查本地缓存中是否存在经纬度，有参考位置才能查看更多
			String longitudeStr = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLongitude");
			if(longitudeStr == null || longitudeStr.length() == 0 )
			{
				AlertDialog notify = new AlertDialog.Builder(this).setTitle("参考位置未设置")
						 .setMessage("浏览更多内容前，请先设置您的参考位置!")
						 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							 @Override
						     public void onClick(DialogInterface dialog, int which) {
								gotoSetLocation();
						        }
						     }).show();

			}else{
				Intent intent = new Intent();
				intent.setClass(LexueMainActivity.this, LexueOrgActivity.class);
				// 先初始化当前列表页
				LexueApplication.getInstance().setOrgListCurrentPage(0);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	ChangeLocationFragment mChangeLocFragment;

	/**
	 * Shares this activity's header with the location page and, like the detail page, puts the
	 * change on the back stack so Back returns to the previous body.
	 */
	public void gotoSetLocation() {
		if (fm == null) {
			fm = getFragmentManager();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		// This local reference is used instead of the field for the header updates below.
		CommonTopFragment titleFragment = (CommonTopFragment) fm
				.findFragmentById(R.id.top_header);

		if (mChangeLocFragment == null) {
			mChangeLocFragment = new ChangeLocationFragment();
		}
		// The map starts from the saved place; with none (null) it locates the device.
		setUserLongitudeStr(LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLongitude"));
		setUserLatitudeStr(LexueApplication.getInstance().getCurrentUserInfo("lxlsUserLatitude"));

		titleFragment.setLeftBtnImage(R.drawable.lx_icon_back);
		titleFragment.setRightBtnVisibility(CommonTopFragment.ICON_NONE);
		titleFragment
				.changeText(getResources().getText(R.string.set_location)
						.toString());

		if (mChangeLocFragment.isAdded()) {
			Log.d(TAG, "Show() mChangeLocFragment");
			transaction.show(mChangeLocFragment);
		} else {
			transaction.replace(R.id.id_content, mChangeLocFragment);
		}

		transaction.addToBackStack(null);

		transaction.commit();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the options menu stays empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Worked example: with an empty back stack and mExitTime at 0, the first press is over
		// 2000 ms later, shows the prompt and records the time; a second press within 2000 ms
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 详情、设置位置等页面在回退栈中：先回到上一页
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, 
						"再按一次，将退出上哪儿学", Toast.LENGTH_LONG).show();
				mExitTime = System.currentTimeMillis();

			} else {				
				finish();
			}
			// Back is always consumed here, so the base class never finishes the activity on its
			// own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		// Redraws the body for the saved tab, falling back to main if chat was the last tab or a
		// login was cancelled.
		setDefaultFragment();
	}

	@Override
	protected void onDestroy() {
		// 不再让静态变量持有已销毁的界面
		if (mainActivityInstance == this) {
			mainActivityInstance = null;
		}
		super.onDestroy();
	}

}
