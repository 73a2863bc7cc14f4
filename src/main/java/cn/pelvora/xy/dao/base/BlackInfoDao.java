/*
 * greenDAO mapping between BlackInfo objects and the BLACK_INFO SQLite table. Properties gives
 * each field an ordinal and a column name. createTable lays the columns out in that order,
 * bindValues writes each field to slot ordinal + 1, and readKey and both readEntity methods read
 * column offset + ordinal. Short maps to INTEGER, Date maps to INTEGER milliseconds, and every
 * column accepts NULL.
 */
package cn.pelvora.xy.dao.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table BLACK_INFO.
*/
public class BlackInfoDao extends AbstractDao<BlackInfo, Long> {

    public static final String TABLENAME = "BLACK_INFO";

    /**
     * Properties of entity BlackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * These ordinals must stay in step with the CREATE TABLE order and the cursor offsets
         * below, so adding a column means changing all of them together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Type = new Property(2, Short.class, "type", false, "TYPE");
        public final static Property Createtime = new Property(3, Date.class, "createtime", false, "CREATETIME");
    };

    public BlackInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BlackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the rowid and fills it in when a
        // row is inserted without one.
        db.execSQL("CREATE TABLE " + constraint + "'BLACK_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USERNAME' TEXT," + // 1: username
                "'TYPE' INTEGER," + // 2: type
                "'CREATETIME' INTEGER);"); // 3: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLACK_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BlackInfo entity) {
        // Needed because null fields are not bound below; without clearing, a reused statement
        // would write the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot 1 holds ordinal 0; for example, type at ordinal 2 is bound to slot 3.
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        Date createtime = entity.getCreatetime();
        if (createtime != null) {
            // Stored as epoch milliseconds, which readEntity turns back into a Date for the same
            // instant.
            stmt.bindLong(4, createtime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlackInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked for each column so that SQL NULL comes back as Java null rather than a
        // number.
        BlackInfo entity = new BlackInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2), // type
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // createtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlackInfo entity, int offset) {
        // Overwrites every field of the given object, writing null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2));
        entity.setCreatetime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BlackInfo entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity, so the same object can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BlackInfo entity) {
        // A null entity gives a null key rather than an exception.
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
