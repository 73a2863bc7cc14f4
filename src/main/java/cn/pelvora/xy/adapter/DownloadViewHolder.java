/*
 * Caches a download row's title view and action button for reuse through the row's view tag.
 */
package cn.pelvora.xy.adapter;

import android.widget.Button;
import android.widget.TextView;

final class DownloadViewHolder {

    DownloadViewHolder(DownloadListAdapter downloadListAdapter) {
        owner = downloadListAdapter;
    }

    TextView title;
    Button actionButton;
    final DownloadListAdapter owner;
}
