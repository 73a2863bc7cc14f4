/*
 * Caches one grid cell's ImageView for reuse through the cell's view tag.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;

final class ImageGridViewHolder {
    
    ImageView image;
    final ImageGridAdapter owner;

    ImageGridViewHolder(ImageGridAdapter  imageGridAdapter) {
        owner = imageGridAdapter;
    }
    
}
