/*
 * Screen where the signed-in user changes their password. changePwd reads the three fields, checks
 * them in order (old password present, both new fields present, new fields equal), and shows a
 * toast and stops at the first failure. Only then does it send the user id from LexueApplication
 * with the old and new passwords to the backend, closing the screen on success.
 */
package com.dradetra.istudy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradetra.istudy.service.LexueBackendHelper;

public class LexueChangePwdActivity extends Activity {
	private static final String TAG = "LexueChangePwdActivity";
	
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confNewPassword;
	
	private Button confirmBtn;
	private ImageView btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lx_activity_change_pwd);
		
		oldPassword = (EditText) findViewById(R.id.et_old_password);
		newPassword = (EditText) findViewById(R.id.et_new_password);
		confNewPassword = (EditText) findViewById(R.id.et_conf_new_pwd);
		
		btnBack = (ImageView) findViewById(R.id.btn_back_setting);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	public void changePwd(View view){
		String oldPwdStr = oldPassword.getText().toString();
		String newPwdStr = newPassword.getText().toString();
		String confNewPwdStr = confNewPassword.getText().toString();
		
		if("".equals(oldPwdStr)){
			Toast.makeText(this, "请输入的旧密码！", Toast.LENGTH_LONG).show();
			return;
		}
		
		if("".equals(newPwdStr) || "".equals(confNewPwdStr)){
			Toast.makeText(this, "请输入两次新密码！", Toast.LENGTH_LONG).show();
			return;			
		}else{
			if(!newPwdStr.equals(confNewPwdStr)){
				Toast.makeText(this, "两次输入的新密码不一致，请核对！", Toast.LENGTH_LONG).show();
				return;
			}else{
				// Empty if the user info has no such key; the backend call still goes ahead.
				String lxlsUserId = LexueApplication.getInstance().getCurrentUserInfo("lxlsUserId");
				
				// Called directly on the thread running changePwd; a null result means success,
				// anything else is the message to show.
				String warnMsg = LexueBackendHelper.changeUserPwd(lxlsUserId, oldPwdStr, newPwdStr);
				if(warnMsg == null){
					Toast.makeText(this, "登录密码修改成功！", Toast.LENGTH_LONG).show();
					finish();
					return;
				}else{
					Toast.makeText(this, "错误：" + warnMsg, Toast.LENGTH_LONG).show();
					return;
				}
			}
			
		}
		
	}
	
}
