/*
 * Shows a web page in a rectangle laid over the game screen, with a small close button at its
 * top-right corner. Each call runs on the UI thread. Showing a page tears down any page already
 * shown, then builds a new WebView and button inside one full-screen RelativeLayout made at
 * construction. The page, the close button, an error or the Back key can tear it down, and the
 * shared m_webView field is null whenever no page is live. Page starts and closes via the button
 * are reported to the native side through TqCocosHelper, and downloads are handed to other apps.
 */
package org.dalrotix.TqBallGame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.cocos2dx.cpp.TqBallGameActivity;
import org.dalrotix.TpsForMobile_google.R;

public class WebViewOperate {
    private TqBallGameActivity context;
    /**
     * Holds the live page, or null when none is shown; every teardown path nulls it.
     */
    private WebView m_webView;
    private ImageButton m_webclose_button;
    private RelativeLayout m_webLayout;

    /**
     * Message code the close button posts to the activity's handler after teardown.
     */
    public static final int WEBVIEW_CLOSE = 1061;

    public WebViewOperate(TqBallGameActivity context) {
        this.context = context;
        m_webLayout = new RelativeLayout(this.context);
        // The overlay fills the whole content area, so the x, y, width and height given to
        // displayWebView are margins and sizes within the full screen.
        this.context.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in the WebView; the URL goes to whatever app resolves
            // ACTION_VIEW, and is dropped if none can.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the page and button without telling the native side or the activity, unlike the
     * close button.
     */
    public void closeWebView() {
        context.runOnUiThread(new Runnable() {
            public void run() {
                // The field is cleared, so a second call finds nothing to destroy.
                if (m_webView != null) {
                    m_webLayout.removeView(m_webView);
                    m_webView.destroy();
                    m_webView = null;
                }

                if (m_webclose_button != null) {
                    m_webLayout.removeView(m_webclose_button);
                }
            }
        });
    }

    /**
     * Replaces whatever page is shown, so calling it twice leaves one page, the newest.
     */
    public void displayWebView(final String inputUrl, final int x, final int y, final int width, final int height, final int sn) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (m_webView != null) {
                        m_webLayout.removeView(m_webView);
                        m_webView.destroy();
                    }

                    if (m_webclose_button != null) {
                        m_webLayout.removeView(m_webclose_button);
                    }

                    // Create web view
                    m_webView = new WebView(context);
                    // Adding the view first makes the RelativeLayout give it default
                    // RelativeLayout.LayoutParams, which the later getLayoutParams casts rely on.
                    m_webLayout.addView(m_webView);

                    m_webclose_button = new ImageButton(context);
                    // Added after the WebView, so the RelativeLayout draws the button on top of
                    // the page.
                    m_webLayout.addView(m_webclose_button);
                    m_webclose_button.setImageResource(R.drawable.webview_button_selector);
                    m_webclose_button.setBackgroundColor(Color.TRANSPARENT);
                    RelativeLayout.LayoutParams closeBtnlayout = (RelativeLayout.LayoutParams) m_webclose_button.getLayoutParams();
                    // The button side scales with screen density and overhangs the page corner,
                    // e.g. dpimult 50 gives a 50x50 button at leftMargin x+width-35 and topMargin
                    // y-15.
                    int dpimult = (int) (UtilTool.getDPIMult(context) * 25.0);
                    closeBtnlayout.leftMargin = x + width - dpimult * 7 / 10;
                    closeBtnlayout.topMargin = y - dpimult * 3 / 10;
                    closeBtnlayout.width = dpimult;
                    closeBtnlayout.height = dpimult;
                    m_webclose_button.setLayoutParams(closeBtnlayout);

                    // Besides tearing down, reports "close" to the native side and posts
                    // WEBVIEW_CLOSE to the activity's handler.
                    m_webclose_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_webLayout.removeView(m_webView);
                            m_webView.destroy();
                            m_webView = null;
                            m_webLayout.removeView(m_webclose_button);
                            TqCocosHelper.nativeDisplayWebViewResult("close");
                            context.mTqHandler.obtainMessage(WEBVIEW_CLOSE).sendToTarget();
                        }
                    });

                    RelativeLayout.LayoutParams webviewlayout = (RelativeLayout.LayoutParams) m_webView.getLayoutParams();
                    webviewlayout.leftMargin = x;
                    webviewlayout.topMargin = y;
                    webviewlayout.width = width;
                    webviewlayout.height = height;
                    m_webView.setLayoutParams(webviewlayout);

                    m_webView.setBackgroundColor(Color.rgb(255, 255, 255));

                    // Enable cache
                    m_webView.getSettings().setAppCacheEnabled(true);
                    // The app cache is capped at 5 MB, 5242880 bytes.
                    m_webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
                    m_webView.getSettings().setAppCachePath("Caches");
                    m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                    // Enable JavaScript
                    m_webView.getSettings().setJavaScriptEnabled(true);

                    m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                    // Add download
                    m_webView.setDownloadListener(new MyWebViewDownLoadListener());

                    // Add focus
                    m_webView.requestFocus();

                    m_webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Returning false lets the WebView load followed links itself instead
                            // of opening another app.
                            return false;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                           super.onPageStarted(view, url, favicon);
                            // Every page start, including each followed link, sends its URL to the
                            // native side.
                            TqCocosHelper.nativeDisplayWebViewResult(url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // A load error tears the overlay down without reporting "close" to the
                            // native side.
                            m_webLayout.removeView(m_webView);
                            m_webView.destroy();
                            m_webView = null;
                            m_webLayout.removeView(m_webclose_button);
                        }
                    });
                    m_webView.loadUrl(inputUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true for every Back press, even when no page is shown, so the caller treats it as
     * consumed; other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through history, and closes the overlay only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(m_webView != null) {
                if (m_webView.canGoBack()) {
                    m_webView.goBack();
                } else {
                    m_webLayout.removeView(m_webView);
                    m_webView.destroy();
                    m_webView = null;
                    m_webLayout.removeView(m_webclose_button);
                }
            }

            return true;
        }
        return false;
    }
}
