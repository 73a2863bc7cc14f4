/*
 * Close button that finishes WebViewActivity outright, whatever history the web view still holds.
 */
package cn.pelvora.chat;

import android.view.View;

/**
 * 关闭网页
 */
final class WebCloseListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
