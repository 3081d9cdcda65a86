/*
 * Shows a detail page in a WebView. It takes the URL from the host activity when that is
 * LexueOrgActivity or LexueMainActivity; with any other host it loads the preset default.
 */
package com.dradetra.istudy.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;

public class DetailContentViewerFragment extends Fragment {
	
	private WebView webViewNewsDetail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.lx_content_fragment_content_detail, container, false);
		
		webViewNewsDetail = (WebView) view.findViewById(R.id.wv_news_detail);
		
		Activity act = getActivity();
		String url = "";
		if (act instanceof LexueOrgActivity) {
			url = ((LexueOrgActivity) act).getDetailContentURL();
		} else if (act instanceof LexueMainActivity) {
			url = ((LexueMainActivity) act).getDetailContentURL();
		}
		
		// JavaScript, file access and built-in zoom are turned on before loadUrl, so the first
		// page load already uses these settings.
		WebSettings webSettings = webViewNewsDetail.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setAllowFileAccess(true); //允许文件存取操作
		webSettings.setBuiltInZoomControls(true); //显示缩放控件
		webViewNewsDetail.setHorizontalScrollBarEnabled(false); //取消水平滚动条
		
		webViewNewsDetail.loadUrl(url);
		
		webViewNewsDetail.setWebViewClient(new WebViewClient()); //避免点击链接时弹出系统浏览器
		
		return view;
	}
}
