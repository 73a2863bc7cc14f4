/*
 * Click handler that opens MyMucListActivity from the ContactFragment's host activity through an
 * explicit intent, then applies a slide transition.
 */
package cn.pelvora.xy.fragment;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.MyMucListActivity;
import cn.pelvora.chat.R;

/**
 * 联系人列表头部“我的群组”：打开我的群列表
 */
final class MyMucClickListener implements View.OnClickListener {
    final ContactFragment fragment;

    MyMucClickListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(fragment.activity, MyMucListActivity.class);
        fragment.activity.startActivity(intent);
        // overridePendingTransition must directly follow startActivity to replace the default
        // animation for that launch.
        fragment.activity.overridePendingTransition(R.anim.push_in_to_left, R.anim.push_in_to_right);
    }
}
