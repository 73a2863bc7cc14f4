/*
 * Reload button that makes WebViewActivity's web view load its current page again.
 */
package cn.pelvora.chat;

import android.view.View;

/**
 * 刷新
 */
final class WebReloadListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebReloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
    }
}
