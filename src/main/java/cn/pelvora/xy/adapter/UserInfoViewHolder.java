/*
 * Holds one nearby-user row's child views, filled once at inflation and reused through the view
 * tag.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class UserInfoViewHolder {
    TextView nameView;
    TextView hometownView;
    TextView currentView;

    // 显示nearbyuser中的distance属性
    TextView remarkView;
    ImageView avatarView;
    ImageView typeIcon;
}
