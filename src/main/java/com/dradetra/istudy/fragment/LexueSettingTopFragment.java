/*
 * Simpler top bar for the avatar and favorites screens, with a title and a left button that
 * finishes the host only when it is LexueAvatarActivity or LexueFavorActivity.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueAvatarActivity;
import com.dradetra.istudy.LexueFavorActivity;
import com.dradetra.istudy.R;

public class LexueSettingTopFragment extends Fragment {
	
	private static final String TAG = "SetAvatarTopFragment";
	
	public static final int ICON_NONE = 0;
	public static final int ICON_SETTING = 1;
	public static final int ICON_FAVOR = 2;
	public static final int ICON_ISHOW = 3;
	
	protected TextView mTitleText;
	private ImageButton mLeftBtn;
	private ImageButton mRightSettingBtn;
	private ImageButton mRightFavorBtn;
	private ImageButton mRightShowBtn;
	
	private LexueApplication app;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lx_bar_top_set_avatar, container, false);
		
		app = (LexueApplication) getActivity().getApplication();
		
		mTitleText = (TextView) view.findViewById(R.id.title_txt);
		
		mLeftBtn = (ImageButton) view.findViewById(R.id.title_btn_left);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any other host ignores the click, and unlike CommonTopFragment the application
				// back flag is not checked here.
				if (getActivity() instanceof LexueAvatarActivity|| getActivity() instanceof LexueFavorActivity) {
					getActivity().finish();
				}
			}
		});

		
		return view;
	}
	
	public void changeText(String str) {
	       mTitleText.setText(str);
	}

	/**
	 * Same rule as the common bar: -1 clears the icon and keeps the flag. Otherwise the
	 * application-wide flag becomes true only for lx_icon_back. That flag is the same one
	 * CommonTopFragment's left button checks.
	 */
	public void setLeftBtnImage(int imgId) {
		if(imgId == -1) { //not setting the left btn icon 
			mLeftBtn.setBackgroundDrawable(null);
		} else {
			mLeftBtn.setBackgroundDrawable(getResources().getDrawable(imgId));
			if (imgId == R.drawable.lx_icon_back) {
				app.setLeftBackBtnTrue();
			} else app.setLeftBackBtnFalse();
		}
	}
}
