/*
 * Opens a profile page on click. It starts UserProfileActivity with the user id held by the owning
 * adapter's sessionStore as the "username" extra, then plays a slide-in-right, slide-out-left
 * transition.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.UserProfileActivity;

final class OwnProfileClickListener implements View.OnClickListener {

    final ChatListAdapter owner;

    OwnProfileClickListener (ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(owner.activity, UserProfileActivity.class);
        intent.putExtra("username", owner.sessionStore.getUserId());
        owner.activity.startActivity(intent);
        owner.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
