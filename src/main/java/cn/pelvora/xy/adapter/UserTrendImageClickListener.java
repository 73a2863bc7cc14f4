/*
 * Opens a feed item's picture by starting ImageActivity from the adapter's activity. The original
 * URL goes under "imgurl", not the "_s" small variant that the list loads.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.ImageActivity;

final class UserTrendImageClickListener implements View.OnClickListener {

    private final String imageUrl;

    final UserTrendsAdapter owner;

    UserTrendImageClickListener (UserTrendsAdapter owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        // 图片单击打开新页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(owner.activity, ImageActivity.class);
        intent.putExtra("imgurl", imageUrl);
        owner.activity.startActivity(intent);
    }
}
