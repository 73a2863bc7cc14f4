/*
 * Updates the download buttons in InviteListFragment's list when a download-complete broadcast
 * arrives. The download, open and cancel buttons of a row are found by view tags made from the
 * broadcast's "md5key" plus a suffix. Whether MainApplication.finishedDownloads contains that key
 * decides whether the open button or the download button is shown. In both outcomes the cancel
 * button is hidden.
 */
package cn.pelvora.xy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.pelvora.chat.MainApplication;

final class InviteDownloadReceiver extends BroadcastReceiver {
    final InviteListFragment fragment;

    InviteDownloadReceiver(InviteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("cn.pelvora.xy.download_complete".equals(intent
                .getAction())) {
            Bundle extras = intent.getExtras();
            // Without extras there is no key, so no button is touched.
            if (extras != null) {
                // If the extra is missing, md5key is null and the tags become "null_download" and
                // so on, which normally match no view.
                String md5key = extras.getString("md5key");
                // findViewWithTag returns null when no view in the list carries the tag, for
                // example a row that is not currently on screen, so each button is checked before
                // use.
                Button downloadBtn = (Button) fragment.listView
                    .findViewWithTag(md5key + "_download");
                Button cancelBtn = (Button) fragment.listView
                    .findViewWithTag(md5key + "_cancel");
                Button openBtn = (Button) fragment.listView
                    .findViewWithTag(md5key + "_open");
                // A finished download hides the download and cancel buttons and shows the open
                // button.
                if (MainApplication.getInstance().finishedDownloads
                        .containsKey(md5key)) {
                    if (downloadBtn != null) {
                        downloadBtn
                            .setVisibility(View.INVISIBLE);
                    }
                    if (cancelBtn != null) {
                        cancelBtn
                            .setVisibility(View.INVISIBLE);
                    }
                    if (openBtn != null) {
                        openBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Not recorded as finished: the download button is shown again so it can be
                    // retried, and the open button stays hidden.
                    if (downloadBtn != null) {
                        downloadBtn
                            .setVisibility(View.VISIBLE);
                    }
                    if (cancelBtn != null) {
                        cancelBtn
                            .setVisibility(View.INVISIBLE);
                    }
                    if (openBtn != null) {
                        openBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
