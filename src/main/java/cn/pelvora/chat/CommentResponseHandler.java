/*
 * Handles the server reply after a comment is posted on a feed item in UserTrendsActivity. On
 * success it clears and hides the comment box, then sends the item's author an XMPP chat event
 * about the comment, unless the commenter is the author. It then raises the item's comment count
 * locally and redraws the list. Failure replies, a null body, a negative result and exceptions all
 * show a toast and dismiss the progress dialog.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import cn.pelvora.xy.model.FeedItem;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppPacketSendTask;

final class CommentResponseHandler extends JsonHttpResponseHandler {
    final UserTrendsActivity activity;
    private final ProgressDialog dialog;

    CommentResponseHandler(UserTrendsActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(Throwable error, String response) {
        Toast.makeText(activity.context, "发布评论失败~~~", Toast.LENGTH_SHORT)
            .show();
        dialog.dismiss();
        Logger.logDebug("UserTrendsActivity", "onFailure exception="
            + error + " result=" + response);
    }

    @Override
    public final void onFailure(Throwable error, JSONObject errorResponse) {
        Toast.makeText(activity.context, "发布评论失败~~~", Toast.LENGTH_SHORT)
            .show();
        dialog.dismiss();
    }

    @Override
    public final void onSuccess(JSONObject jresult) {
        try {
            if (jresult == null) {
                Toast.makeText(activity.context, "发布评论失败~~~", Toast.LENGTH_SHORT)
                    .show();
                dialog.dismiss();
                return;
            }
            // A reply counts as success only when it has a "success" key that is true. A missing
            // key falls into the else branch, where getString("message") throws if "message" is
            // absent; the catch below then shows the generic toast.
            if (jresult.has("success") && jresult.getBoolean("success")) {
                activity.commentView.clearInput();
                UserTrendsActivity.hideCommentView(activity);
                // The item is looked up by activity.selectedPosition, so that field must still
                // point at the commented item when the reply arrives.
                FeedItem item = ((FeedItem)activity.adapter.getItem(activity.selectedPosition));
                if(item==null)
                    return;
                // No notification is sent when the commenter owns the item, so users are never
                // told about their own comments.
                if(!activity.userSession.getUserId().equals(item.getUserId()))
                {
                    // type, eventType, actionType "comment" and trendId identify the event, and
                    // nickname and avatar describe the commenter. The packet is handed to
                    // XmppManager.submitCallback inside an XmppPacketSendTask instead of being
                    // sent on this thread.
                    Message msg = new Message(XmppManager.buildUserJid(item.getUserId()), Message.Type.chat);
                    msg.setProperty("type", "event");
                    msg.setProperty("eventType", "userAction");
                    msg.setProperty("actionType", "comment");
                    msg.setProperty("trendId", item.getId());
                    msg.setProperty("nickname", activity.userSession.getNickname());
                    msg.setProperty("avatar", activity.userSession.getAvatar());
                    msg.setBody(activity.userSession.getNickname()+"评论了你的动态！");
                    XmppManager.getInstance().submitCallback(new XmppPacketSendTask(msg));
                }
                // The count is raised locally rather than reloaded from the server, for example 3
                // becomes 4. notifyDataSetChanged then redraws the row.
                item.setComments(item.getComments()+1);
                activity.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(
                        activity.context,
                        jresult.getString("message"),
                        Toast.LENGTH_SHORT)
                    .show();
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "发布评论失败~~~", Toast.LENGTH_SHORT)
                .show();
            dialog.dismiss();
        }
    }
}
