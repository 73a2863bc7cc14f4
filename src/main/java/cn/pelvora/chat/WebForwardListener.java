/*
 * Forward button for WebViewActivity that moves the web view one history entry forward and ignores
 * the click when none is ahead.
 */
package cn.pelvora.chat;

import android.view.View;

/**
 * 前进
 */
final class WebForwardListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebForwardListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }
}
