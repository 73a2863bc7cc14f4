/*
 * Flips the sound checkbox and saves its new state as the boolean "msg_notice" setting, so the box
 * and the stored value change together.
 */
package cn.pelvora.chat;

import android.view.View;

final class MsgNoticeToggleListener implements android.view.View.OnClickListener {
    final MsgSettingActivity activity;

    MsgNoticeToggleListener(MsgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.soundCheckBox.isChecked()) {
        	this.activity.soundCheckBox.setChecked(false);
        	this.activity.settings.put("msg_notice", false);
        } else {
        	this.activity.soundCheckBox.setChecked(true);
        	this.activity.settings.put("msg_notice", true);
        }
    }
}
