/*
 * Formats post timestamps as short Chinese relative-time labels, splits strings on delimiter
 * characters, and launches the share activity. A share request flows from weiXinShare, which
 * checks connectivity and builds a callback, into shareToWeixin, which packs the content into
 * Intent extras, registers the callback with WXEntryActivity and starts it. The two date
 * formatters are static and shared by every parseTime call.
 */
package com.dradetra.istudy.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dradetra.istudy.R;
import com.dradetra.istudy.WXEntryActivity;
import com.dradetra.istudy.bean.WeiXinBean;
import com.dradetra.istudy.service.WXShareCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class Util {
	
	private static String TAG = "Util";
	
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日 HH:mm");
	private static final SimpleDateFormat sdf_date = new SimpleDateFormat("yy年MM月dd日");
	
	/**
	 * Returns a date-only label when woTime is set; otherwise picks a relative label from the
	 * seconds elapsed since timeInMsStr, a millisecond epoch string (a non-numeric string makes
	 * Long.valueOf throw).
	 */
	public static String parseTime(String timeInMsStr, boolean woTime) {
		Date currentTime = new Date();
		long currTimeValue = currentTime.getTime();
		Calendar postCalendar = Calendar.getInstance();
		long timeValue = Long.valueOf(timeInMsStr);
		postCalendar.setTimeInMillis(timeValue);
		// hours is the hour of day of the posted time, not the current time; the day branches
		// below compare elapsed hours against 24 - hours and 48 - hours. Example: a post at 22:00,
		// five hours ago, gives 5 > 2 and 5 <= 26, so "1天前".
		int hours = postCalendar.getTime().getHours();
		long diffInSecond = (currTimeValue - timeValue)/1000;
		String retString;
		if (woTime) {
			retString = sdf_date.format(postCalendar.getTime());
		} else if (diffInSecond < 60) {
			// A timestamp in the future gives a negative difference and also lands here.
			retString = "刚刚";
		} else if (diffInSecond/60 < 60) {
			int diff = (int)diffInSecond/60;
			retString = String.valueOf(diff) + "分钟前";
		} else if (diffInSecond/3600 <= 24 - hours) {
			// Within that window, up to four whole hours shows a count (10800 s -> 3 -> "3小时前");
			// more than four shows just "今天".
			if (diffInSecond/3600 <= 4) {
				int diff = (int)diffInSecond/3600;
				retString = String.valueOf(diff) + "小时前";
			} else {
				retString =  "今天";
			}
		} else if (diffInSecond/3600 > 24 - hours && diffInSecond/3600 <= 48 - hours) {
			retString =  "1天前";
		} else {
			retString = sdf.format(postCalendar.getTime()) ;
		}
		return retString;
	}

	/*字符串按某字符拆分
	 * */
	public static String[] stringAnalytical(String text, String divisionChar) {
		int i = 0;
		// Every character of divisionChar is a separate delimiter and empty tokens are skipped, so
		// "a,,b" split on "," yields two entries; the array is sized from countTokens before any
		// token is consumed.
		StringTokenizer st1 = new StringTokenizer(text, divisionChar);
		String spaces[] = new String[st1.countTokens()];
		while (st1.hasMoreTokens()) {
			spaces[i] = new String();
			spaces[i] = st1.nextToken();
			i = i + 1;
		}
		return spaces;
	}
	
	/*
	 * 微信分享
	 */
	public void weiXinShare(Activity activity, WeiXinBean weiXinBean, int to){
		String title = weiXinBean.getTitle();
		String description = weiXinBean.getDescription();
		String imgUrl = weiXinBean.getImgUrl();
		String url = weiXinBean.getUrl();
		if (!NetworkUtils.IsNetworkAvailable(activity.getApplicationContext())) {
			Toast.makeText(activity.getApplicationContext(), R.string.alt_network_unavailable, Toast.LENGTH_SHORT).show();
		} else {	
			// Both callback methods ignore every error code, so a share result has no effect here.
			WXShareCallback onRespCallback = new WXShareCallback() {
				
				@Override
				public void onSendReqCallback(int errCode) {
					switch (errCode) {
					default:
						return;
					}
				}
				
				@Override
				public void onRespCallback(int errCode) {
					switch (errCode) {
					default:
						return;
					}	
				}
			};
			shareToWeixin(activity, title, description, imgUrl, url, to, onRespCallback);
		}
	}
	
	protected void shareToWeixin(Activity activity, String title , String description, String imageUrl , String url, int shareTo, WXShareCallback onRespCallback) {

		Intent i = new Intent(activity, WXEntryActivity.class);
		i.putExtra("title", title);
		i.putExtra("description", description);
		// With no image URL a fixed image path is sent with type 4; otherwise the given URL goes
		// with type 5.
		if (imageUrl == null || imageUrl.isEmpty()) {
			i.putExtra("imagePath", "http://www.app.example/imgCache/school/share_icon_108.jpg");
			i.putExtra("type", 4);
		} else {
			i.putExtra("imageUrl", imageUrl);
			i.putExtra("type", 5);
		}
		i.putExtra("url", url);
		// Only 1 passes through as 1; any other value, including the 0 that ShareDialog's txtPY
		// handler passes, becomes 2.
		if (1 == shareTo) {
			i.putExtra("to", 1);
		} else {
			i.putExtra("to", 2);
		}

		// The callback is registered with WXEntryActivity before the activity starts, and the
		// returned transaction string travels in the Intent.
		String transaction = WXEntryActivity.setWXShareCallback(onRespCallback);	
		i.putExtra("transaction", transaction);
		activity.startActivity(i);
	}
	
	
}
