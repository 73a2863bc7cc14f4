/*
 * Back button for WebViewActivity that steps the web view back one history entry and does nothing
 * when no entry is behind.
 */
package cn.pelvora.chat;

import android.view.View;

/**
 * 后退
 */
final class WebBackListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebBackListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
