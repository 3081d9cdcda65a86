/*
 * Top bar for the chat screen. The add-buddy button and the two centre buttons forward clicks to
 * the host activity through ChatTopBtnClickListener, and the public setters let callers show which
 * centre view is selected, swap button images, or hide the centre pair. Each setter uses views
 * found in onCreateView, so it works only after the view has been created. The left button gets no
 * click listener.
 */
package com.dradetra.istudy.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradetra.istudy.R;

public class ChatTopFragment extends CommonTopFragment implements View.OnClickListener {
	//left and right buttons may be outdated now!
	private ImageButton mLeftBtn;
	private ImageButton mRightBtn;
	/* center buttons and attributes related to them */
	private ImageButton mCenterLeftBtn;
	private ImageButton mCenterRightBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lx_bar_top_ichat, container, false);
		
		// mTitleText is inherited from CommonTopFragment.
		mTitleText = (TextView) view.findViewById(R.id.title_txt);
		mLeftBtn = (ImageButton) view.findViewById(R.id.title_btn_left);
		
		mRightBtn = (ImageButton) view.findViewById(R.id.ichat_add_buddy);
		mRightBtn.setOnClickListener(this);
	
		mCenterLeftBtn = (ImageButton) view.findViewById(R.id.btn_history_msg);
		mCenterRightBtn = (ImageButton) view.findViewById(R.id.btn_buddy_list);
		mCenterLeftBtn.setOnClickListener(this);
		mCenterRightBtn.setOnClickListener(this);
		
		return view;
	}
	/* 
	 * the container Activity must implement this interface so that the fragment can deliver messages
	 */
	public interface ChatTopBtnClickListener{
		public void onChatTopBtnClick(View v);
	}
	@Override
	public void onClick(View v) {
		// Clicks are dropped when the host activity does not implement the interface.
		if(getActivity() instanceof ChatTopBtnClickListener){
			((ChatTopBtnClickListener)getActivity()).onChatTopBtnClick(v);
		}	
	}
	
	/**
	 * Index 0 highlights the buddy-list button and 1 highlights the history button; any other
	 * value changes nothing.
	 */
	public void setTopButtonImage(int index){
		if(index == 0){
			mCenterLeftBtn.setBackgroundResource(R.drawable.lx_icon_msg_normal);
			mCenterRightBtn.setBackgroundResource(R.drawable.lx_icon_buddies_selected);
		}
		if(index == 1){
			mCenterLeftBtn.setBackgroundResource(R.drawable.lx_icon_msg_selected);
			mCenterRightBtn.setBackgroundResource(R.drawable.lx_icon_buddies_normal);
		}
	}
	
	public void setLeftBtnImage(Drawable drawable){
		mLeftBtn.setBackgroundDrawable(drawable);
	}
	
	public void setRightBtnImage(Drawable drawable){
		mRightBtn.setBackgroundDrawable(drawable);
	}
	
	/**
	 * GONE also frees the layout space the buttons used, unlike INVISIBLE.
	 */
	public void hideCenterBtns(){
		mCenterLeftBtn.setVisibility(View.GONE);
		mCenterRightBtn.setVisibility(View.GONE);
	}
	
	public void showCenterBtns(){
		mCenterLeftBtn.setVisibility(View.VISIBLE);
		mCenterRightBtn.setVisibility(View.VISIBLE);
	}
	
	
}
