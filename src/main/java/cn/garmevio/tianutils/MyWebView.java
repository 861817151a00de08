/*
 * A page that holds an optional WebView, forwards download, chrome and page clients to it, and
 * reads or sets the hosting Activity's requested screen orientation. Each forwarding setter does
 * nothing while webView is null. onPageResume blanks the WebView and detaches its listeners and
 * clients at once, then destroys it one second later before the page's own views are removed.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.garmevio.framework.IPage;

import java.util.HashMap;

public class MyWebView extends IPage
{
	public WebView webView;
	protected MyWebViewClient webViewClient;
	
	@Override
	public void onBack()
	{
		if(webView != null && webView.getVisibility() == VISIBLE)
		{
		
		}
	}
	
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		
	}
	
	@Override
	public void onPageResume()
	{
		if(webView != null)
		{
			// Loads about:blank and clears every listener and client first, so the view stops
			// calling back before it is destroyed.
			webView.stopLoading();
			webView.loadUrl("about:blank");
			webView.setOnClickListener(null);
			webView.setOnTouchListener(null);
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			// Destruction runs a second later on this view's message queue. The null check inside
			// means a second scheduled run does nothing once the WebView is gone.
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(webView != null)
					{
						webView.stopLoading();
						webView.destroyDrawingCache();
						webView.destroy();
						webView = null;
						removeAllViews();
					}
				}
			}, 1000);
		}
		super.onPageResume();
	}
	
	public int getRequestedOrientation()
	{
		Context context = getContext();
		// Falls back to portrait when the context is not an Activity.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if(context instanceof Activity)
		{
			orientation = ((Activity)context).getRequestedOrientation();
		}
		return orientation;
	}
	
	public void setDownloadListener(DownloadListener downloadListener)
	{
		if(webView != null)
		{
			webView.setDownloadListener(downloadListener);
		}
	}
	
	public void setRequestedOrientation(int requestedOrientation)
	{
		Context context = getContext();
		// Has no effect when the context is not an Activity.
		if(context instanceof Activity)
		{
			((Activity)context).setRequestedOrientation(requestedOrientation);
		}
	}
	
	public void setWebChromeClient(MyWebChromeClient client)
	{
		if(webView != null)
		{
			webView.setWebChromeClient(client);
		}
	}
	
	public void setWebViewClient(MyWebViewClient client)
	{
		if(webView != null)
		{
			// The client is stored only when there is a WebView to install it on.
			webViewClient = client;
			webView.setWebViewClient(webViewClient);
		}
	}
	
	protected MyWebView()
	{
		super(null, null);
	}
	
	public static class MyWebChromeClient extends WebChromeClient
	{
		
	}
	
	public static class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, WebResourceRequest requeset, WebResourceError error)
		{
			super.onReceivedError(view, requeset, error);
		}
	}
}
