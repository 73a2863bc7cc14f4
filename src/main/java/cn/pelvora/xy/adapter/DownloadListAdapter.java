/*
 * Lists DownloadInfo entries in download_item rows, each showing a title and an action button. The
 * button is wired to a fresh DeleteItemListener on every bind. The adapter owns a DownloadHelper
 * built from the system DownloadManager. The helper and the item list are package-visible so the
 * listener can remove both the download and the row.
 */
package cn.pelvora.xy.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.pelvora.chat.DownloadActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.model.DownloadInfo;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.download.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public final class DownloadListAdapter extends BaseAdapter {
    private DownloadActivity activity;
    private LayoutInflater inflater;
    /**
     * Raw list of DownloadInfo; package-visible for DeleteItemListener.
     */
    ArrayList items;
    DownloadHelper helper;

    public DownloadListAdapter(DownloadActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList();
        DownloadManager downloadManager = (DownloadManager) this.activity
                .getSystemService(Context.DOWNLOAD_SERVICE);

        helper = new DownloadHelper(downloadManager);
    }

    /**
     * clear and addItems do not notify, so callers must call notifyDataSetChanged.
     */
    public final void clear() {
        items.clear();
    }

    public final void addItems(List items) {
        this.items.addAll(items);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
        DownloadViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_item, null);
            holder = new DownloadViewHolder(this);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.actionButton = (Button) convertView.findViewById(R.id.action);
            convertView.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag();
        }

        DownloadInfo info = (DownloadInfo) items.get(position);
        String title = info.getTitle();
        String path = info.getFileName();
        // The shown name is the title plus the lowercased text after the last dot of the file
        // name, so title "Report" with "/x/abc.PDF" gives "Report.pdf". With no dot, lastIndexOf
        // gives -1, so the whole path follows the dot.
        String fileName = title + "."
                + path.substring(path.lastIndexOf(".") + 1).toLowerCase(AppConfig.locale);

        holder.title.setText(fileName);

        // A new listener on each bind keeps the captured item and position matched to whatever row
        // the recycled view now shows.
        holder.actionButton.setOnClickListener(new DeleteItemListener(this, info,
                position));

        return convertView;
    }
}
