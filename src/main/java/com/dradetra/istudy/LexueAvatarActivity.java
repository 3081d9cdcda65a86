/*
 * Lets the current user change their avatar and nickname. onCreate fills the image and the
 * nickname field from LexueApplication's current-user info. The upload button opens a gallery
 * pick. onActivityResult copies the picked image through getImagePath, then uploadAvatar sends it
 * on a plain worker thread. The worker posts its outcome to mHandler, which updates the view on
 * the main thread. The nickname change runs through AsyncTaskLoadData instead, and its boolean
 * result travels as the string "Y" or "N" to onPostExecute.
 */
package com.dradetra.istudy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradetra.istudy.service.LexueBackendHelper;
import com.dradetra.istudy.service.UIHandlerMessage;
import com.dradetra.istudy.util.AsyncTaskLoadData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置头像和昵称：从相册选图后上传为新头像，修改昵称。
 * The title bar is LexueSettingTopFragment, whose left button closes this screen.
 */
public class LexueAvatarActivity extends Activity {
	private static final String TAG = "LexueAvatarActivity";

	private ImageView mAvatarImg;
	private EditText mNickName;
	private Button mUploadAvatarBtn;
	private Button mUpdateNickBtn;

	/**
	 * SET_PORTRAIT comes from the upload thread: arg1 is 1 when the upload succeeded, obj is the
	 * local path of the uploaded image.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that built the activity, so views and toasts are touched from the
			// main thread; any other message code is ignored.
			switch (msg.what) {
			case UIHandlerMessage.SET_PORTRAIT:
				if (msg.arg1 == 1) {
					ImageLoader.getInstance().displayImage("file://" + msg.obj, mAvatarImg);
					Toast.makeText(LexueAvatarActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LexueAvatarActivity.this, "头像上传失败，请稍候重试！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lx_activity_avatar);

		mAvatarImg = (ImageView) findViewById(R.id.iv_image);
		mNickName = (EditText) findViewById(R.id.tv_nick_name);
		mUploadAvatarBtn = (Button) findViewById(R.id.btn_upload_avatar);
		mUpdateNickBtn = (Button) findViewById(R.id.btn_update_nick);

		LexueApplication app = LexueApplication.getInstance();
		// No request is made here; both values come from LexueApplication's current-user info.
		ImageLoader.getInstance().displayImage(app.getCurrentUserInfo(LexueBackendHelper.IM_AVATAR_URL), mAvatarImg);
		mNickName.setText(app.getCurrentUserInfo(LexueBackendHelper.IM_NICK_NAME));

		mUploadAvatarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});

		mUpdateNickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateNick();
			}
		});
	}

	private void pickImage() {
		// Asks a gallery app for one image; the answer comes back in onActivityResult under the
		// PHOTO_PICKED_WITH_DATA request code.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, UIHandlerMessage.PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code, or a result without a uri ends here silently.
		if (requestCode != UIHandlerMessage.PHOTO_PICKED_WITH_DATA || resultCode != RESULT_OK
				|| data == null || data.getData() == null) {
			return;
		}

		// The upload takes a file path, not a uri, so the pick is first copied to a file; null
		// means it could not be opened or copied.
		String imagePath = getImagePath(data.getData());
		if (imagePath == null) {
			Toast.makeText(this, "无法读取所选图片！", Toast.LENGTH_LONG).show();
			return;
		}
		uploadAvatar(imagePath);
	}

	/**
	 * The chosen image (a file or a gallery uri) is copied to a file in the cache folder.
	 */
	private String getImagePath(Uri uri) {
		try {
			// Reading through the content resolver accepts both content and file uris, so no
			// media-store column lookup is needed.
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// The timestamp gives each pick its own file name in the cache folder.
			File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
			// never returns 0.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			// Any read or write error gives null, which onActivityResult reports as an unreadable
			// image.
			e.printStackTrace();
			return null;
		}
	}

	private void uploadAvatar(final String imagePath) {
		// The user id is read before the thread starts, so the worker only captures final values.
		final String userId = LexueApplication.getInstance().getCurrentUserInfo(LexueBackendHelper.LXLS_USER_ID);
		new Thread() {
			@Override
			public void run() {
				// uploadImAvatar blocks until it finishes; its result becomes arg1 (1 or 0), and
				// the path rides along as obj so the handler can show the same file.
				boolean uploaded = LexueBackendHelper.uploadImAvatar(userId, imagePath);
				Message msg = mHandler.obtainMessage(UIHandlerMessage.SET_PORTRAIT, uploaded ? 1 : 0, 0, imagePath);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private void updateNick() {
		// No emptiness or length check happens here; whatever is in the field is sent.
		final String nickName = mNickName.getText().toString();
		final String userId = LexueApplication.getInstance().getCurrentUserInfo(LexueBackendHelper.LXLS_USER_ID);
		new AsyncTaskLoadData() {
			@Override
			protected String doInBackground(Integer... params) {
				// The task's result type is String, so success is encoded as "Y" and failure as
				// "N".
				return LexueBackendHelper.updateImNick(userId, nickName) ? "Y" : "N";
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only an exact "Y" counts as success; anything else shows the failure toast.
				if ("Y".equals(result)) {
					Toast.makeText(LexueAvatarActivity.this, "昵称修改成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LexueAvatarActivity.this, "昵称修改失败，请稍候重试！", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
