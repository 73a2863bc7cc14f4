/*
 * Toggles the default-background checkbox. Both directions clear "chatBgPath" in settings; only
 * turning it on broadcasts the one-to-one and group background-change actions.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class MsgBgToggleListener implements android.view.View.OnClickListener {
    final MsgBgSettingActivity activity;

    MsgBgToggleListener(MsgBgSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.defaultBgCheckBox.isChecked()) {
        	this.activity.defaultBgCheckBox.setChecked(false);
        	this.activity.settings.put("chatBgPath", "");
        } else {
        	this.activity.defaultBgCheckBox.setChecked(true);
        	this.activity.settings.put("chatBgPath", "");
        	final Intent intent = new Intent();
        	intent.setAction("cn.pelvora.xy.chat.msgbg_change");
        	this.activity.sendBroadcast(intent);
        	this.activity.sendBroadcast(new Intent("cn.pelvora.xy.chat.mucmsgbg_change"));
        }
    }
}
