/*
 * Robolectric tests that write base entities through a greenDAO session on a named database and
 * read them back. Each test opens the helper, master and session in setUp, and tearDown closes the
 * helper. The tests cover a full-column round trip, blacklist lookup by username and type, and
 * cache lookup plus deletion by age.
 */
package cn.pelvora.xy.dao.base;

import static cn.pelvora.xy.dao.EntityFiller.assertSameColumns;
import static cn.pelvora.xy.dao.EntityFiller.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {
	private DaoMaster.DevOpenHelper helper;
	private DaoMaster master;
	private DaoSession session;

	@Before
	public void setUp() {
		helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "base-test-db", null);
		master = new DaoMaster(helper.getWritableDatabase());
		session = master.newSession();
	}

	@After
	public void tearDown() {
		helper.close();
	}

	@Test
	public void entitiesStoreAndReadBackEveryColumn() throws Exception {
		BlackInfo black = fill(new BlackInfo());
		long id = session.getBlackInfoDao().insertOrReplace(black);
		// A second session reads the row from the database rather than handing back the same
		// in-memory object.
		assertSameColumns(black, master.newSession().getBlackInfoDao().load(id));

		ComponentCacheInfo cache = fill(new ComponentCacheInfo());
		id = session.getComponentCacheInfoDao().insertOrReplace(cache);
		assertSameColumns(cache, master.newSession().getComponentCacheInfoDao().load(id));
	}

	@Test
	public void blacklistIsFoundByUsernameAndType() {
		BlackInfo black = new BlackInfo();
		black.setUsername("10002");
		black.setType((short) 1);
		black.setCreatetime(new Date());
		// The assertion below compares with black.getId(), so it relies on the insert writing the
		// generated key back into the entity.
		session.getBlackInfoDao().insertOrReplace(black);

		BlackInfoDao dao = session.getBlackInfoDao();
		assertEquals(black.getId(), dao.queryBuilder().where(BlackInfoDao.Properties.Username.eq("10002"),
				BlackInfoDao.Properties.Type.eq((short) 1)).limit(1).unique().getId());
		assertNull(dao.queryBuilder().where(BlackInfoDao.Properties.Username.eq("10003"),
				BlackInfoDao.Properties.Type.eq((short) 1)).limit(1).unique());
	}

	@Test
	public void cacheIsFoundByKeyAndTypeAndExpiresByUpdateTime() {
		ComponentCacheInfoDao dao = session.getComponentCacheInfoDao();
		dao.insertOrReplace(cache("profile_10001", (short) 2, "{\"a\":1}", new Date()));
		dao.insertOrReplace(cache("profile_10001", (short) 5, "{\"b\":2}", new Date()));
		// The two rows above share the key and differ only by type. This third row is 20 days old
		// (20 × 86400000 ms).
		ComponentCacheInfo old = cache("user_list_1", (short) 1, "[]", new Date(System.currentTimeMillis() - 20L * 86400000L));
		dao.insertOrReplace(old);

		assertEquals("{\"b\":2}", dao.queryBuilder().where(ComponentCacheInfoDao.Properties.Key.eq("profile_10001"),
				ComponentCacheInfoDao.Properties.Type.eq((short) 5)).limit(1).unique().getValue());

		// With a 14-day cutoff only the 20-day-old row qualifies, so three rows become two.
		dao.queryBuilder().where(ComponentCacheInfoDao.Properties.UpdateTime.lt(new Date(System.currentTimeMillis() - 14L * 86400000L)))
				.buildDelete().executeDeleteWithoutDetachingEntities();
		assertEquals(2, dao.count());

		// Type 2 now matches exactly one row, the first profile entry.
		ComponentCacheInfo first = dao.queryBuilder().where(ComponentCacheInfoDao.Properties.Type.eq((short) 2)).unique();
		dao.deleteByKey(first.getId());
		assertEquals(1, dao.count());
	}

	/**
	 * The id is left null so the insert assigns it.
	 */
	private static ComponentCacheInfo cache(String key, short type, String value, Date updateTime) {
		ComponentCacheInfo c = new ComponentCacheInfo();
		c.setKey(key);
		c.setType(type);
		c.setValue(value);
		c.setUpdateTime(updateTime);
		return c;
	}
}
