/*
 * Maps SysMsg objects to the SYS_MSG table through greenDAO's AbstractDao. The table has one
 * column, "_id", so every read and write moves just the key. Inserting an entity whose id is null
 * lets SQLite pick the row id, which updateKeyAfterInsert then stores back into the entity.
 */
package cn.pelvora.xy.dao.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SYS_MSG.
*/
public class SysMsgDao extends AbstractDao<SysMsg, Long> {

    public static final String TABLENAME = "SYS_MSG";

    /**
     * Properties of entity SysMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property and the primary key, named "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public SysMsgDao(DaoConfig config) {
        super(config);
    }
    
    public SysMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS 'SYS_MSG' (".
        // INTEGER PRIMARY KEY makes "_id" the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "'SYS_MSG' (" + //
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes execSQL throw if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYS_MSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SysMsg entity) {
        // Clearing the reused statement makes index 1 NULL whenever the id is null, so SQLite
        // assigns one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column returns null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SysMsg readEntity(Cursor cursor, int offset) {
        // The constructor takes the id read at offset, or null if that column is NULL.
        SysMsg entity = new SysMsg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SysMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SysMsg entity, long rowId) {
        // Stores the row id SQLite assigned so the entity can be found again by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SysMsg entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
