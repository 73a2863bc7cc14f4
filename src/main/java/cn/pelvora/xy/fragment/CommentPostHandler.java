/*
 * Handles the server's reply after a comment is posted on a trend in TrendsFragment. When the post
 * succeeds, the comment box is cleared and hidden, and the trend's author gets an XMPP chat
 * message unless the commenter is the author. The item's comment count is then raised locally.
 * Failures, null replies and replies the server rejects show a toast and dismiss the progress
 * dialog passed in by the caller.
 */
package cn.pelvora.xy.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import cn.pelvora.xy.model.FeedItem;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppPacketSendTask;

final class CommentPostHandler extends JsonHttpResponseHandler {
    final TrendsFragment fragment;
    /**
     * Progress dialog shown by the caller while the comment posts; the callbacks below dismiss it.
     */
    private final ProgressDialog dialog;

    CommentPostHandler(TrendsFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(Throwable error, String response) {
        Toast.makeText(fragment.activity, "发布评论失败~~~", Toast.LENGTH_SHORT)
            .show();
        dialog.dismiss();
        Logger.logDebug("TrendsFragment", "onFailure exception="
            + error + " result=" + response);
    }

    @Override
    public final void onFailure(Throwable error, JSONObject errorResponse) {
        Toast.makeText(fragment.activity, "发布评论失败~~~", Toast.LENGTH_SHORT)
            .show();
        dialog.dismiss();
    }

    @Override
    public final void onSuccess(JSONObject jresult) {
        try {
            // A null reply is treated like a failed post.
            if (jresult == null) {
                Toast.makeText(fragment.activity, "发布评论失败~~~", Toast.LENGTH_SHORT)
                    .show();
                dialog.dismiss();
                return;
            }
            // A missing or false "success" flag goes to the else branch. There,
            // getString("message") throws if the key is absent, which lands in the catch and shows
            // the generic toast.
            if (jresult.has("success") && jresult.getBoolean("success")) {
                fragment.commentView.clearInput();
                fragment.hideCommentView();
                // The commented trend is found through selectedPosition, so that field must still
                // point at the item the comment was written for.
                FeedItem item = ((FeedItem)fragment.adapter.getItem(fragment.selectedPosition));
                if(item==null)
                    return;
                // No notification is sent for a comment on the user's own trend. The session's
                // userId must be non-null here, since equals is called on it.
                if(!fragment.session.getUserId().equals(item.getUserId()))
                {
                    // Addressed to the author's JID built from their user id. The properties mark
                    // the message as a comment "userAction" event on this trend and carry the
                    // commenter's nickname and avatar.
                    Message msg = new Message(XmppManager.buildUserJid(item.getUserId()), Message.Type.chat);
                    msg.setProperty("type", "event");
                    msg.setProperty("eventType", "userAction");
                    msg.setProperty("actionType", "comment");
                    msg.setProperty("trendId", item.getId());
                    msg.setProperty("nickname", fragment.session.getNickname());
                    msg.setProperty("avatar", fragment.session.getAvatar());
                    msg.setBody(fragment.session.getNickname()+"评论了你的动态！");
                    // The send is queued on XmppManager as a task and is not run inline in this
                    // callback.
                    XmppManager.getInstance().submitCallback(new XmppPacketSendTask(msg));
                }
                // Updates the count locally without a reload, e.g. 3 comments become 4.
                item.setComments(item.getComments()+1);
                fragment.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(
                        fragment.activity,
                        jresult.getString("message"),
                        Toast.LENGTH_SHORT)
                    .show();
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.activity, "发布评论失败~~~", Toast.LENGTH_SHORT)
                .show();
            dialog.dismiss();
        }
    }
}
