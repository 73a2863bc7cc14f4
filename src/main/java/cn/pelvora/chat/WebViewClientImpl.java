/*
 * WebViewClient for WebViewActivity that keeps links in the same WebView. It shows the activity's
 * progress bar while a page loads, hides it when loading ends, and then matches the back and
 * forward buttons to the view's history.
 */
package cn.pelvora.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载网页时显示进度条，更新前进、后退按钮
 */
final class WebViewClientImpl extends WebViewClient {
    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this view instead of handing
        // it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
        activity.prevButton.setEnabled(view.canGoBack());
        activity.nextButton.setEnabled(view.canGoForward());
    }
}
