package cn.pelvora.xy.adapter;

import android.widget.Button;
import android.widget.TextView;

final class DownloadViewHolder {

    private DownloadViewHolder(DownloadListAdapter downloadListAdapter) {
        owner = downloadListAdapter;
    }

    DownloadViewHolder(DownloadListAdapter downloadListAdapter, byte unused) {
        this(downloadListAdapter);
    }

    TextView title;
    Button actionButton;
    final DownloadListAdapter owner;
}
