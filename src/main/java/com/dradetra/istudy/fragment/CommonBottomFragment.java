/*
 * Bottom navigation bar with four tab buttons. Every click is forwarded to the host activity
 * through CommonBottomBtnClickListener, which decides what to show. setButton marks the selected
 * tab by disabling its button and records the index in application.currentMainTab, which
 * setButton(-1) reads to restore the previous tab.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.R;

/**
 * This fragment is used to display bottom navigation bar.
 */
public class CommonBottomFragment extends Fragment implements View.OnClickListener {
	
	/* common bottom bar group to hold up all bottom bar items */
	protected LinearLayout bottomBarGroup;

	/* The 4 buttons to switch to different sub-fragments*/
	protected ImageButton mHome;
	protected ImageButton mChat;
	protected ImageButton mStudy;
	protected ImageButton mShow;
	
	/* The current bottom button state*/
	protected View currentButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lx_bar_bottom_common, container, false);
		
		bottomBarGroup = (LinearLayout) view.findViewById(R.id.common_bottom_bar_group);
		mHome = (ImageButton) view.findViewById(R.id.button_main);
		mChat = (ImageButton) view.findViewById(R.id.button_ichat);
		mStudy = (ImageButton) view.findViewById(R.id.button_istudy);
		mShow = (ImageButton) view.findViewById(R.id.button_ishow);
		
		mHome.setOnClickListener(this);
		mChat.setOnClickListener(this);
		mStudy.setOnClickListener(this);
		mShow.setOnClickListener(this);
		
		// Fires onClick at once, so the activity gets a home-button callback while this view is
		// still being created.
		mHome.performClick();
		return view;
	}
	/*
	 * the container Activity must implement this interface so that the fragment can deliver messages
	 */
	public interface CommonBottomBtnClickListener{
		public void onCommonBottomBtnClick(View v);
	}
	@Override
	public void onClick(View v) {
		if(getActivity() instanceof CommonBottomBtnClickListener){
			((CommonBottomBtnClickListener) getActivity()).onCommonBottomBtnClick(v);
		}	
	}
	
	public void setButton(int index){
		LexueApplication application = (LexueApplication)getActivity().getApplication();

		// -1 restores the stored tab; with stored tab 2, index becomes 2 and the stored value is
		// set to 1, so 1 != 2 re-enables the old button, case 2 disables study, and 2 is stored
		// again.
		if(index == -1){
			index = application.currentMainTab;
			application.currentMainTab = 1;
		}
		//re-enable the previously selected button
		if(application.currentMainTab != index && currentButton != null){
			currentButton.setEnabled(true);
		}
		// Each case enables the other three buttons, so exactly one of the four is disabled; an
		// index outside 0..3 changes no buttons.
		switch(index){ 
		case 0: 
			mHome.setEnabled(false);
			mChat.setEnabled(true);
			mStudy.setEnabled(true);
			mShow.setEnabled(true);
			currentButton = mHome;
			break; 
		case 1: 
			mHome.setEnabled(true);
			mChat.setEnabled(false);
			mStudy.setEnabled(true);
			mShow.setEnabled(true);
			currentButton = mChat;
			break; 
		case 2: 
			mHome.setEnabled(true);
			mChat.setEnabled(true);
			mStudy.setEnabled(false);
			mShow.setEnabled(true);
			currentButton = mStudy;
			break; 
		case 3: 
			mHome.setEnabled(true);
			mChat.setEnabled(true);
			mStudy.setEnabled(true);
			mShow.setEnabled(false);
			currentButton = mShow;
			break; 
		default: 
			break; 
		}
		// The index is stored even when it is outside 0..3.
		application.currentMainTab = index;
	}
}
