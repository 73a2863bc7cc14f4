/*
 * Applies a saved group name or description to the open group profile screen when
 * MucProfileEditSaveHandler broadcasts the edit action.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 群资料更新广播接收器
 */
final class MucProfileEditReceiver extends BroadcastReceiver {
	final MucProfileActivity activity;

	MucProfileEditReceiver(MucProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("cn.pelvora.xy.muc.profile.edit".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String type = bundle.getString("type");
				String content = bundle.getString("content");
				// Both the view and the activity field are updated, so later reads of mucName or
				// description see the new value. Any other type, or a missing bundle, is ignored.
				if ("mucname".equals(type)) {
					activity.nameView.setText(content);
					activity.mucName = content;
				} else if ("description".equals(type)) {
					activity.descriptionView.setText(content);
					activity.description = content;
				}
			}
		}
	}
}
