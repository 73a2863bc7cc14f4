/*
 * Handles the server reply to a like ("fav") on a feed item in UserTrendsActivity, following the
 * same steps as CommentResponseHandler. On success it notifies the author over XMPP unless they
 * liked their own item, raises the item's like count and redraws the list. Failure replies, a null
 * body, a negative result and exceptions show a toast and dismiss the progress dialog.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.pelvora.xy.model.FeedItem;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppPacketSendTask;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

final class LikeResponseHandler extends JsonHttpResponseHandler {
	private final ProgressDialog dialog;
	final UserTrendsActivity activity;

	LikeResponseHandler(UserTrendsActivity userTrendsActivity,
			ProgressDialog progressDialog) {
		activity = userTrendsActivity;
		dialog = progressDialog;
	}

	@Override
	public final void onFailure(Throwable exception, String result) {
		Toast.makeText(activity.context, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
				.show();
		dialog.dismiss();
		Logger.logDebug("UserTrendsActivity", "onFailure exception=" + exception
				+ " result=" + result);
	}

	@Override
	public final void onFailure(Throwable exception, JSONObject result) {
		Toast.makeText(activity.context, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
				.show();
		dialog.dismiss();
	}

	@Override
	public final void onSuccess(JSONObject result) {
		try {
			if (result == null) {
				Toast.makeText(activity.context, "发布赞一下失败~~~",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				// Success needs a "success" key that is true. Otherwise "message" is shown, and if
				// that key is missing the catch shows the generic toast.
				if (result.has("success") && result.getBoolean("success")) {
					// The item is found through activity.selectedPosition, which must still point
					// at the liked item when the reply arrives.
					FeedItem feedItem = (FeedItem) activity.adapter
							.getItem(activity.selectedPosition);

					if (feedItem == null) {
						return;
					}

					if (!activity.userSession.getUserId().equals(
							feedItem.getUserId())) {
						// 通知动态发布者
						Message message = new Message(XmppManager.buildUserJid(
								feedItem.getUserId()), Message.Type.chat);
						message.setProperty("type", "event");
						message.setProperty("eventType", "userAction");
						// actionType "fav" marks this as a like event; the other properties match
						// the comment notification.
						message.setProperty("actionType", "fav");
						message.setProperty("trendId", feedItem.getId());
						message.setProperty("nickname",
								activity.userSession.getNickname());
						message.setProperty("avatar",
								activity.userSession.getAvatar());

						message.setBody(activity.userSession.getNickname() + "赞了你的动态！");

						XmppManager.getInstance().submitCallback(
								new XmppPacketSendTask(message));
					}

					// The count is raised locally, for example 5 becomes 6, and then the list is
					// redrawn.
					feedItem.setFavs(feedItem.getFavs() + 1);
					activity.adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(activity.context,
							result.getString("message"), Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity.context, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
					.show();
			dialog.dismiss();
		}
	}
}
