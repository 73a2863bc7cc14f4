/*
 * Tapping a feed row's like button calls the owning adapter's UserTrendsActivity.showPopup,
 * anchored at the tapped view, with this row's position.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

final class TrendItemClickListener implements View.OnClickListener {

    private final int position;

    final UserTrendsAdapter owner;

    TrendItemClickListener(UserTrendsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.showPopup(v, position);
    }
}
