/*
 * Offers deletion on a long press: for the two listed account ids it records the row's position
 * and item on the adapter and shows a one-item menu whose listener issues the delete.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.pelvora.xy.model.FeedItem;

final class TrendLongClickListener implements View.OnLongClickListener {
  final TrendsAdapter adapter;
  private final int position;
  private final FeedItem item;

  TrendLongClickListener(TrendsAdapter adapter, int position, FeedItem item) {
    this.adapter = adapter;
    this.position = position;
    this.item = item;
  }

  @Override
  public final boolean onLongClick(View v) {
    // only these accounts may delete entries
    if ("siteadmin".equals(adapter.preferences.getUserId())
        || "moderator".equals(adapter.preferences.getUserId())) {
      // DeleteDialogListener and the response handler read these fields later.
      adapter.selectedPosition = position;
      adapter.selectedItem = item;
      AlertDialog alert =
          new AlertDialog.Builder(adapter.activity)
              .setItems(new String[] {"删除"}, new DeleteDialogListener(adapter))
              .create();
      alert.show();
      return true;
    }

    // Returning false leaves the long press unconsumed for other accounts.
    return false;
  }
}
