/*
 * Opens the profile of the user whose avatar was tapped in the post list. It starts
 * UserProfileActivity from the adapter's activity with the captured user id as the "username"
 * extra, then plays a slide-in-right, slide-out-left transition.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.UserProfileActivity;

final class PostProfileClickListener implements View.OnClickListener {
    
    private final String username;

    final PostListAdapter adapter;

    PostProfileClickListener(PostListAdapter postListAdapter, String username) {
        adapter = postListAdapter;
        this.username = username;
    }

    @Override
    public void onClick(View v) {
        // 点击头像打开用户资料页
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(adapter.activity, UserProfileActivity.class);
        intent.putExtra("username", username);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
