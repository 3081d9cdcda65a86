package com.easemob.chatuidemo.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueAvatarActivity;
import com.dradetra.istudy.LexueChangePwdActivity;
import com.dradetra.istudy.LexueFavorActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.service.LexueBackendHelper;
import com.dradetra.istudy.version.VersionActivity;

/**
 * Stand-in for the chat module's settings page (the chat SDK is not served and not rebuilt).
 * LexueSettingActivity adds it into ichat_fragment_container. It is the only way to the
 * project's settings screens, so it holds one control for each, built in code with the ids
 * R.java lists for them: btn_set_avatar, btn_change_pwd, btn_favor_school, btn_favor_classes,
 * rl_check_version and btn_logout. Logging out ends the chat session, clears the current user
 * and closes the settings.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = StandInScreen.titled(getActivity(), "设置");

		TextView user = new TextView(getActivity());
		user.setText("当前用户：" + LexueApplication.getInstance().getCurrentUserInfo(LexueBackendHelper.LXLS_LOGIN_USER));
		layout.addView(user);

		addButton(layout, R.id.btn_set_avatar, "头像和昵称");
		addButton(layout, R.id.btn_change_pwd, "修改密码");
		addButton(layout, R.id.btn_favor_school, "我的收藏：机构");
		addButton(layout, R.id.btn_favor_classes, "我的收藏：课程");

		RelativeLayout checkVersion = new RelativeLayout(getActivity());
		checkVersion.setId(R.id.rl_check_version);
		checkVersion.setPadding(0, 24, 0, 24);
		TextView checkVersionText = new TextView(getActivity());
		checkVersionText.setText("检查新版本");
		checkVersion.addView(checkVersionText);
		checkVersion.setOnClickListener(this);
		layout.addView(checkVersion);

		addButton(layout, R.id.btn_logout, "退出登录");

		return layout;
	}

	private void addButton(LinearLayout layout, int id, String text) {
		Button button = new Button(getActivity());
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(this);
		layout.addView(button);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_avatar:
			startActivity(new Intent(getActivity(), LexueAvatarActivity.class));
			break;
		case R.id.btn_change_pwd:
			startActivity(new Intent(getActivity(), LexueChangePwdActivity.class));
			break;
		case R.id.btn_favor_school:
			startActivity(new Intent(getActivity(), LexueFavorActivity.class).putExtra("from", "school"));
			break;
		case R.id.btn_favor_classes:
			startActivity(new Intent(getActivity(), LexueFavorActivity.class).putExtra("from", "classes"));
			break;
		case R.id.rl_check_version:
			startActivity(new Intent(getActivity(), VersionActivity.class));
			break;
		case R.id.btn_logout:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录：结束会话，清除当前用户信息，关闭设置界面
	 */
	void logout() {
		LexueApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				LexueApplication.getInstance().clearCurrentUserInfo();
				getActivity().finish();
			}
		});
	}
}
