package cn.pelvora.chat;

import android.app.ProgressDialog;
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
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    Toast.makeText(activity.context, "添加失败~~~", 0).show();
    dialog.cancel();
    Logger.logDebug("UserProfileActivity", "onFailure exception=" + paramThrowable + " result=" + paramString);
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONObject paramJSONObject)
  {
    Toast.makeText(activity.context, "添加失败~~~", 0).show();
    dialog.cancel();
  }

  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    try
    {
      if (paramJSONObject == null)
      {
        Toast.makeText(activity.context, "添加失败~~~", 0).show();
        return;
      }
      if ((paramJSONObject.has("success")) && (paramJSONObject.getBoolean("success")))
      {
        FriendInfo localFriendInfo1 = ChatRepository.getFriendInfo(activity.username);
        if ((localFriendInfo1 == null) || (localFriendInfo1.getId() <= 0L))
        {
          FriendInfo localFriendInfo2 = new FriendInfo();
          localFriendInfo2.setAddTime(new Date());
          localFriendInfo2.setAvatar(activity.avatarUrl);
          localFriendInfo2.setMarkname("");
          localFriendInfo2.setNickname(activity.nickname);
          localFriendInfo2.setRostergroupname("");
          localFriendInfo2.setOwner(activity.session.getUserId());
          if (XmppManager.getInstance().isReservedName(activity.username))
            localFriendInfo2.setType((short) 1);
          else
            localFriendInfo2.setType((short) 2);
          localFriendInfo2.setUpdateTime(new Date());
          localFriendInfo2.setUsername(activity.username);
          localFriendInfo2.setBindmobile((short) 0);
          if (ChatRepository.saveFriendInfo(localFriendInfo2) > 0L)
          {
            Toast.makeText(activity.context, "添加成功~~~", 0).show();
            activity.unblockButton.setVisibility(4);
          }
          else
          {
            Toast.makeText(activity.context, "添加失败~~~", 0).show();
            return;
          }
        }
        else
        {
          Toast.makeText(activity.context, "添加成功~~~", 0).show();
          activity.unblockButton.setVisibility(4);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Toast.makeText(activity.context, "添加失败~~~", 0).show();
    }
    finally
    {
      dialog.cancel();
    }
  }
}
