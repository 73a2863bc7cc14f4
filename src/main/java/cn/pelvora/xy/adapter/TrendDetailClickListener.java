/*
 * Opens the detail screen for one entry: a tap starts UserTrendDetailActivity with the entry's id
 * under "id" and plays a slide-in transition.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.UserTrendDetailActivity;

final class TrendDetailClickListener implements View.OnClickListener {
  final TrendsAdapter adapter;
  private final Long id;

  TrendDetailClickListener(TrendsAdapter adapter, Long id) {
    this.adapter = adapter;
    this.id = id;
  }

  @Override
  public final void onClick(View v) {
    Intent goTrend = new Intent(android.content.Intent.ACTION_VIEW);
    goTrend.setClass(adapter.activity, UserTrendDetailActivity.class);
    goTrend.putExtra("id", id);
    adapter.activity.startActivity(goTrend);
    // Must follow startActivity to replace the default transition for that launch.
    adapter.activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
  }
}
