/*
 * Receiver that MoreInfoListener registers for download notification clicks; its onReceive does
 * nothing with the broadcast.
 */
package cn.pelvora.xy.moreinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoOpReceiver extends BroadcastReceiver {
	final MoreInfoListener owner;

	NoOpReceiver(MoreInfoListener owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
