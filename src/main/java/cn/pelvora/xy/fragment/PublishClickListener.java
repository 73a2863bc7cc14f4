/*
 * Click handler that opens UserTrendEditActivity from the TrendsFragment's host activity with an
 * explicit intent and custom enter and exit animations.
 */
package cn.pelvora.xy.fragment;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.UserTrendEditActivity;

/**
 * 发布新动态
 */
final class PublishClickListener implements View.OnClickListener {
    final TrendsFragment fragment;

    PublishClickListener(TrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setClass makes the intent explicit, so the ACTION_VIEW action plays no part in choosing
        // the activity.
        intent.setClass(fragment.activity, UserTrendEditActivity.class);
        fragment.activity.startActivity(intent);
        fragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
