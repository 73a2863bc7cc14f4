/*
 * Handles the server reply to a like sent from the trends list. On success it raises the like
 * count of the item at the fragment's selectedPosition. When that item belongs to another user, it
 * also queues an XMPP chat event telling the author who liked it. Every failure path shows a
 * toast, and the progress dialog passed in is dismissed on those paths.
 */
package cn.pelvora.xy.fragment;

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
	final TrendsFragment fragment;

	LikeResponseHandler(TrendsFragment trendsFragment,
			ProgressDialog progressDialog) {
		fragment = trendsFragment;
		dialog = progressDialog;
	}

	@Override
	public final void onFailure(Throwable exception, String result) {
		Toast.makeText(fragment.activity, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
				.show();
		dialog.dismiss();
		Logger.logDebug("TrendsFragment", "onFailure exception=" + exception
				+ " result=" + result);
	}

	@Override
	public final void onFailure(Throwable exception, JSONObject result) {
		Toast.makeText(fragment.activity, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
				.show();
		dialog.dismiss();
	}

	@Override
	public final void onSuccess(JSONObject result) {
		try {
			if (result == null) {
				Toast.makeText(fragment.activity, "发布赞一下失败~~~",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				// A reply counts as success only when the success key exists and is true.
				// Otherwise the server's message text is shown, and a reply with no message throws
				// into the catch below.
				if (result.has("success") && result.getBoolean("success")) {
					// selectedPosition was set by showActionPopup when the popup for this row
					// opened, so this is the row that was liked.
					FeedItem feedItem = (FeedItem) fragment.adapter
							.getItem(fragment.selectedPosition);

					if (feedItem == null) {
						return;
					}

					// Liking your own item sends no notification; only the count changes.
					if (!fragment.session.getUserId().equals(
							feedItem.getUserId())) {
						// 通知动态发布者
						Message message = new Message(XmppManager.buildUserJid(
								feedItem.getUserId()), Message.Type.chat);
						message.setProperty("type", "event");
						message.setProperty("eventType", "userAction");
						message.setProperty("actionType", "fav");
						message.setProperty("trendId", feedItem.getId());
						message.setProperty("nickname",
								fragment.session.getNickname());
						message.setProperty("avatar",
								fragment.session.getAvatar());

						message.setBody(fragment.session.getNickname() + "赞了你的动态！");

						XmppManager.getInstance().submitCallback(
								new XmppPacketSendTask(message));
					}

					// The count is raised locally rather than reloaded, and notifyDataSetChanged
					// redraws the row.
					feedItem.setFavs(feedItem.getFavs() + 1);
					fragment.adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(fragment.activity,
							result.getString("message"), Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.activity, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
					.show();
			dialog.dismiss();
		}
	}
}
