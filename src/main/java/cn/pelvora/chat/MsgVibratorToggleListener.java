/*
 * Flips lightCheckBox and stores the new checked state as the boolean "msg_vibrator" setting, so
 * after each click the stored value matches the box.
 */
package cn.pelvora.chat;

import android.view.View;

final class MsgVibratorToggleListener implements android.view.View.OnClickListener {
    final MsgSettingActivity activity;

    MsgVibratorToggleListener(MsgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.lightCheckBox.isChecked()) {
        	this.activity.lightCheckBox.setChecked(false);
        	this.activity.settings.put("msg_vibrator", false);
        } else {
        	this.activity.lightCheckBox.setChecked(true);
        	this.activity.settings.put("msg_vibrator", true);
        }
    }
}
