/*
 * Bottom bar for the chat screen, built on the common bottom bar's layout and fields. Clicks on
 * the home, study and show buttons are forwarded to the host activity through
 * ChatBottomBtnClickListener.
 */
package com.dradetra.istudy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dradetra.istudy.R;

/**
 * Unlike the parent, no listener is set on the chat button and no tab is selected when the view is
 * created.
 */
public class ChatBottomFragment extends CommonBottomFragment implements View.OnClickListener {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lx_bar_bottom_common, container, false);
		
		bottomBarGroup = (LinearLayout) view.findViewById(R.id.common_bottom_bar_group);
		mHome = (ImageButton)view.findViewById(R.id.button_main);
		mChat = (ImageButton)view.findViewById(R.id.button_ichat);
		mStudy = (ImageButton)view.findViewById(R.id.button_istudy);
		mShow = (ImageButton)view.findViewById(R.id.button_ishow);
		
		mHome.setOnClickListener(this);
		mStudy.setOnClickListener(this);
		mShow.setOnClickListener(this);
		
		return view;
	}
	/* 
	 * the container Activity must implement this interface so that the fragment can deliver messages
	 */
	public interface ChatBottomBtnClickListener{
		/**
		 * Receives the clicked button view; its id tells which tab was pressed.
		 */
		public void onChatBottomBtnClick(View v);
	}
	@Override
	public void onClick(View v) {
		// If the host activity does not implement the interface, the click is ignored.
		if(getActivity() instanceof ChatBottomBtnClickListener){
			((ChatBottomBtnClickListener)getActivity()).onChatBottomBtnClick(v);
		}	
	}
}
