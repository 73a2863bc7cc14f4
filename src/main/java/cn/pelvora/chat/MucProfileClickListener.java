/*
 * Opens MucProfileActivity for the current group, passing its mucId as "mucid" and its name as
 * "name", with the left-slide transition.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class MucProfileClickListener implements android.view.View.OnClickListener {
    final MucChattingActivity activity;

    MucProfileClickListener(MucChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(this.activity.activity, MucProfileActivity.class);
        intent.putExtra("mucid", this.activity.mucId);
        intent.putExtra("name", this.activity.mucName);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
