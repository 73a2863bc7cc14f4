/*
 * Robolectric tests for the chat DAOs, each run on an in-memory database created in setUp and
 * closed in tearDown. One test round-trips all eight entity types with every column filled. The
 * others insert a few rows per owner and check the queries built on them: null columns, Java
 * serialization of a loaded message, lookup by several columns, ordering by one or two columns,
 * paging, and per-owner or per-room deletes.
 */
package cn.pelvora.xy.dao.core;

import static cn.pelvora.xy.dao.EntityFiller.assertSameColumns;
import static cn.pelvora.xy.dao.EntityFiller.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.dao.AbstractDao;

@RunWith(RobolectricTestRunner.class)
public class CoreDaoTest {
	private DaoMaster.DevOpenHelper helper;
	private DaoMaster master;
	private DaoSession session;

	@Before
	public void setUp() {
		// A null name gives an in-memory SQLite database, so every test starts from empty tables
		// and the exact counts below hold.
		helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null, null);
		SQLiteDatabase db = helper.getWritableDatabase();
		master = new DaoMaster(db);
		session = master.newSession();
	}

	@After
	public void tearDown() {
		helper.close();
	}

	/** Inserts the entity and loads it back through a fresh session (no identity cache). */
	@SuppressWarnings("unchecked")
	private <T> void assertRoundTrip(AbstractDao<T, Long> dao, T entity) throws Exception {
		// fill skips id, so a positive id shows the database assigned a row key.
		long id = dao.insert(fill(entity));
		assertTrue(id > 0);
		// getDao looks the DAO up by entity class, hence the unchecked cast back to a Long-keyed
		// DAO.
		AbstractDao<T, Long> fresh = (AbstractDao<T, Long>) master.newSession().getDao(entity.getClass());
		assertSameColumns(entity, fresh.load(id));
	}

	@Test
	public void everyEntityStoresAndReadsBackEveryColumn() throws Exception {
		assertRoundTrip(session.getChatSessionDao(), new ChatSession());
		assertRoundTrip(session.getChatMsgDao(), new ChatMsg());
		assertRoundTrip(session.getGroupChatMsgDao(), new GroupChatMsg());
		assertRoundTrip(session.getUserMucRoomDao(), new UserMucRoom());
		assertRoundTrip(session.getFriendInfoDao(), new FriendInfo());
		assertRoundTrip(session.getUserActionInfoDao(), new UserActionInfo());
		assertRoundTrip(session.getUserInfoDao(), new UserInfo());
		assertRoundTrip(session.getSysMsgDao(), new SysMsg());
	}

	@Test
	public void columnsLeftEmptyStayNullAndGroupMessagesTravelSerialized() throws Exception {
		GroupChatMsg msg = new GroupChatMsg();
		msg.setMucid("room1");
		msg.setFlag((short) 2);
		// Only mucid and flag are set, so url and second must come back as null rather than a
		// default such as 0.
		long id = session.getGroupChatMsgDao().insert(msg);
		GroupChatMsg read = master.newSession().getGroupChatMsgDao().load(id);
		assertNull(read.getUrl());
		assertNull(read.getSecond());
		assertEquals(2, read.getFlag().shortValue());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeObject fails with NotSerializableException unless the loaded entity and its field
		// values are serializable.
		new ObjectOutputStream(bytes).writeObject(read);
		GroupChatMsg copy = (GroupChatMsg) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("room1", copy.getMucid());
	}

	@Test
	public void chatSessionsAreFoundByTargetOwnerUsernameAndListedByRankThenTime() {
		ChatSessionDao dao = session.getChatSessionDao();
		// Four rows belong to "me". u1 appears twice, with targets 1 and 3, and the "other" row
		// checks the owner filter.
		dao.insert(chatSession("me", "u1", (short) 1, 0, 1000));
		dao.insert(chatSession("me", "u1", (short) 3, 0, 2000));
		dao.insert(chatSession("me", "u2", (short) 1, 0, 3000));
		dao.insert(chatSession("me", "top", (short) 2, 1, 500));
		dao.insert(chatSession("other", "u1", (short) 1, 0, 4000));

		// Matching target 3 as well as owner and username picks the row stamped 2000 out of the
		// two u1 rows.
		ChatSession found = dao.queryBuilder().where(ChatSessionDao.Properties.Target.eq((short) 3),
				ChatSessionDao.Properties.Owner.eq("me"), ChatSessionDao.Properties.Username.eq("u1")).limit(1).unique();
		assertEquals(2000L, found.getLastMsgTime().getTime());

		// Sorted by sortnum descending, then lastMsgTime descending: "top" (sortnum 1), then u2 at
		// 3000, u1 at 2000, u1 at 1000.
		List<ChatSession> list = dao.queryBuilder().where(ChatSessionDao.Properties.Owner.eq("me"))
				.orderDesc(ChatSessionDao.Properties.Sortnum, ChatSessionDao.Properties.LastMsgTime).list();
		assertEquals(4, list.size());
		assertEquals("top", list.get(0).getUsername());
		assertEquals("u2", list.get(1).getUsername());
		assertEquals(2000L, list.get(2).getLastMsgTime().getTime());

		dao.deleteByKey(found.getId());
		// The count covers all owners: five rows minus one leaves four.
		assertEquals(4, dao.count());
	}

	/**
	 * Builds an unsaved session row. sortnum is an int while target is a short.
	 */
	private static ChatSession chatSession(String owner, String username, short target, int sortnum, long time) {
		ChatSession s = new ChatSession();
		s.setOwner(owner);
		s.setUsername(username);
		s.setTarget(target);
		s.setSortnum(sortnum);
		s.setLastMsgTime(new Date(time));
		return s;
	}

	@Test
	public void groupMessagesAreDeduplicatedPagedAndDeletedPerRoom() {
		GroupChatMsgDao dao = session.getGroupChatMsgDao();
		// Room1 gets 20 messages at 1000 to 20000 ms. Odd i come from u1 and even i from u0, and
		// each msgid is "m" plus i.
		for (int i = 1; i <= 20; i++) {
			dao.insert(groupMsg("me", "room1", "u" + (i % 2), "m" + i, i * 1000L));
		}
		// Reusing msgid m1 in another room shows the lookups are scoped by room.
		dao.insert(groupMsg("me", "room2", "u1", "m1", 99000L));

		// Message m3 has an odd i, so it belongs to u1 and exactly one row matches.
		long dup = dao.queryBuilder().where(GroupChatMsgDao.Properties.Owner.eq("me"),
				GroupChatMsgDao.Properties.Mucid.eq("room1"), GroupChatMsgDao.Properties.Username.eq("u1"),
				GroupChatMsgDao.Properties.Msgid.isNotNull(), GroupChatMsgDao.Properties.Msgid.eq("m3")).count();
		assertEquals(1, dup);

		// Newest first at 15 per page: skipping the 15 rows from 20000 down to 6000 leaves five,
		// starting at 5000.
		List<GroupChatMsg> page2 = dao.queryBuilder().where(GroupChatMsgDao.Properties.Owner.eq("me"),
				GroupChatMsgDao.Properties.Mucid.eq("room1")).orderDesc(GroupChatMsgDao.Properties.Msgtime)
				.offset(15).limit(15).list();
		assertEquals(5, page2.size());
		assertEquals(5000L, page2.get(0).getMsgtime().getTime());

		dao.queryBuilder().where(GroupChatMsgDao.Properties.Owner.eq("me"), GroupChatMsgDao.Properties.Mucid.eq("room1"))
				.buildDelete().executeDeleteWithoutDetachingEntities();
		// Only the room2 row survives the room1 delete.
		assertEquals(1, dao.count());
	}

	/**
	 * Flag is always 2 here. The id stays null so insert assigns it.
	 */
	private static GroupChatMsg groupMsg(String owner, String mucid, String username, String msgid, long time) {
		GroupChatMsg m = new GroupChatMsg();
		m.setOwner(owner);
		m.setMucid(mucid);
		m.setUsername(username);
		m.setMsgid(msgid);
		m.setFlag((short) 2);
		m.setMsgtime(new Date(time));
		return m;
	}

	@Test
	public void friendsRoomsAndUsersAreFoundPerOwnerNewestFirst() {
		FriendInfoDao friends = session.getFriendInfoDao();
		friends.insert(friend("me", "a", 1000));
		friends.insert(friend("me", "b", 2000));
		friends.insert(friend("other", "a", 3000));
		assertEquals("a", friends.queryBuilder().where(FriendInfoDao.Properties.Owner.eq("me"),
				FriendInfoDao.Properties.Username.eq("a")).limit(1).unique().getUsername());
		// The other owner's row is excluded, and b (2000) sorts before a (1000).
		List<FriendInfo> mine = friends.queryBuilder().where(FriendInfoDao.Properties.Owner.eq("me"))
				.orderDesc(FriendInfoDao.Properties.AddTime).list();
		assertEquals(2, mine.size());
		assertEquals("b", mine.get(0).getUsername());

		UserMucRoomDao rooms = session.getUserMucRoomDao();
		rooms.insert(room("me", "r1", 1000));
		rooms.insert(room("me", "r2", 2000));
		rooms.insert(room("other", "r1", 3000));
		assertEquals("r2", rooms.queryBuilder().where(UserMucRoomDao.Properties.Owner.eq("me"))
				.orderDesc(UserMucRoomDao.Properties.AddTime).list().get(0).getMucid());
		// The delete is limited to owner "me", so the other owner's r1 and my r2 remain, which
		// gives the count of two.
		rooms.queryBuilder().where(UserMucRoomDao.Properties.Owner.eq("me"), UserMucRoomDao.Properties.Mucid.eq("r1"))
				.buildDelete().executeDeleteWithoutDetachingEntities();
		assertNull(rooms.queryBuilder().where(UserMucRoomDao.Properties.Owner.eq("me"),
				UserMucRoomDao.Properties.Mucid.eq("r1")).limit(1).unique());
		assertEquals(2, rooms.count());

		UserInfoDao users = session.getUserInfoDao();
		UserInfo u = new UserInfo();
		u.setUsername("10001");
		u.setNickname("小明");
		// Only username and nickname are set, and the lookup goes by username.
		users.insertOrReplace(u);
		assertEquals("小明", users.queryBuilder().where(UserInfoDao.Properties.Username.eq("10001")).limit(1).unique()
				.getNickname());
	}

	/**
	 * Both helpers leave the id null, so each insert adds a new row.
	 */
	private static FriendInfo friend(String owner, String username, long addTime) {
		FriendInfo f = new FriendInfo();
		f.setOwner(owner);
		f.setUsername(username);
		f.setAddTime(new Date(addTime));
		return f;
	}

	private static UserMucRoom room(String owner, String mucid, long addTime) {
		UserMucRoom r = new UserMucRoom();
		r.setOwner(owner);
		r.setMucid(mucid);
		r.setAddTime(new Date(addTime));
		return r;
	}

	@Test
	public void pendingUserActionsAreCountedAndListedNewestFirst() {
		UserActionInfoDao dao = session.getUserActionInfoDao();
		// Two u1 actions in room1 share type 11 and differ by flag, so only the flag-0 one counts
		// as pending.
		dao.insert(action("me", "u1", (short) 11, (short) 0, "room1", 1000));
		dao.insert(action("me", "u1", (short) 11, (short) 1, "room1", 2000));
		dao.insert(action("me", "u2", (short) 21, (short) 0, "room2", 3000));

		long pending = dao.queryBuilder().where(UserActionInfoDao.Properties.Owner.eq("me"),
				UserActionInfoDao.Properties.Fromuser.eq("u1"), UserActionInfoDao.Properties.Type.eq(Short.valueOf((short) 11)),
				UserActionInfoDao.Properties.Flag.eq(Short.valueOf((short) 0)),
				UserActionInfoDao.Properties.Mucid.eq("room1")).count();
		assertEquals(1, pending);

		List<UserActionInfo> list = dao.queryBuilder().where(UserActionInfoDao.Properties.Owner.eq("me"))
				.orderDesc(UserActionInfoDao.Properties.Createtime).list();
		// Createtime descending puts u2's action at 3000 first.
		assertEquals("u2", list.get(0).getFromuser());

		// All three rows belong to "me", so the table ends empty.
		dao.queryBuilder().where(UserActionInfoDao.Properties.Owner.eq("me")).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		assertEquals(0, dao.count());
	}

	private static UserActionInfo action(String owner, String from, short type, short flag, String mucid, long time) {
		UserActionInfo a = new UserActionInfo();
		a.setOwner(owner);
		a.setFromuser(from);
		a.setType(type);
		a.setFlag(flag);
		a.setMucid(mucid);
		a.setCreatetime(new Date(time));
		return a;
	}
}
