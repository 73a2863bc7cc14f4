/*
 * Flips vibrateCheckBox and stores the new checked state as the boolean "msg_voice" setting,
 * keeping the box and the setting in step.
 */
package cn.pelvora.chat;

import android.view.View;

final class MsgVoiceToggleListener implements android.view.View.OnClickListener {
    final MsgSettingActivity activity;

    MsgVoiceToggleListener(MsgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.vibrateCheckBox.isChecked()) {
        	this.activity.vibrateCheckBox.setChecked(false);
        	this.activity.settings.put("msg_voice", false);
        } else {
        	this.activity.vibrateCheckBox.setChecked(true);
        	this.activity.settings.put("msg_voice", true);
        }
    }
}
