/*
 * Bound to the looper of the thread that created the adapter, it resets a voice icon's background
 * when it receives a message whose what is 1.
 */
package cn.pelvora.xy.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageUpdateHandler extends Handler {
	final MucChatListAdapter adapter;

	ImageUpdateHandler(MucChatListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// obj must be the ImageView to reset and arg1 the message direction; a null view is
			// ignored.
			ImageView voice_iv_new = (ImageView) msg.obj;
			int type = msg.arg1;
			if (voice_iv_new != null) {
				// Direction 2, the flag for others' messages in the adapter, selects one
				// background; every other value selects the other.
				if (type == 2) {
					voice_iv_new.setBackgroundResource(2130837768);
				} else {
					voice_iv_new.setBackgroundResource(2130837806);
				}
			}
			break;

		default:
			break;
		}
	}
}
