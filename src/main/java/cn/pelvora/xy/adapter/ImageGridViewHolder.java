package cn.pelvora.xy.adapter;

import android.widget.ImageView;

final class ImageGridViewHolder {
    
    ImageView image;
    final ImageGridAdapter owner;

    private ImageGridViewHolder(ImageGridAdapter  imageGridAdapter) {
        owner = imageGridAdapter;
    }

    ImageGridViewHolder(ImageGridAdapter imageGridAdapter, byte unused) {
        this(imageGridAdapter);
    }
    
}
