/*
 * Back button of the chat background settings screen: finishes it with the right-slide enter and
 * exit animations.
 */
package cn.pelvora.chat;

import android.view.View;

final class MsgBgSettingBackListener implements android.view.View.OnClickListener {
    final MsgBgSettingActivity activity;

    MsgBgSettingBackListener(MsgBgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.self.finish();
        this.activity.self.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }
}
