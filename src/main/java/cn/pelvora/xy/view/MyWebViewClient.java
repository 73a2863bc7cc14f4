/*
 * Loads each URL the page navigates to into the same view, and returns true to tell the WebView
 * that this navigation is already handled.
 */
package cn.pelvora.xy.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接在MyWebView中打开
 */
final class MyWebViewClient extends WebViewClient {
    final MyWebView webView;

    MyWebViewClient(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
