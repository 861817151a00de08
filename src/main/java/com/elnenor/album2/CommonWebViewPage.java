/*
 * Hosts a WebView that fills the page and bridges it to the WebViewSite, which does the real work
 * for each script request and for closing. The page data only picks the URL, while the navigation
 * history lives in the WebView itself.
 */
package com.elnenor.album2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;

import album3.WebViewSite;
import cn.garmevio.framework.IPage;

/**
 * In-app web page: shows the "key_show_url" of its params. Back walks the web history when the
 * site allows it, else closes the site. The web page's script asks its site, through "java_obj",
 * for the camera pick (pickPhoto), the picture picker (openWebPage) or to close (finishWithResult).
 */
public class CommonWebViewPage extends IPage {
    private final WebViewSite site;
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebViewPage(Context context, WebViewSite site) {
        super(context, site);
        this.site = site;
        webView = new WebView(context);
        // Script must run for the page to reach the java_obj bridge; DOM storage lets the page use
        // localStorage and sessionStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new SiteBridge(), "java_obj");
        addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Called on the bridge's thread: each request runs on the page's thread. */
    public class SiteBridge {
        @JavascriptInterface
        public void pickPhoto() { post(site::pickPhoto); }

        @JavascriptInterface
        public void openWebPage() { post(site::openWebPage); }

        @JavascriptInterface
        public void finishWithResult() { post(() -> site.finishWithResult(null)); }
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        // A null map or a missing key loads nothing; any other value is loaded by its toString().
        Object url = params == null ? null : params.get("key_show_url");
        if (url != null) {
            webView.loadUrl(url.toString());
        }
    }

    @Override
    public void onBack() {
        // Both must agree: if the site forbids going back or the WebView has no history, Back
        // closes the site with no result.
        if (site.canGoBack() && webView.canGoBack()) {
            webView.goBack();
        } else {
            site.finishWithResult(null);
        }
    }

    @Override
    public void onPageResume() {
        webView.stopLoading();
        webView.destroy();
        super.onPageResume();
    }
}
