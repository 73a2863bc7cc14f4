/*
 * Static data access for the base database. DAOs for BlackInfo and ComponentCacheInfo rows are
 * created once, when the class loads, and all methods share them. Saves use insert-or-replace, so
 * a row with an existing key is overwritten. Lookups return one row or null.
 */
package cn.pelvora.chat.model;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.dao.base.BlackInfo;
import cn.pelvora.xy.dao.base.BlackInfoDao;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.dao.base.ComponentCacheInfoDao;
import cn.pelvora.xy.dao.base.DaoMaster;
import cn.pelvora.xy.dao.base.DaoSession;
import cn.pelvora.xy.util.Logger;

import java.util.Calendar;

public final class BaseBiz {
    /**
     * MainApplication's instance and its baseDb must be ready before this class is first used,
     * because these static initializers read them at load time.
     */
    private static DaoMaster daoMaster = new DaoMaster(MainApplication.getInstance().baseDb);
    private static DaoSession daoSession = daoMaster.newSession();
    private static ComponentCacheInfoDao componentCacheInfoDao = daoSession.getComponentCacheInfoDao();
    private static BlackInfoDao blackInfoDao = daoSession.getBlackInfoDao();

    public static long saveBlackInfo(BlackInfo u) {
        return blackInfoDao.insertOrReplace(u);
    }

    public static long saveComponentCacheInfo(ComponentCacheInfo u) {
        return componentCacheInfoDao.insertOrReplace(u);
    }

    public static BlackInfo findBlackInfo(String uid) {
        // Matches only rows for the given username whose type is 1.
        return blackInfoDao.queryBuilder().where(BlackInfoDao.Properties.Username.eq(uid), BlackInfoDao.Properties.Type.eq((short) 1)).limit(1).unique();
    }

    public static ComponentCacheInfo findComponentCacheInfo(String key, short type) {
        return componentCacheInfoDao.queryBuilder().where(ComponentCacheInfoDao.Properties.Key.eq(key), ComponentCacheInfoDao.Properties.Type.eq(type)).limit(1).unique();
    }

    // deletes cache entries not updated within the last 14 days
    public static void clearExpiredCache() {
        Calendar rightNow = Calendar.getInstance();
        rightNow.add(Calendar.DAY_OF_MONTH, -14);
        Logger.logDebug("BaseBiz", "清理缓存 rightNow=" + rightNow.getTime());
        // The delete runs straight in the database without detaching entities, so already loaded
        // ComponentCacheInfo objects may remain in the session's identity scope.
        componentCacheInfoDao.queryBuilder().where(ComponentCacheInfoDao.Properties.UpdateTime.lt(rightNow.getTime())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteComponentCacheInfo(Long id) {
        componentCacheInfoDao.deleteByKey(id);
    }
}
