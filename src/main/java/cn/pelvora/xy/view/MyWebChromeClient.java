/*
 * Forwards each page title reported by the WebView to the owning MyWebView's callback. The field
 * is read at call time, so a callback set or cleared later takes effect, and while it is null
 * titles are dropped.
 */
package cn.pelvora.xy.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把网页标题交给MyWebViewCallback
 */
final class MyWebChromeClient extends WebChromeClient {
    final MyWebView webView;

    MyWebChromeClient(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webView.callback != null) {
            webView.callback.onReceivedTitle(title);
        }
    }
}
