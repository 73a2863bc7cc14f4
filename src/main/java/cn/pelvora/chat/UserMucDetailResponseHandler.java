/*
 * Handles the group detail reply. It caches the room JSON under a per-group key and binds it to
 * the detail screen. It then shows the buttons that fit the current user's relation to the group.
 * The progress bar is hidden on every path, including a null reply, an exception and both failure
 * overloads.
 */
package cn.pelvora.chat;

import android.text.TextUtils;
import android.view.View;

import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

final class UserMucDetailResponseHandler extends JsonHttpResponseHandler {
	final UserMucDetailActivity activity;
	UserMucDetailResponseHandler(UserMucDetailActivity activity) {
		this.activity = activity;
	}
	
	public final void onSuccess(JSONObject jresult) {
		try {
			if (jresult == null) {
				activity.progressBar.setVisibility(View.INVISIBLE);
			} else {
				Logger.logDebug("UserMucDetailActivity", "jresult="+jresult);
				if (jresult.getBoolean("success")
						&& jresult.has("mucroom")) {
					JSONObject mucroom = jresult.getJSONObject("mucroom");
					// For mucId 42 the key is muc_42, stored with cache type 5. An entry that is
					// found is reused and overwritten, so repeated loads update it rather than
					// adding another.
					String cacheKey = "muc_" + activity.mucId;
					// 侠趣信息缓存
					ComponentCacheInfo component = BaseBiz.findComponentCacheInfo(cacheKey, (short)5);
					if (component == null) {
						component = new ComponentCacheInfo();
						component.setType((short)5);
						component.setKey(cacheKey);
					}
					
					component.setValue(mucroom.toString());
					component.setUpdateTime(new Date());
					BaseBiz.saveComponentCacheInfo(component);
					
					activity.bindDetail(mucroom);
					String mucOwner = mucroom.getString("mucowner");
					Logger.logDebug("UserMucDetailActivity", "mucowner="+mucOwner);
					// The owner sees chat, dissolve and invite. Any other user sees join when no
					// stored room with a positive id exists, or chat and quit otherwise. An empty
					// owner shows no buttons.
					if (!TextUtils.isEmpty(mucOwner)) {
						if (mucOwner.equals(activity.session.getUserId())) {
							activity.chatButton.setVisibility(View.VISIBLE);
							activity.dissolveButton.setVisibility(View.VISIBLE);
							activity.inviteButton.setVisibility(View.VISIBLE);
						} else {
							UserMucRoom userMucRoom = ChatRepository.getUserMucRoom(activity.mucId);
							if (userMucRoom == null || userMucRoom.getId() <= 0) {
								activity.joinButton.setVisibility(View.VISIBLE);
							} else {
								// 更新侠趣名称、侠趣简介、侠趣图标
								userMucRoom.setName(activity.mucName);
								userMucRoom.setDescription(activity.description);
								userMucRoom.setAvatar(activity.avatarUrl);
								// The stored room has just taken its name, description and avatar
								// from the activity's fields, which are read after bindDetail ran
								// above.
								ChatRepository.updateUserMucRoom(userMucRoom);
								
								activity.chatButton.setVisibility(View.VISIBLE);
								activity.quitButton.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				activity.progressBar.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.progressBar.setVisibility(View.INVISIBLE);
		}
	}
	public final void onFailure(Throwable exception, String result) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		Logger.logDebug("UserMucDetailActivity", "onFailure exception="+exception+" result="+result);
	}
	public final void onFailure(Throwable exception, JSONObject jresult) {
		activity.progressBar.setVisibility(View.INVISIBLE);
	}

}
