/*
 * Wraps a small dialog with two share targets. The constructor inflates the layout, wires both
 * text views and builds the dialog once; show stores the bean and displays the dialog, so show
 * must run before either option is tapped or mWXBean is null. Each option rewrites the bean's
 * title and description, calls Util.weiXinShare and dismisses the dialog.
 */
package com.dradetra.istudy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetra.istudy.R;
import com.dradetra.istudy.bean.WeiXinBean;
import com.dradetra.istudy.util.Util;

public class ShareDialog {
	
	private AlertDialog dia;
	private Activity mContext;
	private LinearLayout layoutWX;
	private WeiXinBean mWXBean;
	
	public ShareDialog(final Activity activity) {
		mContext = activity;	
		layoutWX = (LinearLayout) LinearLayout
				.inflate(mContext, R.layout.lx_weixin_share, null);	
		
		TextView txtPY = (TextView) layoutWX.findViewById(R.id.txt_weixin_pyq);
		txtPY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util util = new Util();
				// Folds the description into the title, then shares with to = 0, which
				// shareToWeixin turns into 2. The bean is changed in place, so showing the same
				// bean again repeats the merge.
				mWXBean.setTitle(mWXBean.getTitle() + "——\n" + mWXBean.getDescription());
				util.weiXinShare(mContext, mWXBean, 0);
				dia.dismiss();
			}
		});
		
		TextView txtWX = (TextView) layoutWX.findViewById(R.id.txt_weixin);
		txtWX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util util = new Util();
				// Here the title moves into the description and the title is emptied before
				// sharing with to = 1.
				mWXBean.setDescription(mWXBean.getTitle() + "——\n" + mWXBean.getDescription());
				mWXBean.setTitle("");
				util.weiXinShare(mContext, mWXBean, 1);
				dia.dismiss();
			}
		});
		
		dia = new AlertDialog.Builder(mContext, R.style.weixin_dialog)
				.setView(layoutWX).create();
		
	}
	
	public void show(WeiXinBean bean) {
		mWXBean = bean;
		dia.show();
		// Sized after show(): the window becomes 5/6 of the display width and 1/3 of its height,
		// e.g. 900 x 640 on a 1080 x 1920 screen.
		dia.getWindow().setLayout(mContext.getWindowManager().getDefaultDisplay().getWidth()*5/6, mContext.getWindowManager().getDefaultDisplay().getHeight()*1/3);
	}
	

}
