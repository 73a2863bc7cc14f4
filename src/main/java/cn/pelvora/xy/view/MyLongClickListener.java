/*
 * Returning true consumes every long press, so the WebView's own long-press menu never opens.
 */
package cn.pelvora.xy.view;

import android.view.View;

/**
 * 屏蔽WebView的长按菜单
 */
final class MyLongClickListener implements View.OnLongClickListener {
    final MyWebView webView;

    MyLongClickListener(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
