/*
 * Shows a web page in an LJWebView under a custom title bar, with the marquee title taken from the
 * intent. A non-empty "id" extra loads the server's JSP page for that id. Without one, the page
 * comes from the "url" extra. Links are followed inside the same view, and pages are never served
 * from cache.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.LJWebView;
import com.dalnenix.ioc.view.MarqueeTextView;

public class WebViewActivity extends Activity {

	String title;
	protected CustomProgressDialog proDialog = null;
	String id;
	String statu;
	
	private TextView tvtitle;
	private LJWebView webView;
	String urll;
	
	Button back;
	Button el;
	MarqueeTextView marqueeTextView;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_dingwei2);
		super.onCreate(savedInstanceState);
		
		// The intent must carry extras: getExtras() returns null when there are none, and the
		// getString calls below rely on it. A "title" is read, plus either "id" or "url".
		Bundle b = getIntent().getExtras();
		title=b.getString("title");
		id = b.getString("id");
		System.out.println("公告id"+id);
		
		marqueeTextView=(MarqueeTextView) findViewById(R.id.dingwei_title);
		webView = (LJWebView) findViewById(R.id.webView);
		webView.setVisibility(View.VISIBLE);
		webView.setBarHeight(8);
		webView.setClickable(true);
		webView.setUseWideViewPort(true);//将图片调整到适合webview的大小
		webView.setSupportZoom(true); // 设置可以支持缩放
		webView.setBuiltInZoomControls(true); // 设置出现缩放工具
		webView.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, so the page reflects the server's
		// current content.
		webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL in this view and returning true keeps link navigation inside the
			// activity instead of handing it to an external browser.
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				view.loadUrl(url);
				return true;
			}});	
		// A null or empty id falls through to the url extra. For example, id "12" is appended as
		// the page's id query parameter, while a caller that passes only "url" reaches the else
		// branch.
		if(id!=null&&!id.equals("")){
		urll = "http://203.0.113.10:8080/SQYHServers/MyJsp.jsp?id="+id;
		System.out.println("urll-------------------"+urll);
		if (webView != null) {
			webView.loadUrl(urll);
		}
		}else{
			// If the "url" extra is also absent, urll is null and that is what gets loaded.
			urll=b.getString("url");
			System.out.println("urll================="+urll);
			if (webView != null) {
				webView.loadUrl(urll);
			}
		}
		el = (Button) findViewById(R.id.dingwei_title_dingwei);
		// The right-hand title button is kept but its text is cleared.
		el.setText("");
		marqueeTextView.setText(title);
	}
	
	public void back(View v){
		finish();
	}
}
