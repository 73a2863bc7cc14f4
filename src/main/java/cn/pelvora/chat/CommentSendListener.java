/*
 * Posts the comment box text through UserTrendsActivity.postComment, or shows a hint toast when
 * the box is empty.
 */
package cn.pelvora.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class CommentSendListener implements View.OnClickListener {
	final UserTrendsActivity activity;

	CommentSendListener(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.commentView.getInputText())) {
			Toast.makeText(activity.context, "说点什么吧~~", Toast.LENGTH_SHORT).show();
			return;
		}
		// The text is read again here and converted to a String for the request.
		UserTrendsActivity.postComment(activity, activity.commentView.getInputText().toString());
	}
}
