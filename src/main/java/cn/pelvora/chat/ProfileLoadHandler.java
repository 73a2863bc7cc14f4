/*
 * Processes the profile fetch reply for the profile screen. On success it records whether the user
 * is a local friend and refreshes any stored friend row and chat session with the server's
 * nickname and avatar. It then caches the whole JSON under a key built from the user id and
 * finally binds that JSON to the screen. The progress bar is hidden on every path, including
 * failures and exceptions.
 */
package cn.pelvora.chat;

import android.view.View;

import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.dao.core.ChatSession;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

final class ProfileLoadHandler extends JsonHttpResponseHandler
{
  final UserProfileActivity activity;

  ProfileLoadHandler(UserProfileActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, String paramString)
  {
    activity.progressBar.setVisibility(View.INVISIBLE);
    Logger.logDebug("UserProfileActivity", "onFailure exception=" + paramThrowable + " result=" + paramString);
  }

  @Override
  public final void onFailure(Throwable paramThrowable, JSONObject paramJSONObject)
  {
    activity.progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    try
    {
      if (paramJSONObject == null)
      {
        activity.progressBar.setVisibility(View.INVISIBLE);
      }
      else
      {
        // A missing success key makes getBoolean throw. The catch then hides the bar without
        // binding anything.
        if (paramJSONObject.getBoolean("success"))
        {
          FriendInfo friendInfo = ChatRepository.getFriendInfo(activity.username);
          // A row with a positive id marks the user as a friend and supplies the local id and
          // alias. Otherwise isFriend is set back to false.
          if ((friendInfo != null) && (friendInfo.getId() > 0L))
          {
            activity.isFriend = true;
            activity.friendId = friendInfo.getId();
            activity.alias = friendInfo.getMarkname();
          }
          else
          {
            activity.isFriend = false;
          }
          // Only existing friends have their stored row refreshed; no friend row is inserted here.
          if ((friendInfo != null) && (friendInfo.getId() > 0L))
          {
            friendInfo.setNickname(paramJSONObject.getString("nickname"));
            friendInfo.setAvatar(paramJSONObject.getString("avatar"));
            friendInfo.setUpdateTime(new Date());
            friendInfo.setBindmobile((short) 0);
            ChatRepository.saveFriendInfo(friendInfo);
          }
          String str = paramJSONObject.getString("userid");
          // Only an existing chat session of type 1 for this username is updated; none is created.
          ChatSession localChatSession = ChatRepository.getChatSession(activity.username, (short) 1);
          if ((localChatSession != null) && (localChatSession.getId() > 0L))
          {
            localChatSession.setNickname(paramJSONObject.getString("nickname"));
            localChatSession.setAvatar(paramJSONObject.getString("avatar"));
            ChatRepository.saveChatSession(localChatSession);
          }
          // cache the raw profile JSON under the user's id
          ComponentCacheInfo localComponentCacheInfo = BaseBiz.findComponentCacheInfo("profile_" + str, (short) 2);
          // On the first load the cache row is created with type 2 and the same key used in the
          // lookup. Later loads overwrite its value with the latest JSON.
          if (localComponentCacheInfo == null)
          {
            localComponentCacheInfo = new ComponentCacheInfo();
            localComponentCacheInfo.setType((short) 2);
            localComponentCacheInfo.setKey("profile_" + str);
          }
          localComponentCacheInfo.setValue(paramJSONObject.toString());
          localComponentCacheInfo.setUpdateTime(new Date());
          BaseBiz.saveComponentCacheInfo(localComponentCacheInfo);
          // Binding runs after all local writes, so a storage exception also skips the screen
          // update.
          activity.bindProfile(paramJSONObject);
        }
        activity.progressBar.setVisibility(View.INVISIBLE);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      activity.progressBar.setVisibility(View.INVISIBLE);
    }
  }
}
