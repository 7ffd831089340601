/*
 * Shows one web page at a time as an overlay on the activity. The constructor adds a full-screen
 * RelativeLayout over the content. displayWebView, closeWebView, the close button, load errors and
 * the back key then add or remove a WebView and its close button inside that layout, through the
 * shared m_webView and m_webclose_button fields. Display and close post their work to the UI
 * thread, so the game thread can call them; each display tears down the previous page first, and
 * each page start is reported to native code through TqCocosHelper.
 */
package org.dalrotix.TpsForMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.dalrotix.TqBallGame.TqCocosHelper;
import org.dalrotix.TqBallGame.UtilTool;
import org.dalrotix.TpsForMobile_google.R;

public class WebViewOperate {
	private Activity context;
	private RelativeLayout m_webLayout;
	/**
	 * Null whenever no page is shown; every teardown path destroys the view and clears this field,
	 * and closeWebView, displayWebView and onKeyDown test it for null before use.
	 */
	private WebView m_webView;
	/**
	 * Never cleared after removal, so it can be non-null while not on screen; the next
	 * displayWebView replaces it.
	 */
	private ImageButton m_webclose_button;
	
	public void closeWebView(){
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The old view is destroyed and m_webView cleared, so closing twice destroys
				// nothing again.
				if (m_webView != null) {
					m_webLayout.removeView(m_webView);
					m_webView.destroy();
					m_webView = null;
				}                            
				if (m_webclose_button != null) {
					m_webLayout.removeView(m_webclose_button);
				}
			}});
	}
	public void displayWebView(final String url, final int x, final int y, final int width, final int height, final int scaleInPercent){
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
                try {
	                // The old view is destroyed but the field is not cleared here, because it is
	                // reassigned a few steps below.
	                if (m_webView != null) {
	                    m_webLayout.removeView(m_webView);
	                    m_webView.destroy();
	                }                            
	                if (m_webclose_button != null) {
	                    m_webLayout.removeView(m_webclose_button);
	                }
	                
	                // Built up front so the error callback below can fill in and show it.
	                final AlertDialog  alertDialog = new AlertDialog.Builder(context).create(); 	
	                
	                m_webView = new WebView(context);  
	                
	                m_webLayout.addView(m_webView);
	    
	                m_webclose_button = new ImageButton(context);
	                m_webLayout.addView(m_webclose_button);                            
	                m_webclose_button.setImageResource(R.drawable.webview_button_selector);
	                m_webclose_button.setBackgroundColor(Color.TRANSPARENT);
	                // The cast only works after addView, because the RelativeLayout then gives the
	                // button its own LayoutParams type.
	                RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) m_webclose_button.getLayoutParams(); //取关闭按钮当前的布局参数
	                // The button is 25 units scaled by the DPI multiplier and overlaps the page's
	                // top-right corner. With a multiplier of 2, closeWidth is 50, so for x 100 and
	                // width 400 leftMargin is 500 - 35 = 465, and for y 80 topMargin is 80 - 15 =
	                // 65, leaving 15 pixels past the right and top edges.
	                int closeWidth = (int)(25 *UtilTool.getDPIMult(context));
	                linearParams.leftMargin = x+width - closeWidth*7/10;
	                linearParams.topMargin = y- closeWidth*3/10;
	                linearParams.width = closeWidth; 
	                linearParams.height = closeWidth; 
	                m_webclose_button.setLayoutParams(linearParams); //使linearParams生效
	                Log.e("test", m_webclose_button.getWidth()+":"+m_webclose_button.getHeight());
	                // Tearing down directly matches closeWebView, since a click already runs on
	                // the UI thread.
	                m_webclose_button.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        m_webLayout.removeView(m_webView);
	                        m_webView.destroy();
	                        m_webView = null;
	                        m_webLayout.removeView(m_webclose_button);
	                    }
	                });   
	                
	                // Same cast as for the button, again valid only after addView; the page sits
	                // at margins x, y in the full-screen layout.
	                RelativeLayout.LayoutParams linearParamsweb =(RelativeLayout.LayoutParams) m_webView.getLayoutParams(); //取网页视图当前的布局参数
	                linearParamsweb.leftMargin = x;
	                linearParamsweb.topMargin = y;
	                linearParamsweb.width = width; 
	                linearParamsweb.height = height; 
	                m_webView.setLayoutParams(linearParamsweb); //使linearParamsweb生效
	    
	                // 启用javascript
		                m_webView.setBackgroundColor(Color.WHITE);
		                m_webView.getSettings().setAppCacheEnabled(true);
		                // Allows 5 MB (5242880 bytes) of application cache under the relative path
		                // Caches.
		                m_webView.getSettings().setAppCacheMaxSize(1024*1024*5);
		                m_webView.getSettings().setAppCachePath("Caches");
		                m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	                    m_webView.getSettings().setJavaScriptEnabled(true);                            
	                    m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	                    m_webView.requestFocus();
	                    
	                // 设置Web视图
	                    m_webView.setWebViewClient(new WebViewClient() {
	                        // Returning false makes this WebView load every clicked link itself
	                        // instead of handing it to another app.
	                        public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }                                
	                        public void onPageStarted(WebView view, String url, Bitmap favicon)
	                        {
	                            super.onPageStarted(view, url, favicon);
	                            // Every page start, including clicked links, sends its URL to
	                            // native code.
	                            TqCocosHelper.nativeDisplayWebViewResult(url);
	                        }
	                        public void onPageFinished(WebView view, String url) {
	
	                        }
	                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	                        {
	                            // A load error tears the page down the same way as the close
	                            // button, then shows the error description in the prepared dialog,
	                            // whose OK button only dismisses it.
	                            m_webLayout.removeView(m_webView);
	                            m_webView.destroy();
	                            m_webView = null;
	                            m_webLayout.removeView(m_webclose_button);
	
	                            alertDialog.setTitle("Error");   
	                            alertDialog.setMessage(description);   
	                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                                }
	                            });
	                            alertDialog.show();
	                        }
	
	                    });
	
	                    // 打开Url
	                    m_webView.loadUrl(url);
	
	                }
	
	                catch (Exception ex) {
	                    // A failure while building the page is only logged, and the views added
	                    // before it stay in the layout.
	                    ex.printStackTrace();
	                }
			
			}});
	}
	
	/**
	 * The overlay is added at once, so this must be constructed on the UI thread.
	 */
	public WebViewOperate(Activity context) {
		this.context = context;
		m_webLayout = new RelativeLayout(this.context);
        this.context.addContentView(m_webLayout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Back first steps back through the page history, then closes the page when there is no
	 * history left. The back key is reported as handled in every case, even with no page shown,
	 * while other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean next = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_webView != null) {
                if (m_webView.canGoBack()) {
                    m_webView.goBack();
                }
                else {
                    m_webLayout.removeView(m_webView);
                    m_webView.destroy();
                    m_webView = null;
                    m_webLayout.removeView(m_webclose_button);
                }
            }
			next = true;
		}
		return next;
	}	
}
