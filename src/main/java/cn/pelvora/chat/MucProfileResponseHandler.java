/*
 * Handles the JSON reply to a group profile request. A successful reply with a mucroom object is
 * cached under the key muc_ plus the room id with type 5, updating the existing cache row or
 * creating one, then shown through showMucInfo. The room owner field decides which buttons appear.
 * The owner gets chat, dissolve and invite. A member already stored locally gets chat and quit,
 * and the stored room's name, description and avatar are refreshed; anyone else gets apply. Every
 * path ends by hiding the loading bar.
 */
package cn.pelvora.chat;

import android.text.TextUtils;
import android.view.View;

import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

final class MucProfileResponseHandler extends JsonHttpResponseHandler {
    final MucProfileActivity activity;

    MucProfileResponseHandler(MucProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * A failure with a string body is also logged; both failure overloads just hide the loading
     * bar.
     */
    public final void onFailure(Throwable error, String result) {
        this.activity.loadingBar.setVisibility(View.INVISIBLE);
        Logger.logDebug("MucProfileActivity", "onFailure exception=" + error + " result=" + result);
    }

    public final void onFailure(Throwable error, JSONObject result) {
        this.activity.loadingBar.setVisibility(View.INVISIBLE);
    }

    public final void onSuccess(JSONObject result) {
        try {
            if(result == null) {
                this.activity.loadingBar.setVisibility(View.INVISIBLE);
            }else {
                Logger.logDebug("MucProfileActivity", "jresult=" + result);
                if(result.getBoolean("success") && result.has("mucroom")) {
                    JSONObject mucRoom = result.getJSONObject("mucroom");
                    String mucId = this.activity.mucId;
                    // Example: room id 42 looks up the key muc_42; saving overwrites its value and
                    // its update time.
                    ComponentCacheInfo cacheInfo = BaseBiz.findComponentCacheInfo("muc_" + mucId, (short)5);
                    if(cacheInfo == null) {
                        cacheInfo = new ComponentCacheInfo();
                        cacheInfo.setType((short)5);
                        cacheInfo.setKey("muc_" + mucId);
                    }

                    cacheInfo.setValue(mucRoom.toString());
                    cacheInfo.setUpdateTime(new Date());
                    BaseBiz.saveComponentCacheInfo(cacheInfo);
                    this.activity.showMucInfo(mucRoom);
                    // getString throws if mucowner is missing; the catch then hides the loading
                    // bar, after the cache has already been saved.
                    String owner = mucRoom.getString("mucowner");
                    Logger.logDebug("MucProfileActivity", "mucowner=" + owner);
                    // An empty owner shows none of the action buttons.
                    if(!TextUtils.isEmpty(owner)) {
                        if(owner.equals(this.activity.userSession.getUserId())) {
                            this.activity.chatButton.setVisibility(View.VISIBLE);
                            this.activity.dissolveButton.setVisibility(View.VISIBLE);
                            this.activity.inviteButton.setVisibility(View.VISIBLE);
                        }else {
                            UserMucRoom room = ChatRepository.getUserMucRoom(mucId);
                            // A local room whose id is 0 or less counts as not joined.
                            if(room != null && room.getId() > 0L) {
                                // These values come from the activity's fields as they stand after
                                // showMucInfo has run.
                                room.setName(this.activity.mucName);
                                room.setDescription(this.activity.description);
                                room.setAvatar(this.activity.avatarUrl);
                                ChatRepository.updateUserMucRoom(room);
                                this.activity.chatButton.setVisibility(View.VISIBLE);
                                this.activity.quitButton.setVisibility(View.VISIBLE);
                            }else {
                                this.activity.applyButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                this.activity.loadingBar.setVisibility(View.INVISIBLE);
            }

        }catch(Exception e) {
            e.printStackTrace();
            this.activity.loadingBar.setVisibility(View.INVISIBLE);
        }
    }
}
