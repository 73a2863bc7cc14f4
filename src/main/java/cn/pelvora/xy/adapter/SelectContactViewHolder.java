/*
 * Caches the views of one contact picker row. SelectContactAdapter stores it as the row's tag so
 * it can rebind a recycled row without repeating findViewById.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class SelectContactViewHolder {

    CheckBox checkBox;
    TextView nicknameView;
    TextView sectionView;
    ImageView avatarView;
    View clickArea;

    SelectContactViewHolder(SelectContactAdapter adapter) {
	owner = adapter;
    }

    final SelectContactAdapter owner;
}
