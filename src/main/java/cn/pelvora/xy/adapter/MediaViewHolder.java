package cn.pelvora.xy.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class MediaViewHolder {

    private MediaViewHolder(MediaDownloadAdapter mediaDownloadAdapter) {
        owner = mediaDownloadAdapter;
    }

    MediaViewHolder(MediaDownloadAdapter mediaDownloadAdapter, byte unused) {
        this(mediaDownloadAdapter);
    }

    ImageView image;
    TextView name;
    TextView size;
    TextView status;
    
    Button startButton;
    Button cancelButton;
    Button openButton;

    final MediaDownloadAdapter owner;
}
