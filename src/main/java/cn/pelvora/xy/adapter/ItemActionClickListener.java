/*
 * Forwards a tap on a row's more button to the fragment, which shows the action popup anchored at
 * the tapped view for that row's position.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

final class ItemActionClickListener implements View.OnClickListener {
  final TrendsAdapter adapter;
  private final int position;

  ItemActionClickListener(TrendsAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    adapter.fragment.showActionPopup(v, position);
  }
}
