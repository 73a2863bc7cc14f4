/*
 * Opens a tapped thumbnail full screen: a tap starts ImageActivity with the image URL under
 * "imgurl", with no transition override.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.ImageActivity;

final class TrendImageClickListener implements View.OnClickListener {
  final TrendsAdapter adapter;
  private final String imageUrl;

  TrendImageClickListener(TrendsAdapter adapter, String imageUrl) {
    this.adapter = adapter;
    this.imageUrl = imageUrl;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    intent.setClass(adapter.activity, ImageActivity.class);
    // The full URL is passed, not the "_s" variant the thumbnail loads.
    intent.putExtra("imgurl", imageUrl);
    adapter.activity.startActivity(intent);
  }
}
