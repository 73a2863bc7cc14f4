/*
 * Handles the JSON reply to an add-friend request from the profile screen. When the reply's
 * success flag is true, it makes sure a local friend record exists for the viewed user and then
 * hides the add button. Every path, including transport failure, a null body and a thrown
 * exception, cancels the progress dialog passed in. The caller must therefore show that dialog
 * before the request starts.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

final class AddFriendHandler extends JsonHttpResponseHandler
{
  final UserProfileActivity activity;
  private final ProgressDialog dialog;

  AddFriendHandler(UserProfileActivity activity, ProgressDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onFailure(Throwable error, String result)
  {
    Toast.makeText(activity.context, "添加失败~~~", Toast.LENGTH_SHORT).show();
    dialog.cancel();
    Logger.logDebug("UserProfileActivity", "onFailure exception=" + error + " result=" + result);
  }

  @Override
  public final void onFailure(Throwable error, JSONObject response)
  {
    Toast.makeText(activity.context, "添加失败~~~", Toast.LENGTH_SHORT).show();
    dialog.cancel();
  }

  @Override
  public final void onSuccess(JSONObject response)
  {
    try
    {
      // A null body counts as failure. The early return still runs the finally block, so the
      // dialog is cancelled.
      if (response == null)
      {
        Toast.makeText(activity.context, "添加失败~~~", Toast.LENGTH_SHORT).show();
        return;
      }
      if ((response.has("success")) && (response.getBoolean("success")))
      {
        // A stored row with a positive id means the user is already a friend, so nothing is
        // inserted and the add is reported as done.
        FriendInfo friend = ChatRepository.getFriendInfo(activity.username);
        if ((friend == null) || (friend.getId() <= 0L))
        {
          FriendInfo newFriend = new FriendInfo();
          newFriend.setAddTime(new Date());
          newFriend.setAvatar(activity.avatarUrl);
          newFriend.setMarkname("");
          newFriend.setNickname(activity.nickname);
          newFriend.setRostergroupname("");
          newFriend.setOwner(activity.session.getUserId());
          // Reserved names get type 1 and every other name gets type 2.
          if (XmppManager.getInstance().isReservedName(activity.username))
            newFriend.setType((short) 1);
          else
            newFriend.setType((short) 2);
          newFriend.setUpdateTime(new Date());
          newFriend.setUsername(activity.username);
          newFriend.setBindmobile((short) 0);
          // A positive result from saveFriendInfo is taken as a successful insert. Zero or below
          // shows the failure toast and leaves the add button visible.
          if (ChatRepository.saveFriendInfo(newFriend) > 0L)
          {
            Toast.makeText(activity.context, "添加成功~~~", Toast.LENGTH_SHORT).show();
            activity.addFriendButton.setVisibility(View.INVISIBLE);
          }
          else
          {
            Toast.makeText(activity.context, "添加失败~~~", Toast.LENGTH_SHORT).show();
            return;
          }
        }
        else
        {
          Toast.makeText(activity.context, "添加成功~~~", Toast.LENGTH_SHORT).show();
          activity.addFriendButton.setVisibility(View.INVISIBLE);
        }
      }
    }
    catch (Exception e)
    {
      // Any JSON or storage exception is reported as a failed add instead of escaping the
      // callback.
      e.printStackTrace();
      Toast.makeText(activity.context, "添加失败~~~", Toast.LENGTH_SHORT).show();
    }
    finally
    {
      dialog.cancel();
    }
  }
}
