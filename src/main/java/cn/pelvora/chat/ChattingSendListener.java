/*
 * Sends the trimmed input text as a chat message when the send control is clicked.
 */
package cn.pelvora.chat;

import android.text.TextUtils;
import android.view.View;

final class ChattingSendListener implements View.OnClickListener {
	final ChattingActivity activity;

	ChattingSendListener(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String text = activity.inputEdit.getText().toString().trim();
		// Whitespace-only input trims to empty, so nothing is sent and the box is reset.
		if (TextUtils.isEmpty(text)) {
			activity.inputEdit.setText("");// 输入空格自动清除
		} else {
			activity.sendTextMessage(text);
		}
	}
}
