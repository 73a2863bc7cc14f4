/*
 * Receives page titles from the MyWebViewCallback and shows them in WebViewActivity's title text.
 */
package cn.pelvora.chat;

import android.text.TextUtils;

import cn.pelvora.xy.view.MyWebViewCallback;

/**
 * 网页标题显示在标题栏
 */
final class WebTitleListener implements MyWebViewCallback {
    final WebViewActivity activity;

    WebTitleListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(String title) {
        // Null or empty titles are skipped, so the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            activity.titleText.setText(title);
        }
    }
}
