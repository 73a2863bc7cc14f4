/*
 * Delete-button handler bound by DownloadListAdapter.getView. It removes the row's download
 * through the adapter's DownloadHelper, then drops the row at its bind-time position and
 * refreshes.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

import cn.pelvora.xy.model.DownloadInfo;

final class DeleteItemListener implements View.OnClickListener {

    DeleteItemListener(DownloadListAdapter downloadListAdapter, DownloadInfo item, int position) {
        this.owner = downloadListAdapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // A null item skips the download removal, but the row is still removed.
        if (item != null) {
            owner.helper.removeDownloads(new long[] {
                item.getId()
            });
        }
        owner.items.remove(position);
        owner.notifyDataSetChanged();
    }

    private final DownloadInfo item;
    private final int position;
    final DownloadListAdapter owner;
}
