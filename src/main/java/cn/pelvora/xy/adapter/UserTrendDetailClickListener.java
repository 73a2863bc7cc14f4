/*
 * Opens a feed item's detail page when its text is tapped. It starts UserTrendDetailActivity from
 * the adapter's activity with the item's id under "id", then plays a slide-in-right,
 * slide-out-left transition. Because the id is a boxed Long, Java overload resolution picks the
 * Serializable putExtra overload.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.UserTrendDetailActivity;

final class UserTrendDetailClickListener implements View.OnClickListener {

    private final Long id;

    final UserTrendsAdapter owner;

    UserTrendDetailClickListener(UserTrendsAdapter owner, Long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // 打开动态详情页
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(owner.activity, UserTrendDetailActivity.class);
        intent.putExtra("id", id);
        owner.activity.startActivity(intent);
        owner.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
