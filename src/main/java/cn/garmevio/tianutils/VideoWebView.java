/*
 * Wraps a single WebView that fills this layout, set up with JavaScript, DOM storage, database,
 * file access, geolocation, wide viewport and form saving enabled. Setters forward download
 * listeners and clients to that inner WebView, and the orientation methods reach the hosting
 * Activity when the context is one.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

@Deprecated
public class VideoWebView extends FrameLayout
{
    /**
     * Created in the constructor by initWebView and public, so callers can reach it directly.
     */
    public WebView webView;

    public VideoWebView(Context context)
    {
        // Each constructor funnels into the three-argument one, which builds the web view.
        this(context, null);
    }

    public VideoWebView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initWebView();
    }

    protected void initWebView()
    {
        webView = new WebView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        addView(webView);

        WebSettings webSettings = webView.getSettings();
        // LOAD_DEFAULT uses cached content while it is valid and the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
    }

    public int getRequestedOrientation()
    {
        Context context = getContext();
        if (context instanceof Activity)
        {
            return ((Activity)context).getRequestedOrientation();
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setDownloadListener(DownloadListener downloadListener)
    {
        if (webView != null)
        {
            webView.setDownloadListener(downloadListener);
        }
    }

    public void setRequestedOrientation(int requestedOrientation)
    {
        Context context = getContext();
        if (context instanceof Activity)
        {
            ((Activity)context).setRequestedOrientation(requestedOrientation);
        }
    }

    public void setWebChromeClient(DefaultWebChromeClient webChromeClient)
    {
        // Throws a NullPointerException once the web view exists
        if (webView != null)
        {
            throw null;
        }
    }

    public void setWebViewClient(DefaultWebViewClient defaultWebViewClient)
    {
        if (webView != null)
        {
            webView.setWebViewClient(defaultWebViewClient);
        }
    }

    /**
     * Empty subclasses; only these types are accepted by the client setters above.
     */
    public static class DefaultWebViewClient extends WebViewClient {}

    public static class DefaultWebChromeClient extends WebChromeClient {}
}
