/*
 * Hands each WebView download URL to whatever app handles an ACTION_VIEW intent for it, started
 * from the owning WebViewActivity. When no app can handle it, the stack trace is printed and
 * nothing else happens.
 */
package cn.pelvora.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统处理
 */
final class DownloadListenerImpl implements DownloadListener {
    final WebViewActivity activity;

    DownloadListenerImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
