/*
 * Static data-access layer for chat, built over a greenDAO core database: one DaoSession opened
 * when the class loads hands out the DAOs for friends, one-to-one messages, group messages,
 * sessions, user info, rooms and user actions. Most lists, lookups by name and bulk deletes are
 * scoped to the current user id from preferences. Saving a chat message, a group message or a user
 * action also upserts the matching ChatSession row (target 1, 3 or 2) before the record is
 * inserted, raising its message and unread counts and setting its last-message text. That keeps
 * the list from listChatSessions current. Peer names come from friends first, then cached user
 * info, then a remote profile call.
 */
package cn.pelvora.chat.model;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.dao.core.ChatMsgDao;
import cn.pelvora.xy.dao.core.ChatSession;
import cn.pelvora.xy.dao.core.ChatSessionDao;
import cn.pelvora.xy.dao.core.DaoMaster;
import cn.pelvora.xy.dao.core.DaoSession;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.xy.dao.core.FriendInfoDao;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.dao.core.GroupChatMsgDao;
import cn.pelvora.xy.dao.core.SysMsgDao;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.dao.core.UserActionInfoDao;
import cn.pelvora.xy.dao.core.UserInfo;
import cn.pelvora.xy.dao.core.UserInfoDao;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.dao.core.UserMucRoomDao;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.ChatMsgComparator;
import cn.pelvora.xy.util.GroupChatMsgComparator;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRepository {
    
    /**
     * These static initializers run when the class is first used, so MainApplication and its
     * coreDb must already exist by then; if any of them throws, the class fails to initialise.
     */
    private static DaoMaster daoMaster = new DaoMaster(MainApplication.getInstance().coreDb);
    private static DaoSession daoSession = daoMaster.newSession();
    private static FriendInfoDao friendInfoDao = daoSession.getFriendInfoDao();
    private static ChatMsgDao chatMsgDao = daoSession.getChatMsgDao();
    private static ChatSessionDao chatSessionDao = daoSession.getChatSessionDao();
    private static UserInfoDao userInfoDao = daoSession.getUserInfoDao();
    private static SysMsgDao sysMsgDao = daoSession.getSysMsgDao();
    private static GroupChatMsgDao groupChatMsgDao = daoSession.getGroupChatMsgDao();
    private static UserMucRoomDao userMucRoomDao = daoSession.getUserMucRoomDao();
    private static UserActionInfoDao userActionInfoDao = daoSession.getUserActionInfoDao();
    
    /**
     * Queries call getUserId on each use rather than storing the id in a field here.
     */
    private static AppPreferences userSession = AppPreferences.getInstance(MainApplication.getInstance());
    
	public static long saveChatSession(final ChatSession entity) {
		return chatSessionDao.insertOrReplace(entity);
	}
    
	public static long saveFriendInfo(final FriendInfo entity) {
		return friendInfoDao.insertOrReplace(entity);
	}
    
	public static UserActionInfo getUserActionInfo(final Long id) {
		return userActionInfoDao.load(id);
	}
    
	/**
	 * Returns the nickname of the session the message was filed under, or "" when the message was
	 * skipped as a duplicate.
	 */
	public static String saveChatMessage(final ChatMsg entity) {
	    String sessionNickname = "";
		// 对方消息，并且msgid存在时，需要进行重复性检查
		if((entity.getFlag().shortValue() == 2 || entity.getFlag().shortValue() == 3)
			&& entity.getMsgid() != null && chatMsgDao.queryBuilder().where(
					 ChatMsgDao.Properties.Owner.eq(entity.getOwner()),
					 ChatMsgDao.Properties.Username.eq(entity.getUsername()),
					 ChatMsgDao.Properties.Msgid.isNotNull(),
					 ChatMsgDao.Properties.Msgid.eq(entity.getMsgid())
					).count() > 0) {
			// A duplicate is an incoming message (flag 2 or 3) with the same owner, username and
			// msgid; nothing is written, so the session counts stay unchanged.
			return sessionNickname;
		}
		// Target 1 marks a one-to-one session keyed by the peer's username. A new session starts
		// at one message, with unread 0 for the user's own message (flag 1) and 1 otherwise.
		ChatSession session = getChatSession(entity.getUsername(), (short) 1);
		if(session == null) {
			session = new ChatSession();
			session.setMsgcount(1);
			session.setUnreadCount(1 == entity.getFlag().shortValue() ? 0 : 1);
		} else {
			// An existing count goes up by one, e.g. 4 becomes 5; a null stored count is set to 0
			// rather than 1.
			session.setMsgcount((session.getMsgcount() != null ? session.getMsgcount() + 1 : 0));
			if(1 != entity.getFlag().shortValue()) {
				session.setUnreadCount((session.getUnreadCount() != null ? session.getUnreadCount() + 1 : 0));
			}
		}
		// The display name and avatar come from the friend list first, then from fetchUserInfo,
		// which may make a network call.
		FriendInfo friendInfo = getFriendInfo(entity.getUsername());
		if(friendInfo != null) {
			session.setAvatar(friendInfo.getAvatar());
			session.setOwner(entity.getOwner());
			session.setUsername(entity.getUsername());
			session.setNickname(friendInfo.getNickname());
		} else {
			UserInfo userInfo = fetchUserInfo(entity.getUsername());
			if(userInfo != null) {
				session.setAvatar(userInfo.getAvatar());
				session.setOwner(entity.getOwner());
				session.setUsername(entity.getUsername());
				session.setNickname(userInfo.getNickname());
			} else {
				session.setAvatar("");
				session.setOwner(entity.getOwner());
				session.setUsername(entity.getUsername());
				// With no friend and no profile, the session gets an empty avatar and the
				// placeholder nickname "未知".
				session.setNickname("未知");
			}
		}
		sessionNickname = session.getNickname(); // Holds the chat session nickname
		session.setTarget((short) 1);
		session.setLastMsg(entity.getMsg());
		session.setLastMsgTime(entity.getMsgtime());
        // listChatSessions orders by Sortnum first, so this resets any rank the session had before
        // this message.
        session.setSortnum(0);
		// A session loaded from the database keeps its key, so this replaces that row; a new
		// session is inserted.
		long _chatsessionid = chatSessionDao.insertOrReplace(session);
		Logger.logDebug("CoreBiz", "_chatsessionid=" + _chatsessionid);
		
		// The message itself uses a plain insert, and the generated row id is written back to the
		// caller's entity.
		long msgid =  chatMsgDao.insert(entity);
		entity.setId(msgid);
		Logger.logDebug("CoreBiz", "msgid=" + msgid);
        return sessionNickname;
	}
    
	/**
	 * Returns the room name when the message was stored, and "" when it is a duplicate, the room
	 * is unknown, or the insert gave no positive id.
	 */
	public static String saveGroupChatMessage(final GroupChatMsg entity) {
		//对方消息，并且msgid存在时，需要进行重复性检查
		if((entity.getFlag().shortValue() == 2 || entity.getFlag().shortValue() == 3) 
			&& entity.getMsgid() != null && groupChatMsgDao.queryBuilder().where(
					 GroupChatMsgDao.Properties.Owner.eq(entity.getOwner()),
					 GroupChatMsgDao.Properties.Mucid.eq(entity.getMucid()),
					 GroupChatMsgDao.Properties.Username.eq(entity.getUsername()),
					 GroupChatMsgDao.Properties.Msgid.isNotNull(),
					 GroupChatMsgDao.Properties.Msgid.eq(entity.getMsgid())
					).count() > 0) {
		    return "";
		}
		// Group sessions use target 3 and are keyed by mucid instead of by the sender.
		ChatSession session = getChatSession(entity.getMucid(), (short) 3);
		if(session == null) {
			session = new ChatSession();
			session.setMsgcount(1);
			session.setUnreadCount(1 == entity.getFlag().shortValue() ? 0 : 1);
		} else {
			session.setMsgcount((session.getMsgcount() != null ? session.getMsgcount() + 1 : 0));
			if(1 != entity.getFlag().shortValue()) {
				session.setUnreadCount((session.getUnreadCount() != null ? session.getUnreadCount() + 1 : 0));
			}
		}

		// If the room is not in this user's room list, the method returns before writing anything,
		// and the counts set above are discarded.
		UserMucRoom mucRoom = getUserMucRoom(entity.getMucid());
		if(mucRoom != null) {
			session.setAvatar(mucRoom.getAvatar());
			// Owner, username and nickname are taken from the room record, not from the message.
			session.setOwner(mucRoom.getOwner());
			session.setUsername(mucRoom.getMucid());
			session.setNickname(mucRoom.getName());
		} else {
		    return "";
		}
		
		// Here the name lookup fills the sender's avatar and nickname on the message entity
		// itself; the flag-2 preview below reads that nickname.
		FriendInfo friendInfo = getFriendInfo(entity.getUsername());
		if(friendInfo != null) {
			entity.setAvatar(friendInfo.getAvatar());
			entity.setNickname(friendInfo.getNickname());
		} else {
			UserInfo userInfo = fetchUserInfo(entity.getUsername());
			if(userInfo != null) {
				entity.setAvatar(userInfo.getAvatar());
				entity.setNickname(userInfo.getNickname());
			} else {
				entity.setAvatar("");
				entity.setNickname("未知");
			}
		}
		
		session.setTarget((short) 3);
		// The preview depends on the flag: own messages get "我:" before the text, flag 2 gets the
		// sender nickname, e.g. "A" and "hi" give "A:hi", and any other flag shows the bare text.
		if(1 == entity.getFlag().shortValue()) {
			session.setLastMsg("我:" + entity.getMsg());
		} else if(2 == entity.getFlag().shortValue()) {
			session.setLastMsg(entity.getNickname() + ":" + entity.getMsg());
		} else {
			session.setLastMsg(entity.getMsg());
		}
		session.setLastMsgTime(entity.getMsgtime());
		session.setSortnum(0);

		long _chatsessionid = chatSessionDao.insertOrReplace(session);
		Logger.logDebug("CoreBiz", "_chatsessionid=" + _chatsessionid);
		
		long msgid =  groupChatMsgDao.insert(entity);
		entity.setId(msgid);
		Logger.logDebug("CoreBiz", "msgid=" + msgid);
		return (msgid > 0) ? mucRoom.getName() : "";
	}
    
	/**
	 * Unsent means status 0, 2 or 3 for the current owner; ordering by Id returns them in
	 * insertion order.
	 */
	public static List getUnsentChatMsgs() {
        QueryBuilder qb = chatMsgDao.queryBuilder();
        qb.where(ChatMsgDao.Properties.Owner.eq(userSession.getUserId()), 
        		qb.or(ChatMsgDao.Properties.Status.eq(0), 
        			  ChatMsgDao.Properties.Status.eq(2), 
        			  ChatMsgDao.Properties.Status.eq(3))).orderAsc(ChatMsgDao.Properties.Id);
        return qb.list();
	}
    
	/**
	 * Pages hold 15 messages and pagenum is 1-based: page 2 uses offset 15. Rows are fetched
	 * newest first by Msgtime, with Id breaking ties, so page 1 is the latest 15.
	 * ChatMsgComparator then re-sorts that page for display.
	 */
	public static List getChatMsgPage(final String username, final int pagenum) {
        List chatMsgs = chatMsgDao.queryBuilder()
        .where(ChatMsgDao.Properties.Owner.eq(userSession.getUserId()), 
        		ChatMsgDao.Properties.Username.eq(username))
        .orderDesc(ChatMsgDao.Properties.Msgtime, ChatMsgDao.Properties.Id)
        .offset((pagenum - 1) * 15)
        .limit(15)
        .list();
        if(chatMsgs != null && chatMsgs.size() > 0) {
        	Collections.sort(chatMsgs, new ChatMsgComparator());
        }
        return chatMsgs;
	}
	
	public static void deleteChatMsg(final long id) {
		chatMsgDao.deleteByKey(id);
	}
    
	public static void updateUserActionInfo(UserActionInfo entity) {
		userActionInfoDao.update(entity);
	}
    
	public static void updateUserMucRoom(UserMucRoom entity) {
		userMucRoomDao.update(entity);
	}
    
	/**
	 * The bulk delete leaves entity objects already loaded in the DAO identity scope, so cached
	 * instances can outlive their rows.
	 */
	public static void deleteChatMsgsByUser(String username) {
		chatMsgDao.queryBuilder()
				.where(ChatMsgDao.Properties.Owner.eq(userSession.getUserId()),
						ChatMsgDao.Properties.Username.eq(username)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
    
	/**
	 * Returns true only when a session exists and its unread count was above zero and has been
	 * reset; a missing session or a null or zero count gives false with no write.
	 */
	public static boolean clearUnreadCount(String username, short target) {
		ChatSession session = getChatSession(username, target);
		if (session != null) {
			Integer unReadCount = session.getUnreadCount();
			if (unReadCount != null && unReadCount > 0) {
				session.setUnreadCount(0);
				chatSessionDao.update(session);
				return true;
			}
		}
		return false;
	}
    
	/**
	 * If the current owner already has an action from the same user with the same type and room
	 * and flag 0, it returns 0 and stores nothing. Otherwise it returns the new row id.
	 */
	public static long saveUserActionInfo(final UserActionInfo entity) {
		long count = userActionInfoDao.queryBuilder().where(
				UserActionInfoDao.Properties.Owner.eq(userSession.getUserId()),
				UserActionInfoDao.Properties.Fromuser.eq(entity.getFromuser()),
				UserActionInfoDao.Properties.Type.eq(entity.getType()),
				UserActionInfoDao.Properties.Flag.eq(Short.valueOf((short) 0)),
				UserActionInfoDao.Properties.Mucid.eq(entity.getMucid())).count();
		if (count > 0) {
			return 0;
		}
		// Actions feed a single session with the fixed username "haoyoumishu" and target 2.
		ChatSession session = getChatSession("haoyoumishu", (short) 2);
		if (session == null) {
			session = new ChatSession();
			session.setMsgcount(1);
			// Unlike message sessions, an action always counts as unread.
			session.setUnreadCount(1);
		} 
        else {
			session.setMsgcount((session.getMsgcount() != null ? session.getMsgcount() + 1 : 0));
			session.setUnreadCount((session.getUnreadCount() != null ? session.getUnreadCount() + 1 : 0));
		}
		// The avatar, owner, nickname and target are rewritten on every save, so a new session and
		// an existing one end up with the same fields.
		session.setAvatar(AppConfig.imageHost + "/pub/icon_hyms.png");
		session.setOwner(userSession.getUserId());
		session.setUsername("haoyoumishu");
		session.setNickname("好友秘书");
		session.setTarget((short) 2);
        session.setSortnum(0);
		session.setLastMsg(entity.getContent());
		session.setLastMsgTime(entity.getCreatetime());
		long _chatsessionid = chatSessionDao.insertOrReplace(session);
		Logger.logDebug("CoreBiz", "_chatsessionid=" + _chatsessionid);

		return userActionInfoDao.insert(entity);
	}
    
	public static long saveUserMucRoom(final UserMucRoom entity) {
		return userMucRoomDao.insert(entity);
	}
    
	/**
	 * With limit(1), unique returns the first match or null when there is none.
	 */
	public static ChatSession getChatSession(final String username, final short target) {
        return chatSessionDao.queryBuilder()
        .where(ChatSessionDao.Properties.Target.eq(target), 
        		ChatSessionDao.Properties.Owner.eq(userSession.getUserId()), 
        		ChatSessionDao.Properties.Username.eq(username))
        .limit(1).unique();
	}
    
	public static FriendInfo getFriendInfo(final String username) {
        return friendInfoDao.queryBuilder()
        .where(FriendInfoDao.Properties.Owner.eq(userSession.getUserId()), 
        		FriendInfoDao.Properties.Username.eq(username))
        .limit(1).unique();
	}
    
	public static List listFriendInfos() {
        return friendInfoDao.queryBuilder().where(FriendInfoDao.Properties.Owner.eq(userSession.getUserId())).orderDesc(FriendInfoDao.Properties.AddTime).list();
	}
    
	/**
	 * Same 15-row paging as getChatMsgPage, but ordered by Msgtime only, with no Id tie-break,
	 * before GroupChatMsgComparator re-sorts the page.
	 */
	public static List getGroupChatMsgPage(final String mucid, final int pagenum) {
        List chatMsgs = groupChatMsgDao.queryBuilder()
        .where(GroupChatMsgDao.Properties.Owner.eq(userSession.getUserId()), 
        		GroupChatMsgDao.Properties.Mucid.eq(mucid))
        .orderDesc(GroupChatMsgDao.Properties.Msgtime)
        .offset((pagenum - 1) * 15)
        .limit(15)
        .list();
        if(chatMsgs != null && chatMsgs.size() > 0) {
        	Collections.sort(chatMsgs, new GroupChatMsgComparator());
        }
        return chatMsgs;
	}
	
	public static void deleteFriendInfo(final long id) {
		friendInfoDao.deleteByKey(id);
	}
    
	public static void updateChatMessage(ChatMsg entity) {
		chatMsgDao.update(entity);
	}
    
	public static void updateFriendInfo(FriendInfo entity) {
		friendInfoDao.update(entity);
	}
    
	public static void updateGroupChatMessage(GroupChatMsg entity) {
		groupChatMsgDao.update(entity);
	}
    
	public static List listChatSessions() {
		// Sortnum descending comes first, so a higher Sortnum outranks a more recent message;
		// LastMsgTime descending orders rows with equal Sortnum.
		return chatSessionDao.queryBuilder().where(ChatSessionDao.Properties.Owner.eq(userSession.getUserId())).orderDesc(ChatSessionDao.Properties.Sortnum, ChatSessionDao.Properties.LastMsgTime).list();
	}
    
	public static void deleteChatSession(final long id) {
		chatSessionDao.deleteByKey(id);
	}
    
	/**
	 * Removes every group message of one room for the current owner, leaving any cached entities
	 * attached as in deleteChatMsgsByUser.
	 */
	public static void deleteGroupChatMsgs(final String mucid) {
		groupChatMsgDao.queryBuilder()
				.where(GroupChatMsgDao.Properties.Owner.eq(userSession.getUserId()),
						GroupChatMsgDao.Properties.Mucid.eq(mucid)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
    
	public static UserMucRoom getUserMucRoom(final String mucid) {
        return userMucRoomDao.queryBuilder()
        .where(UserMucRoomDao.Properties.Owner.eq(userSession.getUserId()), 
        		UserMucRoomDao.Properties.Mucid.eq(mucid))
        .limit(1).unique();
	}
    
	public static List listUserMucRooms() {
        return userMucRoomDao.queryBuilder().where(UserMucRoomDao.Properties.Owner.eq(userSession.getUserId())).orderDesc(UserMucRoomDao.Properties.AddTime).list();
	}
    
	public static void deleteGroupChatMsg(final long id) {
		groupChatMsgDao.deleteByKey(id);
	}
    
	public static void clearUserActions() {
		userActionInfoDao.queryBuilder().where(
				UserActionInfoDao.Properties.Owner.eq(userSession.getUserId()))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}
    
	public static void deleteUserActionInfo(final long id) {
		userActionInfoDao.deleteByKey(id);
	}
    
	/**
	 * Deletes by mucid within the current owner, unlike the key-based deletes above.
	 */
	public static void deleteUserMucRoom(final String mucid) {
		userMucRoomDao.queryBuilder().where(UserMucRoomDao.Properties.Owner.eq(userSession.getUserId()), UserMucRoomDao.Properties.Mucid.eq(mucid)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
    
	/**
	 * The local lookup matches username only, without an owner filter. On a miss it calls
	 * UserApi.viewProfile synchronously with a single name/value pair, "userid". On success it
	 * stores the profile as type 1 so later calls find it locally. A false success flag or a
	 * JSONException leaves the result null.
	 */
	private static UserInfo fetchUserInfo(String userid) {
        UserInfo userInfo = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Username.eq(userid)).limit(1).unique();
        if(userInfo == null) {
            ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String,String> m = new HashMap<String, String>();
            m.put("name", "userid");
            m.put("value", userid);
            params.add(m);
            String jsonString = UserApi.viewProfile(params);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if(jsonObject.getBoolean("success")) {
                    userInfo = new UserInfo();
                    userInfo.setUsername(userid);
                    userInfo.setNickname(jsonObject.getString("nickname"));
                    userInfo.setAvatar(jsonObject.getString("avatar"));
                    userInfo.setAddTime(new Date());
                    userInfo.setUpdateTime(new Date());
                    userInfo.setType((short) 1);
                    long id = userInfoDao.insertOrReplace(userInfo);
                    userInfo.setId(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }
    
	/**
	 * Lists the current owner's actions, newest Createtime first.
	 */
	public static List listUserActionInfos() {
		return userActionInfoDao.queryBuilder().where(UserActionInfoDao.Properties.Owner.eq(userSession.getUserId())).orderDesc(UserActionInfoDao.Properties.Createtime).list();
	}
}
