/*
 * Click handler for a trend's image that opens ImageActivity with the image URL held by the
 * activity behind TrendDetailLoadHandler.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

/**
 * 点击动态的图片查看大图
 */
final class TrendImageClickListener
  implements View.OnClickListener
{
  final TrendDetailLoadHandler owner;

  TrendImageClickListener(TrendDetailLoadHandler trendDetailLoadHandler)
  {
    owner = trendDetailLoadHandler;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW");
    // The launch context is reached in two hops, owner.activity.activity, while the URL and
    // startActivity use owner.activity.
    localIntent.setClass(owner.activity.activity, ImageActivity.class);
    localIntent.putExtra("imgurl", owner.activity.imageUrl);
    owner.activity.startActivity(localIntent);
  }
}
