/*
 * Caches a media row's thumbnail, three text views, and start, cancel and open buttons, plus the
 * MediaDownloadAdapter that created it.
 */
package cn.pelvora.xy.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class MediaViewHolder {

    MediaViewHolder(MediaDownloadAdapter mediaDownloadAdapter) {
        owner = mediaDownloadAdapter;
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
