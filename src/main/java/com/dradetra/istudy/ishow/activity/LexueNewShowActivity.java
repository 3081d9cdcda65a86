/*
 * Lets the user compose a post from text, images held in the shared Bimp.tempSelectBitmap list, a
 * chosen day and a place taken from a Baidu map, then sends it. With images, a tap on send asks
 * the backend for an upload token and one key per file. Message 116 then pairs keys with local
 * paths and queues them, and uploads them one after another, each completion starting the next.
 * After the last file, message 119 saves the post record and closes every activity registered in
 * PublicWay.activityList. A text-only post of at least 10 characters is saved at once. Location
 * fixes, map moves and reverse-geocode results share isFirstLoc, locationAddr and the current
 * coordinates, which the save reads.
 */
package com.dradetra.istudy.ishow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.UploadCSInfoBean;
import com.dradetra.istudy.bean.UploadCSKeyFileIdBean;
import com.dradetra.istudy.bean.UploadToCSFileBean;
import com.dradetra.istudy.bean.UploadToCSFileQuene;
import com.dradetra.istudy.fragment.ShowFragment;
import com.dradetra.istudy.ishow.util.Bimp;
import com.dradetra.istudy.ishow.util.FileUtils;
import com.dradetra.istudy.ishow.util.ImageItem;
import com.dradetra.istudy.ishow.util.PublicWay;
import com.dradetra.istudy.ishow.util.Res;
import com.dradetra.istudy.service.IDataReadyListener;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.service.UpCSCompletionHandler;
import com.dradetra.istudy.service.UpCSProgressHandler;
import com.dradetra.istudy.util.JSONHelper;
import com.dradetra.istudy.util.NetworkUtils;
import com.dradetra.istudy.view.CustomDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGetGeoCoderResultListener so that the GeoCoder built in getLocationMap reports its
 * results back to the two callbacks of this activity.
 */
public class LexueNewShowActivity extends Activity implements
		OnGetGeoCoderResultListener {
	private static final String TAG = "LexueNewShowActivity";

	/**
	 * Bottom popup offering camera, album or cancel. Init builds it, and the grid's add cell shows
	 * it.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private View parentView;

	/**
	 * Grid of the selected images plus one add cell; its adapter reads Bimp.tempSelectBitmap
	 * directly.
	 */
	private GridView noScrollgridview;
	private GridAdapter adapter;

	/**
	 * Request code for the camera; onActivityResult handles only this one, and FROM_ALBUMN is not
	 * matched there.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int FROM_ALBUMN = 2;

	protected RelativeLayout rl_uploadView;
	protected Button cancelUploadBtn;
	protected TextView uploadPercent;
	protected ProgressBar uploadProBar;
	protected PopupWindow mUploadPopupWindow;
	protected TextView tv_content;
	/**
	 * Reset along with the other counters on each send with images.
	 */
	private int selectedFileCnt = 0;
	/**
	 * Number of key/fileId pairs the backend returned in getServerToken; the progress text shows
	 * it as the total number of images.
	 */
	private int fileKeyCnt = 0;
	/**
	 * Grows by one each time uploadFile2Cloud starts a file and is only logged.
	 */
	private int uploadedFileCnt = 0;
	/**
	 * Result of the last save; on success the image cache is cleared and the activities are
	 * finished.
	 */
	private boolean saveServerSuccess = false;

	/**
	 * Rebuilt on each send with images. getNext hands out the queued files in order, and
	 * getCurrentIndex gives the zero-based position that the progress text turns into a one-based
	 * count.
	 */
	protected UploadToCSFileQuene mUploadToCSFileQuene;

	private TextView mBtnAddShow;
	private ImageButton mBtnBackShow;
	protected CheckBox cb_privacy;

	/**
	 * One bean per uploaded file, pairing a local path with its cloud key and fileId; the save
	 * joins the keys of this list into filesUrl.
	 */
	private List<UploadToCSFileBean> mUploadFileToCSInfoBeanList;
	/**
	 * Token, primary key and key list from the latest getServerToken reply; one token is used for
	 * every file of a send.
	 */
	private UploadCSInfoBean mUploadCSInfoBean;
	/**
	 * Local paths of the selected images in Bimp order; the i-th path is paired with the i-th key
	 * from the backend.
	 */
	protected List<String> mLocalFullPaths;
	/**
	 * Messages: 116 means the token and file keys arrived, so start uploading. 117 carries a
	 * ready-made progress string. 119 means every file is uploaded, so save the record and, once
	 * it is saved, close.
	 * Progress arrives from upload callbacks, and this handler sets the text on the thread that
	 * created the activity.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The record is saved before clearImageCache empties Bimp.tempSelectBitmap. The save
			// reads only mUploadFileToCSInfoBeanList, so the order is not forced here, but
			// finishActivities must come last. A failed save keeps the screen and its images, so
			// the user can send again.
			case 119:
				saveServerSuccess = saveShowRecord2Server(false);
				Toast.makeText(getApplicationContext(), saveServerSuccess
						? "新的图片爱秀发表成功！" : "爱秀发表失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				if (mUploadPopupWindow != null && mUploadPopupWindow.isShowing()) {
					mUploadPopupWindow.dismiss();
				}
				if (saveServerSuccess) {
					clearImageCache();
					finishActivities();
				}
				break;
			case 116:
				if (mUploadCSInfoBean != null) {
					// Pairs are built by index and stop at the shorter list: 3 paths and 2 keys
					// give 2 beans, so the third image is not uploaded.
					mUploadFileToCSInfoBeanList = createUploadFileToCSInfoBeanList(
							mLocalFullPaths, mUploadCSInfoBean);
					for (int i = 0; i < mUploadFileToCSInfoBeanList.size(); i++) {
						mUploadToCSFileQuene
								.add(mUploadFileToCSInfoBeanList.get(i));
					}
					// upload first file, as "continue upload" method will drive
					// following upload
					if ((mUploadFileToCSInfoBeanList.size() > 0)
							&& (!isCancelPublish)) {
						// The bean handed out here counts as the first file of the queue, so the
						// completion handler's next getNext moves to the second.
						uploadFile2Cloud(mUploadCSInfoBean,
								mUploadToCSFileQuene.getNext(),
								uploadComplete, uploadProgress);
					}
				}
				break;
			case 117:
				// msg.obj is the already formatted string from uploadProgress, so this case only
				// shows it.
				String percentageStr = msg.obj.toString();
				uploadPercent.setText(percentageStr);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Year, zero-based month and day chosen in the date picker; the save reads them only when the
	 * date label no longer shows 今天.
	 */
	private int showOccurYear;

	private int showOccurMonth;

	private int showOccurDay;

	/**
	 * Turns a fraction from the cloud service into text and passes it to mHandler as message 117.
	 */
	private UpCSProgressHandler uploadProgress = new UpCSProgressHandler() {
		@Override
		public void progress(String key, double percent) {
			String percentStr = "";
			// Example: index 1 with fileKeyCnt 3 and percent 0.4567 gives 第2张/共3张 and a percentage
			// formatted with at most two decimals, such as 45.67%.
			int uploadingNow = mUploadToCSFileQuene.getCurrentIndex() + 1;
			NumberFormat fmt = NumberFormat.getPercentInstance();
			fmt.setMaximumFractionDigits(2);
			// Only the default intentType picPreview gets the image count text; any other value
			// shows the bare percentage.
			if (intentType.equals("picPreview")) {
				percentStr = "图片上传中，第" + uploadingNow + "张/共"
						+ fileKeyCnt + "张, " + "进度: " + fmt.format(percent);
			} else {
				percentStr = fmt.format(percent);
			}

			Message msg = new Message();
			msg.what = 117;
			msg.obj = percentStr;
			mHandler.sendMessage(msg);
		}
	};
	/**
	 * Set from the return value of cancelUpload when the cancel button is tapped. It is reset on
	 * each send, before message 116 is handled, and the upload chain checks it before each step.
	 */
	protected boolean isCancelPublish = false;
	protected String intentType = "picPreview";
	/**
	 * Drives the chain of uploads. Each completion fetches the next queued file and uploads it.
	 * When the queue is empty it resets the queue and posts 119 to save the record. After a cancel
	 * it resets and clears the queue, so nothing more is uploaded or saved. It does not look at
	 * info or obj, so every completion moves the chain on.
	 */
	private UpCSCompletionHandler uploadComplete = new UpCSCompletionHandler() {
		@Override
		public void complete(String key, String info, JSONObject obj) {
			if (!isCancelPublish) {
				UploadToCSFileBean uploadFileBean = mUploadToCSFileQuene
						.getNext();
				if (uploadFileBean != null) {
					Log.i(TAG, "continue upload file to cloud");
					uploadFile2Cloud(mUploadCSInfoBean, uploadFileBean,
							uploadComplete, uploadProgress);
				} else {
					// Reset runs before 119 is posted, so the queue is back at its start when the
					// record is saved.
					mUploadToCSFileQuene.reset();
					if (!isCancelPublish) {
						Message msg = new Message();
						msg.what = 119;
						mHandler.sendMessage(msg);
					}
				}
			} else {
				mUploadToCSFileQuene.reset();
				mUploadToCSFileQuene.clear();
			}
		}
	};
	/**
	 * Posts the same message 119 that ends the upload chain, so the record is saved and the screen
	 * closes on success.
	 */
	protected IDataReadyListener mMediaUploadedListener = new IDataReadyListener() {
		@Override
		public void onResult() {
			Message msg = new Message();
			msg.what = 119;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker whatever id it gets.
	 */
	private static final int DATE_DIALOG = 0;

	/**
	 * 根据相关信息生成新的上传信息Bean， 图片本地路径，对应的key值和文件ID值
	 */
	private List<UploadToCSFileBean> createUploadFileToCSInfoBeanList(
			List<String> localFullPaths, UploadCSInfoBean uploadCSInfoBean) {
		List<UploadToCSFileBean> beanList = new ArrayList<UploadToCSFileBean>();
		UploadToCSFileBean infoBean;
		UploadCSKeyFileIdBean keyFileId;
		int i = 0;
		List<UploadCSKeyFileIdBean> keyFileIdList = uploadCSInfoBean
				.getKeyFileIdList();
		// Example: 2 keys and 2 paths give beans 0 and 1, each with the fileId and key of the same
		// index.
		while (i < keyFileIdList.size() && i < localFullPaths.size()) {
			infoBean = new UploadToCSFileBean();
			keyFileId = keyFileIdList.get(i);
			infoBean.setFileId(keyFileId.getFileId());
			infoBean.setFileKey(keyFileId.getKey());
			infoBean.setFilePath(localFullPaths.get(i));
			beanList.add(infoBean);
			i++;
		}
		return beanList;
	}

	/**
	 * Counts the file, then hands it with the shared token and both handlers to the cloud storage
	 * service of the application object.
	 */
	private void uploadFile2Cloud(UploadCSInfoBean uploadCSInfoBean,
			UploadToCSFileBean uploadFileToCSInfoBean,
			UpCSCompletionHandler completionHandler,
			UpCSProgressHandler progressHandler) {
		uploadedFileCnt++;
		Log.d(TAG, "begin upload " + uploadedFileCnt);

		LexueApplication.getInstance().getCloudStorageService()
				.uploadFile2Cloud(uploadCSInfoBean.getToken(),
						uploadFileToCSInfoBean, completionHandler,
						progressHandler);
	}

	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Center of the map after each finished move, or the location of a geocode result; the save
	 * uses them only together with a locationAddr of at least 2 characters.
	 */
	private double currLatitude;
	private double currLongitude;
	private TextView mCurrLocation;
	private TextView mChangeLocation;

	MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;

	/**
	 * True until the first finished map move or the first reverse-geocode result. While true, each
	 * location fix recenters the map and reverse-geocodes it; the first finished move only clears
	 * the flag and starts no search.
	 */
	boolean isFirstLoc = true;

	/**
	 * Sets zoom 14, listens for map moves, enables the my-location layer, creates the GeoCoder and
	 * starts the location client. The GeoCoder exists before the client starts because the first
	 * fix calls mSearch.reverseGeoCode.
	 */
	private void getLocationMap(View parentView) {
		mMapView = (MapView) parentView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus status) {
						// Each drag start removes all overlays; the marker for the new center is
						// drawn when the reverse-geocode result arrives.
						mBaiduMap.clear();
					}

					public void onMapStatusChange(MapStatus status) {

					}

					public void onMapStatusChangeFinish(MapStatus status) {
						LatLng ll = status.target;
						currLatitude = ll.latitude;
						currLongitude = ll.longitude;
						// After the first fix, each finished move reverse-geocodes the new center,
						// and onGetReverseGeoCodeResult then sets the marker and the address text.
						if (!isFirstLoc) {
							MarkerOptions ooA = new MarkerOptions()
									.position(ll)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.google_marker_blank))
									.zIndex(9).draggable(false);
							// 反Geo搜索
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()

							.location(ll));
						} else {
							isFirstLoc = false;
						}
					}
				});

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 初始化地理编码搜索
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start so no fix is missed; with a scan span of 1000 ms
		// fixes keep arriving until onDestroy stops the client.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	GeoCoder mSearch = null;

	/**
	 * Forward-geocode result: on success the map is cleared, the result's coordinates become the
	 * current ones and the map is recentered on them.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(LexueNewShowActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		mBaiduMap.clear();
		MarkerOptions ooA = new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.google_marker_blank))
				.zIndex(9).draggable(true);
		currLatitude = result.getLocation().latitude;
		currLongitude = result.getLocation().longitude;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}

	/**
	 * Reverse-geocode result: on success it redraws a single marker, recenters the map and shows
	 * the address without its province part. Any exception in these steps is only logged, so the
	 * address text may stay unchanged.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(LexueNewShowActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			try {
				mBaiduMap.clear();
				mBaiduMap
						.addOverlay(new MarkerOptions()
								.position(result.getLocation())
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.google_marker_blank)));

				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
				locationAddr = result.getAddress();

				ReverseGeoCodeResult.AddressComponent acomp = result
						.getAddressDetail();
				String province = acomp.province;
				// Example: address ProvinceA CityB RoadC with province ProvinceA gives idx 0, so
				// CityB RoadC remains; when the province is not found the full address is kept.
				int idx = locationAddr.indexOf(province);
				if (idx != -1) {
					locationAddr = locationAddr.substring(idx
							+ province.length());
				}
				mCurrLocation.setText(locationAddr);
				Toast.makeText(LexueNewShowActivity.this, result
						.getAddress(), Toast.LENGTH_SHORT).show();

				if (isFirstLoc) {
					isFirstLoc = false;
				}

			} catch (Exception e) {
				Log.e(TAG, "location service error:" + e.getMessage());
			}
		}

	}

	/**
	 * Empty until a reverse-geocode result or a manual address fills it; the save replaces the
	 * profile location only when it has at least 2 characters.
	 */
	String locationAddr = "";

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so a fix arriving after that is ignored here.
			if (location == null || mMapView == null)
				return;
			try {
				// 百度API提供的定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(
								location.getLatitude())
						.longitude(
								location.getLongitude())
						.build();
				mBaiduMap.setMyLocationData(locData);

				if (isFirstLoc) {
					LatLng ll = new LatLng(location.getLatitude(), location
							.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(ll,
									mBaiduMap.getMaxZoomLevel() - 2.0f);
					mBaiduMap.animateMapStatus(u);
					// 反Geo搜索
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()

					.location(ll));
				}
				mBaiduMap.setMyLocationData(locData);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * SDKInitializer runs before the layout with the MapView is inflated, as the Baidu map SDK
	 * needs. Adding this activity to PublicWay.activityList lets finishActivities close it with
	 * the others. getLocationMap, initPopupWindow and Init all look up views, so they run after
	 * setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lx_ishow_icon_addpic_unfocused);
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(
				R.layout.lx_ishow_activity_selectimg, null);
		setContentView(parentView);

		mOccurTime = (TextView) findViewById(R.id.tv_time_text);
		mChangeTime = (TextView) findViewById(R.id.tv_time_input);
		mChangeTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});

		mCurrLocation = (TextView) findViewById(R.id.tv_location_text);
		mChangeLocation = (TextView) findViewById(R.id.tv_location_input);
		mChangeLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initAddressPopup();
				popAddressWindow();
			}
		});

		getLocationMap(parentView);

		rl_uploadView = (RelativeLayout) findViewById(R.id.rl_upload_activity);
		tv_content = (TextView) findViewById(R.id.rl_show_content);
		cb_privacy = (CheckBox) findViewById(R.id.cb_full_privacy);

		initPopupWindow();

		mBtnBackShow = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBackShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCancelShow();
			}
		});

		mBtnAddShow = (TextView) findViewById(R.id.activity_selectimg_send);
		mBtnAddShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send needs at least 10 characters of text or at least one image. Example: 5
				// characters and 1 image take the image path, while 12 characters and no image
				// save text only.
				boolean hasText = false;
				boolean selectImg = false;
				String showContent = tv_content.getText().toString();
				if (showContent != null && showContent.length() >= 10) {
					hasText = true;
				}
				if (Bimp.tempSelectBitmap != null
						&& Bimp.tempSelectBitmap.size() > 0) {
					selectImg = true;
				}

				if (hasText || selectImg) {
					if (selectImg) {
						mLocalFullPaths = new ArrayList<String>();
						mUploadToCSFileQuene = new UploadToCSFileQuene();

						// Counters, paths and queue are reset per send, so a retry after a failed
						// save starts from a clean state.
						selectedFileCnt = Bimp.tempSelectBitmap.size();
						fileKeyCnt = 0;
						uploadedFileCnt = 0;
						saveServerSuccess = false;

						for (int k = 0; k < Bimp.tempSelectBitmap.size(); k++) {
							ImageItem item = Bimp.tempSelectBitmap.get(k);
							mLocalFullPaths.add(item.getImagePath());
						}

						// The token request runs before the network check. Message 116 it posts is
						// handled only after this click handler returns, so isCancelPublish is
						// reset and the popup is shown before the first upload starts.
						boolean tokenReceived = getServerToken(mLocalFullPaths.size(), "IMG");
						isCancelPublish = false;
						if (NetworkUtils
								.IsNetworkAvailable(getApplicationContext())) {
							// Without a token nothing is uploaded, so no upload popup is shown.
							if (!tokenReceived) {
								Toast.makeText(getApplicationContext(), "爱秀发表失败，请稍后再试！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (mUploadPopupWindow != null
									&& !mUploadPopupWindow.isShowing()) {
								mUploadPopupWindow.showAtLocation(rl_uploadView,
										Gravity.CENTER, 0, 0);

							}
						} else {
							Toast.makeText(
									getApplicationContext(),
									R.string.alt_network_unavailable,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// save text only
					else if (hasText) {
						// A text-only post is saved straight away with dymcType TXT. Nothing is
						// uploaded. A failed save keeps the screen.
						saveServerSuccess = saveShowRecord2Server(true);
						Toast.makeText(getApplicationContext(), saveServerSuccess
								? "新的爱秀说说发表成功！" : "爱秀发表失败，请稍后再试！", Toast.LENGTH_SHORT).show();
						if (saveServerSuccess) {
							finishActivities();
						}
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							"发爱秀前，请先选择或拍摄照片，或不少于10个文字！", Toast.LENGTH_LONG).show();
				}
			}
		});

		Init();
	}

	private TextView mOccurTime;
	private TextView mChangeTime;
	private Calendar c = null;
	LinearLayout ll_addr_popup;
	TextView mAddress;

	/**
	 * Builds a date picker that starts on the day of c and keeps the last accepted day in
	 * showOccurYear, showOccurMonth and showOccurDay.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Activity.showDialog creates this dialog once per id, so c, the date it first shows, is
		// the time of the first opening.
		c = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						Calendar inputDate = Calendar.getInstance();
						inputDate.set(year, month, dayOfMonth);
						// A future date is rejected and keeps the previous selection. The picked
						// day keeps the time of day of inputDate, which is not after the moment it
						// is compared with, so today is taken.
						if (inputDate.after(Calendar.getInstance())) {
							Toast.makeText(getApplicationContext(),
									"亲，将来的事情将来再说吧！", Toast.LENGTH_SHORT).show();
						} else {
							showOccurYear = year;
							showOccurMonth = month;
							showOccurDay = dayOfMonth;
							// The month is zero-based as in Calendar, so a picked month value 2 is
							// shown as 3月.
							mOccurTime
									.setText(new StringBuilder()
											.append(year)
											.append("年")
											.append((month + 1))
											.append("月")
											.append(dayOfMonth)
											.append("日"));
						}

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	private PopupWindow addr_pop = null;

	/**
	 * Builds a new address popup on each tap of the change-location text. A non-empty entry
	 * replaces locationAddr and the shown address, while the coordinates stay those of the map.
	 * Empty input keeps the previous address.
	 */
	public void initAddressPopup() {

		addr_pop = new PopupWindow(this);

		View view = this.getLayoutInflater().inflate(
				R.layout.lx_ishow_addr_popup, null);
		ll_addr_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		addr_pop.setWidth(LayoutParams.FILL_PARENT);
		addr_pop.setHeight(LayoutParams.WRAP_CONTENT);
		addr_pop.setBackgroundDrawable(new BitmapDrawable());
		addr_pop.setFocusable(true);
		addr_pop.setOutsideTouchable(true);
		addr_pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		mAddress = (TextView) view.findViewById(R.id.et_address_text);

		Button btComment = (Button) view
				.findViewById(R.id.btn_add_comment);

		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addr_pop.dismiss();
				ll_addr_popup.clearAnimation();
			}
		});

		btComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addressStr = mAddress.getText().toString();
				if (addressStr != null && addressStr.length() > 0) {
					locationAddr = addressStr;
					mCurrLocation.setText(addressStr);
				}
				addr_pop.dismiss();
				ll_addr_popup.clearAnimation();
			}
		});
	}

	/**
	 * Reads ll_addr_popup and addr_pop, so initAddressPopup must run first, as the change-location
	 * click does.
	 */
	public void popAddressWindow() {
		Animation animationSlideIn = AnimationUtils.loadAnimation(this,
				R.anim.lx_ishow_activity_translate_in);
		ll_addr_popup.startAnimation(animationSlideIn);
		addr_pop.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Asks the backend for an upload token, a primary key and one key/fileId pair per file.
	 * fileKeyCnt grows once per returned pair. On a failed or malformed reply no message 116 is
	 * sent, so no upload starts, and false is returned.
	 */
	private boolean getServerToken(int fileNumber, String fileType) {
		JSONObject parjson = new JSONObject();
		try {
			parjson.put("serviceFunction", "getUpToken");
			parjson.put("userId", LexueApplication.getInstance()
					.getCurrentUserInfo("lxlsUserId"));
			// The count of files asked for; the reply is expected to hold one key/fileId pair per
			// file.
			parjson.put("fileNum", fileNumber);
			parjson.put("fileType", fileType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566",
				"ishowPreServices", parjson.toString(),
				ShowFragment.ANDROID_TEST_IP);
		Log.i(TAG, "JSON RESULT received");
		JSONObject obj;
		try {
			obj = JSONHelper.getResultObj(retStr);
			if (obj != null) {
				// A missing token, primaryKey or files entry throws JSONException, which is caught
				// below, so the method returns false and posts no 116.
				String serverToken = obj.getString("token");
				String primaryKey = obj
						.getString("primaryKey");

				Log.d(TAG, "token received");
				Log.d(TAG, "p_Key:" + primaryKey);

				String fileKeyStr = obj.getString("files");
				Log.d(TAG, "files:" + fileKeyStr);
				mUploadCSInfoBean = new UploadCSInfoBean();
				mUploadCSInfoBean.setPrimaryKey(primaryKey);
				mUploadCSInfoBean.setToken(serverToken);

				JSONArray fileKeyArray = obj
						.getJSONArray("files");
				JSONObject fileObj;
				List<UploadCSKeyFileIdBean> fileBeanList = new ArrayList<UploadCSKeyFileIdBean>();
				String fileId;
				String fileKey;
				for (int i = 0; i < fileKeyArray.length(); i++) {
					fileObj = fileKeyArray.getJSONObject(i);
					fileId = fileObj.getString("fileId");
					fileKey = fileObj.getString("key");
					Log.d(TAG, "file id:" + fileId);
					Log.d(TAG, "file key:" + fileKey);

					UploadCSKeyFileIdBean bean = new UploadCSKeyFileIdBean();
					bean.setFileId(fileId);
					bean.setKey(fileKey);

					// Not reset here: the send handler sets it to 0 before calling, so after one
					// call it equals the length of the files array.
					fileKeyCnt++;

					fileBeanList.add(bean);
					mUploadCSInfoBean.setKeyFileIdList(fileBeanList);
				}

				// Posted only after the whole reply parsed; mHandler handles it after the caller
				// returns.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = 116;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Saves the post and tells whether the backend took it. The address and coordinates picked
	 * on the map replace the profile values only when locationAddr has at least 2 characters.
	 */
	private boolean saveShowRecord2Server(boolean onlyText) {
		// Profile values from the application object are the defaults for address and coordinates.
		// The privacy box gives private or public. A chosen day becomes occurrenceTime in
		// milliseconds. IMG posts add the comma-joined file keys. Success means
		// JSONHelper.getResultObj found a result in the reply.
		JSONObject parjson = new JSONObject();
		try {
			boolean privated = cb_privacy.isChecked();

			String userLocation = LexueApplication.getInstance()
					.getCurrentUserInfo("lxlsUserLocation");
			String userLong = LexueApplication.getInstance()
					.getCurrentUserInfo("lxlsUserLongitude");
			String userLat = LexueApplication.getInstance()
					.getCurrentUserInfo("lxlsUserLatitude");

			// Example: a locationAddr of one character keeps the profile address and coordinates;
			// two or more characters send the map's address and coordinates.
			if (locationAddr.length() >= 2) {
				userLocation = locationAddr;
				userLong = String.valueOf(currLongitude);
				userLat = String.valueOf(currLatitude);
			}

			parjson.put("ownId", LexueApplication.getInstance()
					.getCurrentUserInfo("lxlsUserId"));
			parjson.put("ownNickName", LexueApplication.getInstance()
					.getCurrentUserInfo("imNickname"));
			parjson.put("content", tv_content.getText().toString());
			parjson.put("ownHeadPortraitUrl", LexueApplication.getInstance()
					.getCurrentUserInfo("imAvatarURL"));
			parjson.put("address", userLocation);
			parjson.put("log", userLong);
			parjson.put("lat", userLat);

			if (privated) {
				parjson.put("privacyLevel", "private");
			} else {
				parjson.put("privacyLevel", "public");
			}

			String showTimeStr = mOccurTime.getText().toString();
			if (!"今天".equals(showTimeStr)) {
				// oc keeps the current time of day on the picked date, so occurrenceTime is that
				// date at the moment of saving.
				Calendar oc = Calendar.getInstance();
				oc.set(showOccurYear, showOccurMonth, showOccurDay);
				parjson.put("occurrenceTime",
						String.valueOf(oc.getTimeInMillis()));
			}

			if (!onlyText) {
				parjson.put("serviceFunction", "saveDynamic");
				parjson.put("dymcType", "IMG");

				StringBuffer fileUrlStrBuffer = new StringBuffer();
				UploadToCSFileBean bean;
				// Keys are joined in queue order: keys k1, k2 and k3 give k1,k2,k3, and a single
				// key has no comma.
				for (int k = 0; k < mUploadFileToCSInfoBeanList.size(); k++) {
					bean = mUploadFileToCSInfoBeanList.get(k);
					if (k > 0) {
						fileUrlStrBuffer.append(",");
					}
					fileUrlStrBuffer.append(bean.getFileKey());
				}
				Log.d(TAG, "file url(s):" + fileUrlStrBuffer.toString());
				parjson.put("filesUrl", fileUrlStrBuffer.toString());
			} else {
				parjson.put("serviceFunction", "saveDynamic");
				parjson.put("dymcType", "TXT");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG, "JSON PARAM:" + parjson.toString());
		String retStr = LexueBackendCaller.DoRequst("112233445566",
				"ishowPreServices", parjson.toString(),
				ShowFragment.ANDROID_TEST_IP);
		String event = "JSON RESULT:" + retStr;
		Log.i(TAG, event);
		return JSONHelper.getResultObj(retStr) != null;
	}

	/**
	 * Adapter over Bimp.tempSelectBitmap showing one cell per image plus a trailing add cell;
	 * loading steps Bimp.max towards the image count and refreshes the grid on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// With n images below the limit there are n + 1 cells and cell n is the add cell; at
			// Bimp.MAX_SELECT images the add cell is dropped.
			if (Bimp.tempSelectBitmap.size() == Bimp.MAX_SELECT) {
				return Bimp.MAX_SELECT;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.lx_ishow_item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell at index size is the add cell and gets the placeholder image; the other
			// cells show the bitmap of the image at that index.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(),
						R.drawable.lx_ishow_icon_addpic_unfocused));
				if (position == Bimp.MAX_SELECT) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the thread that builds the adapter, so the refresh for message 1 runs there
		 * and not on the loading thread. It refreshes the outer adapter field.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		// step Bimp.max towards the selected image count, refreshing the grid each step
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (Bimp.max != Bimp.tempSelectBitmap.size()) {
						if (Bimp.max < Bimp.tempSelectBitmap.size()) {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} else if (Bimp.max > Bimp.tempSelectBitmap.size()) {
							Bimp.max -= 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
					// This last message refreshes the grid even when Bimp.max already equals the
					// count and the loop never runs.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Coming back from the album, the gallery or the camera re-syncs the grid with
	 * Bimp.tempSelectBitmap.
	 */
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stops location updates, turns off the my-location layer and destroys the map. Setting
	 * mMapView to null makes later fixes return early in onReceiveLocation.
	 */
	@Override
	protected void onDestroy() {
		// 退出时停止定位，关闭定位图层并销毁地图
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Builds the picture-source popup and the grid. It runs at the end of onCreate because it
	 * looks up noScrollgridview in the inflated layout.
	 */
	public void Init() {

		pop = new PopupWindow(LexueNewShowActivity.this);

		View view = this.getLayoutInflater().inflate(
				R.layout.lx_ishow_item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button btCamera = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button btAlbum = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button btCancel = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LexueNewShowActivity.this.photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LexueNewShowActivity.this,
						LexueShowAlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(
						R.anim.lx_ishow_activity_translate_in,
						R.anim.lx_ishow_activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// A tap on the add cell slides the picture-source popup in; a tap on an
						// image opens the gallery with the cell index as ID.
						if (position == Bimp.tempSelectBitmap.size()) {
							Log.i("ddddddd", "----------");

							Animation animationSlideIn = AnimationUtils
									.loadAnimation(LexueNewShowActivity.this,
											R.anim.lx_ishow_activity_translate_in);
							ll_popup.startAnimation(animationSlideIn);
							pop.showAtLocation(parentView, Gravity.BOTTOM,
									0, 0);
						} else {
							Intent intent = new Intent(
									LexueNewShowActivity.this,
									LexueShowGalleryActivity.class);
							intent.putExtra("position", "1");
							intent.putExtra("ID", position);
							startActivity(intent);
						}
					}
				});

	}

	/**
	 * Builds the focusable upload popup the size of the display; message 117 writes its progress
	 * text and message 119 dismisses it.
	 */
	private void initPopupWindow() {

		Display display = this.getWindowManager().getDefaultDisplay();
		View uploadWindow_view = getLayoutInflater().inflate(
				R.layout.lx_ishow_rep_upload_popupwindow, null);
		mUploadPopupWindow = new PopupWindow(uploadWindow_view,
				display.getWidth(), display.getHeight(), true);
		cancelUploadBtn = (Button) uploadWindow_view
				.findViewById(R.id.btn_cancel_upload);
		uploadPercent = (TextView) uploadWindow_view
				.findViewById(R.id.tv_reporter_upload);
		uploadProBar = (ProgressBar) uploadWindow_view
				.findViewById(R.id.pg_reporter_upload);

		cancelUploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isCancelPublish takes the result of cancelUpload, so the upload chain stops only
				// when that call returns true; the popup is dismissed either way.
				isCancelPublish = LexueApplication
						.getInstance()
						.getCloudStorageService().cancelUpload();
				if (mUploadPopupWindow != null && mUploadPopupWindow.isShowing()) {
					mUploadPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * The capture intent carries no output location, so the camera returns a small bitmap in the
	 * result extras under data.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A capture is kept only when it succeeded and the selection is below Bimp.MAX_SELECT;
			// the grid shows it after update runs in onRestart.
			if (Bimp.tempSelectBitmap.size() < Bimp.MAX_SELECT && resultCode == RESULT_OK) {

				// The file name is the current time in milliseconds, which FileUtils.saveBitmap
				// turns into the stored path.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String imagePath = FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(imagePath);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	public static Bitmap bimap;

	/**
	 * Removes every selected image from the front of the shared list and sets Bimp.max to 0, so
	 * the next loading starts counting from zero.
	 */
	private void clearImageCache() {
		int isize = Bimp.tempSelectBitmap.size();
		Log.d(TAG, "current img cnt:"
				+ Bimp.max);
		for (int k = 0; k < isize; k++) {
			Bimp.tempSelectBitmap.remove(0);
			Bimp.max = 0;
		}
	}

	/**
	 * When text or images would be lost it asks first, and confirming clears both and closes; with
	 * nothing entered it closes at once.
	 */
	private void handleCancelShow() {
		if (((Bimp.tempSelectBitmap != null) && (Bimp.tempSelectBitmap
				.size() > 0)) || tv_content.getText().length() > 0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(LexueNewShowActivity.this);
			builder.setMessage("现在暂时不发表爱秀，清除内容？");
			builder.setTitle("取消发表");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearImageCache();
					tv_content.setText("");
					finishActivities();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			finishActivities();
		}
	}

	/**
	 * Calls finish on each non-null activity in PublicWay.activityList, including this one, which
	 * onCreate registered.
	 */
	private void finishActivities() {
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (null != PublicWay.activityList.get(i)) {
				PublicWay.activityList.get(i).finish();
			}
		}
	}

	/**
	 * Back leads to handleCancelShow instead of closing; true is returned for every key, so key
	 * events are not passed to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleCancelShow();
		}
		return true;
	}
}
