/*
 * Hosts a full-screen WebView that loads the page named by the launching intent's "url" extra,
 * then closes itself with a result. The WebViewClient and the Handler share one progress dialog
 * and talk through message codes: 0 when a page starts (which also arms a 30-second timeout, 101),
 * 100 when it finishes, and 102 to close. When a loading URL carries the callback parameter, its
 * decoded value is stored in Common.tempDataString and the activity finishes with
 * Common.RESULT_CODE. The back key clears that value and finishes with RESULT_CANCELED.
 */
package com.EvmeNex.Plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.net.URLDecoder;

public class PGWebView extends Activity {
	protected static final String TAG = "PGWebView";
	private Activity _Context;
	
    private WebView mWebView;
    private ProgressDialog progressDialog;
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		try{
    			// The loading dialog is built lazily on the first message of any kind
    			if (progressDialog==null) {
    	            progressDialog = ProgressDialog.show(_Context,"", "", true, false);

    	            RelativeLayout _root = new RelativeLayout(_Context);
    	            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	            _root.setLayoutParams(rootParams);

    	            ProgressBar _Progress = new ProgressBar(_Context,null,android.R.attr.progressBarStyle);
    	            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    	            _root.addView(_Progress, params);

    	            progressDialog.setContentView(_root);
    	        }
        		// Code 0 may arrive once per page start, and each one queues another 101. Code 100
        		// removes every pending 101, so a finished load cancels all armed timeouts.
        		switch (msg.what) {
        		case 0:
        			progressDialog.show();
        			sendEmptyMessageDelayed(101, 30*1000);
        			break;
				case 100:
					removeMessages(101);
					progressDialog.dismiss();
					break;
				// Removing 100 keeps a late page finish from acting after the timeout. The
				// activity only closes once the user confirms the dialog, which sends 102.
				case 101:
					removeMessages(100);
					progressDialog.dismiss();
					Utils.ShowDialog(_Context, "提示", "访问超时，请稍后再试一下。", "确认", "", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							handler.sendEmptyMessage(102);
						}
					}, null);
					Log("Time out!!!!!");
					break;
				case 102:
					CloseWebView();
					break;
				}
    		}catch (Exception e) {
				e.printStackTrace();
			}
			
		}        
    };
    
    
	/**
	 * Logs at error level, and only when Common.ENABLE_LOG is set.
	 */
	private void Log(String _msg) {
		if (Common.ENABLE_LOG) {
			Log.e(TAG, _msg);
		}
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before InitWebView, which builds the WebView from this context.
		_Context=this;

		InitWebView();

		String _urlString=getIntent().getStringExtra("url");
		// The "http" prefix also accepts "https". Any other value loads nothing and leaves the
		// blank white WebView on screen.
		if(_urlString != null && !_urlString.equals("") && _urlString.startsWith("http"))
		{
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(_urlString);
		}
	}
    
    /**
     * Called with the callback value from onPageStarted. The activity finishes through
     * JS2ClientResult, so the page never finishes loading here.
     */
    public void call_java(String content) {

		Log("call_java content:"+content);

		JS2ClientResult(Common.RESULT_CODE, content);
	}
    
	@SuppressLint({ "RtlHardcoded", "SetJavaScriptEnabled" })
	private void InitWebView(){
		mWebView=new WebView(_Context);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		mWebView.setLayoutParams(layoutParams);

		setContentView(mWebView);
		
		mWebView.setBackgroundColor(Color.WHITE);
		final WebSettings webSettings = mWebView.getSettings();
	 
		 // JavaScript is on, zoom is off, and no passwords or form data are stored.
		 webSettings.setSavePassword(false);
		 webSettings.setSaveFormData(false);
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setSupportZoom(false);
		 mWebView.setWebChromeClient(new WebChromeClient());
		 mWebView.setWebViewClient(new WebViewClient() {
			 boolean error = false;
			 @Override
			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 super.onPageStarted(view, url, favicon);
				 Log("onPageStarted: " + url);
				 // The spinner and timeout start even for a callback URL. call_java then closes
				 // the activity, which clears both.
				 handler.sendEmptyMessage(0);
				 error = false;
				 if (url.startsWith("http")) {
					 try {
						 // A callback parameter in the URL carries the result back to the client
						 String _callString=Utils.decodeResult(URLDecoder.decode(url), Common.CALLBACK_PRAM_NAME);
						 if(_callString != null && _callString.length() > 0)
						 {
							 call_java(_callString);
						 }
					 }catch (Exception e) {
					 }
				 }
			 }
			 @Override
			 public void onPageFinished(WebView view, String url) {
				 Log("onPageFinished: " + url + ", title:" + view.getTitle());
				 String _viewTitleString = view.getTitle();
				 // A title containing "error" in any case closes the activity without setting a
				 // result, so the caller gets the default RESULT_CANCELED.
				 if(_viewTitleString != null && _viewTitleString != ""
						 && _viewTitleString.toLowerCase().contains("error")){
					 handler.sendEmptyMessage(102);
				 }else{
					 handler.sendEmptyMessage(100);
					 super.onPageFinished(view, url);
				 }
			 }
			 @Override
			 public void onReceivedError(WebView view, int errorCode,
										 String description, String failingUrl) {
				 Log(">onReceivedError errorCode："+errorCode+", description:"+description+", failingUrl:"+failingUrl);
				 error = true;
				 view.setVisibility(View.GONE);
				 // Errors on a URL that carries the callback parameter neither close the page nor
				 // show the toast. Any other error closes the activity and replaces the page body.
				 if(!failingUrl.contains(Common.CALLBACK_PRAM_NAME)){
					 handler.sendEmptyMessage(102);
					 String data = "Page Not Found！";
					 view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
					 Toast.makeText(_Context, "网络连接异常,请重新连接网络再试一次。", Toast.LENGTH_SHORT).show();  
				 }
				 super.onReceivedError(view, errorCode, description, failingUrl);
			 }
					 
						 @Override
						 public void onReceivedHttpAuthRequest(WebView view,
																	HttpAuthHandler handler, String host, String realm) {
						     super.onReceivedHttpAuthRequest(view, handler, host, realm);
						 }
						 @SuppressLint("NewApi")
						@Override
						 public void onReceivedLoginRequest(WebView view,
						 		String realm, String account, String args) {
						 	super.onReceivedLoginRequest(view, realm, account, args);
						 	}
					 });
	}

	/**
	 * Shows the given HTML in an alert and logs it at debug level, whatever Common.ENABLE_LOG
	 * says.
	 */
	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			new AlertDialog.Builder(_Context).setMessage(html).create().show();
			android.util.Log.d("InJavaScriptLocalObj html:", html);
		}
	}
	
	
	
	
	private void WebResult(int resultCode) {

		setResult(resultCode);

		CloseWebView();
	}
	private void CloseWebView() {
		// Dropping every queued message, including a pending 101, stops a timeout dialog from
		// opening after finish.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null) progressDialog.dismiss();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log("onKeyDown: " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Common.tempDataString = "";
			// Clearing tempDataString first keeps the caller from reading a value left over from
			// an earlier run. The key event is still passed to super afterwards.
			WebResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
	private void JS2ClientResult(int resultCode, String _data) {
		Log("JS2ClientResult: " + resultCode+", _data:"+_data);

		// The static field carries the data back, because setResult here passes only the code.
		Common.tempDataString = _data;

		setResult(resultCode);

		CloseWebView();
	}
}
