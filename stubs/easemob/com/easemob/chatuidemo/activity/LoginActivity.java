package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.R;
import com.dradetra.istudy.service.LexueBackendHelper;

import java.util.Map;

/**
 * Stand-in for the chat module's sign-in screen (the chat SDK is not served and not rebuilt).
 * Started by the iStudy and iShow tabs (startActivityForResult, extra "fromMain" = "Y") and by
 * the header's settings button when no one is logged in. It builds its few views in code:
 * the user name field R.id.username, the password field R.id.password and a login button.
 * Login goes to the project's own backend through LexueBackendHelper.getLoginUserInfo, which
 * stores the user in LexueApplication; on success the chat helper is marked logged in and the
 * screen returns RESULT_OK. Leaving without logging in sets the application's cancel-login flag
 * and returns RESULT_CANCELED.
 */
public class LoginActivity extends Activity {

	private EditText usernameEditText;
	private EditText passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = StandInScreen.titled(this, "登录");

		usernameEditText = new EditText(this);
		usernameEditText.setId(R.id.username);
		usernameEditText.setHint("用户名");
		usernameEditText.setSingleLine(true);
		layout.addView(usernameEditText);

		passwordEditText = new EditText(this);
		passwordEditText.setId(R.id.password);
		passwordEditText.setHint("密码");
		passwordEditText.setSingleLine(true);
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(passwordEditText);

		Button loginBtn = new Button(this);
		loginBtn.setText("登录");
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login(v);
			}
		});
		layout.addView(loginBtn);

		setContentView(layout);
	}

	/**
	 * 登录：用户名和密码都不能为空，登录请求在后台线程中发送
	 */
	public void login(View view) {
		final String username = usernameEditText.getText().toString();
		final String password = passwordEditText.getText().toString();

		if ("".equals(username)) {
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		new AsyncTask<Void, Void, Map>() {

			@Override
			protected Map doInBackground(Void... params) {
				return LexueBackendHelper.getLoginUserInfo(username, password, false);
			}

			@Override
			protected void onPostExecute(Map result) {
				// null is the helper's failure reply, also when the reply could not be read
				if (result == null || result.isEmpty()) {
					Toast.makeText(LoginActivity.this, LexueBackendHelper.getErrorCode(), Toast.LENGTH_LONG).show();
					return;
				}
				DemoHXSDKHelper.getInstance().setLogined(true);
				setResult(RESULT_OK);
				finish();
			}
		}.execute();
	}

	/**
	 * 未登录就返回：设置取消登录标志
	 */
	@Override
	public void onBackPressed() {
		LexueApplication.getInstance().setCancelLogin(true);
		setResult(RESULT_CANCELED);
		finish();
	}
}
