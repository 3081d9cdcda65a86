package com.dradetra.istudy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.dradetra.istudy.service.WXShareCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信分享：takes the extras util.Util sends (title, description, imageUrl/imagePath with type,
 * url, to, transaction), hands WeChat a web-page message, to a chat when "to" is 1 and to moments
 * when it is 2, reports whether it was sent to the callback registered under the transaction, and
 * finishes.
 */
public class WXEntryActivity extends Activity {

	private static final String TAG = "WXEntryActivity";

	/** The app's id on WeChat's open platform (a setting; this one is a placeholder). */
	public static String WX_APP_ID = "wx0000000000000000";

	private static final int THUMB_SIZE = 100;

	private static final Map<String, WXShareCallback> callbacks = new HashMap<String, WXShareCallback>();
	private static int transactionSeq = 0;

	private IWXAPI api;

	/**
	 * Registers the callback of one share and returns the transaction id to send with it.
	 */
	public static String setWXShareCallback(WXShareCallback callback) {
		synchronized (callbacks) {
			transactionSeq++;
			String transaction = "wxshare" + System.currentTimeMillis() + "_" + transactionSeq;
			callbacks.put(transaction, callback);
			return transaction;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);
		share(getIntent());
		finish();
	}

	private void share(Intent intent) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = intent.getStringExtra("url");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = intent.getStringExtra("title");
		msg.description = intent.getStringExtra("description");
		String imageUrl = intent.getIntExtra("type", 4) == 5 ? intent.getStringExtra("imageUrl")
				: intent.getStringExtra("imagePath");
		Bitmap thumb = getCachedThumb(imageUrl);
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = intent.getStringExtra("transaction");
		req.message = msg;
		req.scene = intent.getIntExtra("to", 1) == 2 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		boolean sent = api.sendReq(req);
		Log.d(TAG, "share sent to WeChat: " + sent);

		WXShareCallback callback;
		synchronized (callbacks) {
			callback = callbacks.remove(req.transaction);
		}
		if (callback != null) {
			callback.onSendReqCallback(sent ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_SENT_FAILED);
		}
	}

	/**
	 * The thumbnail is taken only from the image loader's disk cache: the picture is not fetched
	 * for the share.
	 */
	private Bitmap getCachedThumb(String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		File file = DiskCacheUtils.findInCache(imageUrl, ImageLoader.getInstance().getDiskCache());
		if (file == null) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	}
}
