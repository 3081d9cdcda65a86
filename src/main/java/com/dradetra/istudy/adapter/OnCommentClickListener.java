/*
 * Click listener that captures a comment row's view, parent, ShowInfo, comment position and type
 * when the row is bound, and forwards all of them to a ShowCommentClickHelper on click.
 */
package com.dradetra.istudy.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dradetra.istudy.bean.ShowInfo;

//callback for comment on activity list
public class OnCommentClickListener implements View.OnClickListener{

		View mView;
    	ViewGroup mParent;
    	ShowInfo mShowInfo;
    	int mCommentPos;
    	int mType;
    	ShowCommentClickHelper mCallback;
    	
		public OnCommentClickListener(ShowCommentClickHelper callback, View view, ViewGroup fparent, ShowInfo info, int commentPosition, int type){
			mView = view;
			mParent = fparent;
			mShowInfo = info;
			mCommentPos = commentPosition;
			mType = type;
			mCallback = callback;
		}
		
		@Override
		public void onClick(View v) {
			// The clicked view v is ignored; the helper gets the values captured in the
			// constructor, and a null helper would throw here.
			mCallback.onClick(mView, mParent, mShowInfo, mCommentPos, mType);
		}
		
		public interface ShowCommentClickHelper{
			public void onClick(View view, ViewGroup parentView, ShowInfo info, int commentPosition, int type);
		}
}
