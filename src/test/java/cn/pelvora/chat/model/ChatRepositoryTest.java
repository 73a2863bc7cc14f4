package cn.pelvora.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.dao.base.BlackInfo;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.dao.core.ChatSession;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.AppPreferences;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ChatRepositoryTest {

	@Test
	public void messagesUpdateTheirSessionsOnceAndPageOldestFirst() {
		// Every entity below uses "me" as owner, the same id stored here.
		AppPreferences.getInstance(MainApplication.getInstance()).put("userid", "me");

		FriendInfo friend = new FriendInfo();
		friend.setOwner("me");
		friend.setUsername("u1");
		friend.setNickname("小王");
		friend.setAddTime(new Date());
		ChatRepository.saveFriendInfo(friend);

		for (int i = 1; i <= 3; i++) {
			ChatMsg msg = new ChatMsg();
			msg.setOwner("me");
			msg.setUsername("u1");
			msg.setMsgid("m" + i);
			msg.setMsg("你好" + i);
			msg.setFlag((short) 2);
			msg.setStatus((short) 1);
			msg.setMsgtime(new Date(1000L * i));
			// Saving a chat message returns the friend's nickname.
			assertEquals("小王", ChatRepository.saveChatMessage(msg));
		}
		ChatMsg dup = new ChatMsg();
		dup.setOwner("me");
		dup.setUsername("u1");
		dup.setMsgid("m2");
		dup.setFlag((short) 2);
		// A second save with an existing msgid returns "" and must not touch the session.
		assertEquals("", ChatRepository.saveChatMessage(dup));

		ChatSession session = ChatRepository.getChatSession("u1", (short) 1);
		// Three, not four: the duplicate "m2" did not raise the unread count.
		assertEquals(3, session.getUnreadCount().intValue());
		assertEquals("你好3", session.getLastMsg());
		List<?> page = ChatRepository.getChatMsgPage("u1", 1);
		assertEquals(3, page.size());
		// The page is oldest first, and "m1" has the earliest msgtime (1000 ms).
		assertEquals("m1", ((ChatMsg) page.get(0)).getMsgid());
		assertTrue(ChatRepository.clearUnreadCount("u1", (short) 1));

		UserMucRoom room = new UserMucRoom();
		room.setOwner("me");
		room.setMucid("r1");
		room.setName("周末爬山");
		room.setAddTime(new Date());
		ChatRepository.saveUserMucRoom(room);
		GroupChatMsg gmsg = new GroupChatMsg();
		gmsg.setOwner("me");
		gmsg.setMucid("r1");
		gmsg.setUsername("u1");
		gmsg.setMsgid("g1");
		gmsg.setMsg("出发");
		gmsg.setFlag((short) 2);
		gmsg.setMsgtime(new Date());
		assertEquals("周末爬山", ChatRepository.saveGroupChatMessage(gmsg));
		// Saving a group message fills in the sender's nickname from the friend record.
		assertEquals("小王", gmsg.getNickname());
		// The group session, keyed by room id with type 3, shows its last message as
		// "nickname:text".
		assertEquals("小王:出发", ChatRepository.getChatSession("r1", (short) 3).getLastMsg());
		// a message that came without a message id is kept too
		dup.setMsgid(null);
		dup.setMsg("没有编号");
		assertEquals("小王", ChatRepository.saveChatMessage(dup));
		// Clears the id from the first save so this save adds a new row.
		gmsg.setId(null);
		gmsg.setMsgid(null);
		assertEquals("周末爬山", ChatRepository.saveGroupChatMessage(gmsg));
		// Four means the three originals plus the id-less message; the duplicate was never stored.
		assertEquals(4, ChatRepository.getChatMsgPage("u1", 1).size());

		UserActionInfo action = new UserActionInfo();
		action.setOwner("me");
		action.setFromuser("u2");
		action.setType((short) 11);
		action.setFlag((short) 0);
		action.setMucid("r1");
		action.setContent("申请加入");
		action.setCreatetime(new Date());
		assertTrue(ChatRepository.saveUserActionInfo(action) > 0);
		// Saving the same action again returns 0.
		assertEquals(0, ChatRepository.saveUserActionInfo(action));
		assertEquals(3, ChatRepository.listChatSessions().size());

		BlackInfo black = new BlackInfo();
		black.setUsername("u9");
		black.setType((short) 1);
		BaseBiz.saveBlackInfo(black);
		assertNotNull(BaseBiz.findBlackInfo("u9"));
		ComponentCacheInfo cache = new ComponentCacheInfo();
		cache.setKey("profile_u1");
		cache.setType((short) 2);
		cache.setValue("{}");
		// An update time at the epoch makes this entry old enough for clearExpiredCache to delete
		// it.
		cache.setUpdateTime(new Date(0));
		BaseBiz.saveComponentCacheInfo(cache);
		assertEquals("{}", BaseBiz.findComponentCacheInfo("profile_u1", (short) 2).getValue());
		BaseBiz.clearExpiredCache();
		assertNull(BaseBiz.findComponentCacheInfo("profile_u1", (short) 2));
	}
}
