/*
 * Handles the server reply after a comment is posted on a trend. On success it clears the comment
 * input and sends up to two XMPP chat notices: one to the trend's author and one to the user being
 * replied to, each skipped when that user is the commenter. It then resets the reply target and
 * reloads the comments. A reply with success false shows the server's message field. Every path
 * dismisses the progress dialog.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppPacketSendTask;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

final class CommentPostHandler extends JsonHttpResponseHandler
{
  final UserTrendDetailActivity activity;
  private final ProgressDialog dialog;

  CommentPostHandler(UserTrendDetailActivity activity, ProgressDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onFailure(Throwable error, String result)
  {
    Toast.makeText(activity.activity, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
    dialog.dismiss();
    Logger.logDebug("UserTrendDetailActivity", "onFailure exception=" + error + " result=" + result);
  }

  @Override
  public final void onFailure(Throwable error, JSONObject response)
  {
    Toast.makeText(activity.activity, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
    dialog.dismiss();
  }

  @Override
  public final void onSuccess(JSONObject response)
  {
    try
    {
      if (response == null)
      {
        Toast.makeText(activity.activity, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        return;
      }
      if ((response.has("success")) && (response.getBoolean("success")))
      {
        activity.commentView.clearInput();
        // notify the trend's author, unless commenting on one's own trend
        if (!activity.userSession.getUserId().equals(activity.userId))
        {
          // The notice is addressed to the JID built from the trend owner's id. Its properties
          // carry the event kind and trend id, and the body holds text naming the commenter.
          Message localMessage = new Message(XmppManager.buildUserJid(activity.userId), Message.Type.chat);
          localMessage.setProperty("type", "event");
          localMessage.setProperty("eventType", "userAction");
          localMessage.setProperty("actionType", "comment");
          localMessage.setProperty("trendId", activity.trendId);
          localMessage.setProperty("nickname", activity.userSession.getNickname());
          localMessage.setProperty("avatar", activity.userSession.getAvatar());
          localMessage.setBody(activity.userSession.getNickname() + "评论了你的动态！");
          // Sending is handed to the XMPP manager as a task rather than done inline in this
          // callback.
          XmppManager.getInstance().submitCallback(new XmppPacketSendTask(localMessage));
        }
        // notify the user being replied to
        if ((!TextUtils.isEmpty(activity.replyToId)) && (!activity.userSession.getUserId().equals(activity.replyToId)))
        {
          // An empty replyToId means the comment was not a reply, so this second notice is only
          // built for a real reply to someone other than the commenter.
          Message localMessage = new Message(XmppManager.buildUserJid(activity.replyToId), Message.Type.chat);
          localMessage.setProperty("type", "event");
          localMessage.setProperty("eventType", "userAction");
          localMessage.setProperty("actionType", "at");
          localMessage.setProperty("trendId", activity.trendId);
          localMessage.setProperty("nickname", activity.userSession.getNickname());
          localMessage.setProperty("avatar", activity.userSession.getAvatar());
          localMessage.setBody(activity.userSession.getNickname() + "回复了你的评论！");
          XmppManager.getInstance().submitCallback(new XmppPacketSendTask(localMessage));
        }
        // Clearing replyToId before the reload stops the next comment from being treated as a
        // reply to the same person.
        activity.replyToId = "";
        activity.loadComments();
        dialog.dismiss();
      }
      else
      {
        // A failed post shows the server-supplied message text. If that key is missing, getString
        // throws and the catch shows the generic failure toast instead.
        Toast.makeText(activity.activity, response.getString("message"), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(activity.activity, "发布失败~~~", Toast.LENGTH_SHORT).show();
      dialog.dismiss();
    }
  }
}
