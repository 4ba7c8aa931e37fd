/*
 * Shows a web page inside the ActivityContentBase container, with the same WebView setup and
 * refresh receiver pattern as ActivityWeb. Only news links with a positive nid are handed to the
 * comment screen. Every other address loads in place and builds up WebView history. The
 * container's back button walks that history and closes this screen once the history runs out.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.WebApi;

public class ActivityWebContent extends BaseActivity{
	public static final String TAG = "ActivityWebContent";
	private MyReceiver receiver;
	
	private WebView webBase;
	private Button btn_back;
	private String url = "http://auto.3g.cn";
	
	@Override
	protected void initWindow(){
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_web);
		btn_back = (Button) getParent().findViewById(R.id.btn_back);
		// Visible from the start, because with no history a tap closes the screen rather than
		// doing nothing.
		btn_back.setVisibility(View.VISIBLE);
		
		webBase = (WebView) findViewById(R.id.webBase);
    	//滚动条覆盖在内容上
    	webBase.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    	//与js交互
    	webBase.addJavascriptInterface(new WebApi(this),"WebApi");
        //程序代码接管显示
        webBase.addJavascriptInterface(getInstance(), "isShow()");
    	//清除页面缓存，包括硬盘上的文件
    	webBase.clearCache(true);
    	//允许长按
    	webBase.setClickable(true);
    	webBase.setLongClickable(true);
    	WebSettings webSettings = webBase.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setAllowFileAccess(true);
    	// Cached copies are served first regardless of age; the cache cleared above means the
    	// first visit still uses the network.
    	webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
    	
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();  
        filter.addAction("android.intent.action.ActivityWebContent");
        // The action is specific to this class, so broadcasts meant for ActivityWeb or
        // ActivityWeather never reload this page.
        registerReceiver(receiver, filter); 
	}
	
	@Override
	public void showLoading(boolean isShow) {
		if (getParent() instanceof ActivityContentBase) {
			((ActivityContentBase) getParent()).loadingProgressBar
					.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityContentBase) getParent()).content
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	protected void setListen() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through history and, once none is left, finishes the activity
				// directly instead of leaving that to the superclass.
				if (webBase.canGoBack()) {
					webBase.goBack();
				}else{
					finish();
				}
			}
		});
		webBase.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				((ActivityContentBase) getParent()).loadingProgressBar.setVisibility(View.VISIBLE);
			}
			
			@Override    
			public void onPageFinished(WebView view, String url) {   
				((ActivityContentBase) getParent()).loadingProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{
					if (url.contains("IpNewsContent.aspx") || url.contains("NewsContent.aspx")){
						Uri uri = Uri.parse(url);
						// A missing or malformed nid throws and is silently ignored, so the link
						// loads here; an nid of 0 or below also loads here instead of opening the
						// comment screen.
						int nid = Integer.valueOf(uri.getQueryParameter("nid"));
						if (nid > 0) {
							// 页面跳转
							Bundle bundle = new Bundle();
							bundle.putInt("nid", nid);
							bundle.putInt("frid", 0);
							bundle.putInt("pageSt", 0);
							Intent intent = new Intent();
							intent.setClass(ActivityWebContent.getInstance(),
									ActivityContentComment.class);
							intent.putExtras(bundle);

							startActivity(intent);
							return true;
						}
					}
				}catch(Exception error){
				}
				return false;
			}
		});
	}
	
	@Override
	protected void initData(){	
		try{
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null)
			{
				if (bundle.containsKey("urlToGo") && (!Commond.isNullOrBlank(bundle.getString("urlToGo"))))
				{
					url = bundle.getString("urlToGo");
				}
			}
			webBase.loadUrl(url);
			// Clears the container's loading state at once; after that, the WebViewClient
			// callbacks alone drive the progress bar.
			showLoading(false);
		}catch(Exception error){
			LogAuto.error(TAG, "error:" + error.toString());
		}
	}
	
	@Override
	protected void onDestroy(){
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
        }
		
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Goes back only on the first, non-repeated press while history exists; otherwise the
		// superclass handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webBase.canGoBack()
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			webBase.goBack();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	//动态注册的广播接收器，收到后刷新页面
	public class MyReceiver extends BroadcastReceiver{
		@Override
	    public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals("android.intent.action.ActivityWebContent")){
	        	// Reloads the current page, which may be a link followed in place rather than the
	        	// initial url.
	        	webBase.reload();
	        }
	    }
	}
}
