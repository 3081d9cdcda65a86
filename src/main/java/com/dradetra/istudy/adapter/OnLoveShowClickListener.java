/*
 * Click listener for liking a show. It stores the show and author ids, the image and count views
 * to update, and the boolean mLoveInd, then passes them all to a ShowClickHelper when clicked.
 */
package com.dradetra.istudy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

//callback for like activities
public class OnLoveShowClickListener implements View.OnClickListener{
		
    	View mView;
    	ViewGroup mParent;
    	String mShowId;
    	String mShowAuthorId;
    	ImageView mLoveView;
    	TextView mLovedCntView;
    	ShowClickHelper mCallback;
    	boolean mLoveInd;
    	
		public OnLoveShowClickListener(ShowClickHelper callback, View view, ViewGroup fparent, String showId, String showAuthorId, ImageView loveView, TextView lovedCntView, boolean loveInd){
			mView = view;
			mParent = fparent;
			mShowId = showId;
			mShowAuthorId = showAuthorId;
			mLoveView = loveView;
			mLovedCntView = lovedCntView;
			mLoveInd = loveInd;
			mCallback = callback;
		}
		
		@Override
		public void onClick(View v) {
			// The helper is handed itself as the first argument, along with the captured values;
			// the clicked view v is not used.
			mCallback.onClick(mCallback, mView, mParent, mShowId, mShowAuthorId, mLoveView, mLovedCntView, mLoveInd);
		}
		
		public interface ShowClickHelper{
			public void onClick(ShowClickHelper callback, View view, ViewGroup parentView, String showId, String showAuthorId, ImageView loveView, TextView lovedCntView, boolean loveind);
		}
}
