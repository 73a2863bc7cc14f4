/*
 * Flips previewCheckBox and stores "streamType" as 0 when it becomes checked and 1 when it becomes
 * unchecked, so the setting is the inverse of the box.
 */
package cn.pelvora.chat;

import android.view.View;

final class StreamTypeToggleListener implements android.view.View.OnClickListener {
    final MsgSettingActivity activity;

    StreamTypeToggleListener(MsgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.previewCheckBox.isChecked()) {
        	this.activity.previewCheckBox.setChecked(false);
        	this.activity.settings.put("streamType", 1);
        } else {
        	this.activity.previewCheckBox.setChecked(true);
        	this.activity.settings.put("streamType", 0);
        }
    }
}
