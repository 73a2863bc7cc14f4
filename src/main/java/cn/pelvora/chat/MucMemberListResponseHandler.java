/*
 * Handles the JSON reply to a member-list page request and fills the activity's member adapter. It
 * shares the activity's page counter: page 1 means a refresh, so existing members are cleared and
 * the refresh time is updated. Each non-empty page advances the counter, so the next load asks for
 * the following page. Pull-to-load-more stays enabled only while pages come back with at least 20
 * members. Every path, including failures and parse errors, ends by stopping both the load-more
 * and refresh indicators.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.model.RoomMember;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class MucMemberListResponseHandler extends JsonHttpResponseHandler {
    final MucMemberListActivity activity;

    MucMemberListResponseHandler(MucMemberListActivity activity) {
        this.activity = activity;
    }

    /**
     * A failure with a string body is also logged; the overload with a JSON body below only stops
     * the indicators.
     */
    public final void onFailure(Throwable error, String result) {
        this.activity.memberList.stopLoadMore();
        this.activity.memberList.stopRefresh();
        Logger.logDebug("MucMemberListActivity", "onFailure exception=" + error + " result=" + result);
    }

    public final void onFailure(Throwable error, JSONObject result) {
        this.activity.memberList.stopLoadMore();
        this.activity.memberList.stopRefresh();
    }

    public final void onSuccess(JSONObject result) {

        try {
            if(result == null) {
                this.activity.memberList.stopRefresh();
                this.activity.memberList.stopLoadMore();
            }else {
                ArrayList members;
                // When success is false, nothing changes apart from stopping the indicators.
                if(result.getBoolean("success")) {
                    // A refresh empties the list before the reply is parsed, so a reply with no
                    // members leaves the list empty.
                    if(this.activity.page == 1 && !this.activity.memberAdapter.isEmpty()) {
                        this.activity.memberAdapter.clear();
                    }

                    JSONArray memberArray = result.getJSONArray("members");
                    if(memberArray != null && memberArray.length() > 0) {
                        members = new ArrayList();
                        for(int i = 0; i < memberArray.length(); ++i) {
                            JSONObject obj = memberArray.getJSONObject(i);
                            RoomMember member = new RoomMember(obj);
                            members.add(member);
                        }

                        // a short page means there is nothing more to load
                        if(this.activity.page == 1) {
                            this.activity.lastRefresh = new Date();
                            // Example: 20 members on the first page keep load-more on; 7 members
                            // turn it off.
                            if(members.size() < 20) {
                                this.activity.memberList.setPullLoadEnable(false);
                            }else {
                                this.activity.memberList.setPullLoadEnable(true);
                            }

                            if(!this.activity.memberAdapter.isEmpty() && members.size() > 0) {
                                this.activity.memberAdapter.clear();
                            }
                        }else {
                            if(members.size() < 20) {
                                this.activity.memberList.setPullLoadEnable(false);
                            }else {
                                this.activity.memberList.setPullLoadEnable(true);
                            }
                        }

                        // Example: after page 1 returns 20 members, the counter becomes 2, and the
                        // next loadMembers call uses that value.
                        if(members.size() > 0) {
                            this.activity.page = this.activity.page + 1;
                            this.activity.memberAdapter.addItems(members);
                            this.activity.memberAdapter.notifyDataSetChanged();
                        }
                    }
                }

                this.activity.memberList.stopLoadMore();
                this.activity.memberList.stopRefresh();
            }

        }catch(Exception e) {
            e.printStackTrace();
            this.activity.memberList.stopLoadMore();
            this.activity.memberList.stopRefresh();
        }
    }
}
