/*
 * Hosts the chat library's SettingsFragment in this activity's lx_activity_setting layout and
 * exposes an account-removed flag.
 */
package com.dradetra.istudy;

import android.app.Activity;
import android.os.Bundle;

import com.easemob.chatuidemo.activity.SettingsFragment;

/**
 * 设置界面
 * 
 */
public class LexueSettingActivity extends Activity {
	
	private SettingsFragment settingFragment;
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;
	protected static final String TAG = "LexueSettingActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.lx_activity_setting);
        
        // 重建时系统已恢复原来的设置页，不再添加
        if (savedInstanceState == null) {
            settingFragment = new SettingsFragment();
            // The fragment goes into R.id.ichat_fragment_container, so the layout must define that
            // view; after a recreation settingFragment stays null because the restored fragment is
            // not looked up again.
            getFragmentManager().beginTransaction().add(R.id.ichat_fragment_container, settingFragment).show(settingFragment).commit();
        }
	    
	}
	
	public boolean getCurrentAccountRemoved() {
		// Nothing in this class assigns the flag, so this returns false.
		return isCurrentAccountRemoved;
	}
}
