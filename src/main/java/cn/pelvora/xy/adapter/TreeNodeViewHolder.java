/*
 * Holds the name and arrow views of one tree row; TreeNodeAdapter stores it as the row's tag for
 * reuse.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TreeNodeViewHolder {

    TextView nameView;
    ImageView arrowView;

    TreeNodeViewHolder(TreeNodeAdapter adapter) {
	owner = adapter;
    }

    final TreeNodeAdapter owner;
}
