/*
 * Renders each comment as one styled line, "author", then the reply label and target when there is
 * a target, then ": " and the content. Spans colour the author and the target in comment_by, the
 * reply label in show_time and the content in grey. For author "A", target "B" and content "hi",
 * the text is "A 回复 B: hi" and the spans cover 0-1, 1-5, 5-6 and 8-10, leaving ": " unstyled.
 */
package com.dradetra.istudy.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.ShowCommentInfo;

import java.util.List;

public class ShowCommentAdapter extends BaseAdapter {
	private List<ShowCommentInfo> mList;
	private Context mContext;
	
	public ShowCommentAdapter(List<ShowCommentInfo> list, Context context){
		mList = list;
		mContext = context;
	}

	public void setData(List<ShowCommentInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any comments arrive.
		return mList == null ? 0 :mList.size();
	}

	@Override
	public ShowCommentInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lx_list_item_ishow_comment, parent, false);
			
			holder.mCommentText = (TextView) convertView.findViewById(R.id.comment_content_text);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShowCommentInfo mCommentInfo = getItem(position);
		StringBuffer mCommentStr = new StringBuffer();
		String author = mCommentInfo.getAuthor();
		mCommentStr.append(author);
		
		String commentTo = mCommentInfo.getCommentTo();
		String replyLabel = " 回复 ";
		
		// The reply label and target are added only when the target is non-empty; otherwise the
		// line reads "author: content".
		if(commentTo != null && commentTo.length() > 0){
			mCommentStr.append(replyLabel);
			mCommentStr.append(commentTo);
		}
		mCommentStr.append(": ");
		String commentCont=mCommentInfo.getCommentContent();
		mCommentStr.append(commentCont);
		
		String commentStr = mCommentStr.toString();
		// The content is the tail of the string, so the grey span starts right after ": " even
		// when the author or target text contains the content string.
		int contentIdx = commentStr.length() - commentCont.length();
		Spannable style = new SpannableStringBuilder(commentStr); 
		
		int toWhoIdx = -1;
		// look for the reply target only after the author and the reply label
		if(commentTo != null && commentTo.length() > 0)
			toWhoIdx = commentStr.indexOf(commentTo, author.length() + replyLabel.length());
		// When there is no target, only the author span and the grey content span are applied.
		if(toWhoIdx != -1){
			style.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.comment_by)), 
				0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.show_time)), 
					author.length(), toWhoIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.comment_by)), 
					toWhoIdx, toWhoIdx + commentTo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			style.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.comment_by)), 
					0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// contentIdx is the total length minus the content length; for "A 回复 B: hi" that is 10 - 2
		// = 8.
		style.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.grey)), 
				contentIdx, commentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.mCommentText.setText(style);

		return convertView;
	}
	
	  public class ViewHolder {
	    /**
	     * 正文内容
	     */
		TextView mCommentText;

	  }
}
