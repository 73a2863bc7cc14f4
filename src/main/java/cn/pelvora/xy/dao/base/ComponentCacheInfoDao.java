/*
 * greenDAO mapping between ComponentCacheInfo objects and the COMPONENT_CACHE_INFO table. Each
 * Properties ordinal fixes a field's position in three places: the CREATE TABLE column order, the
 * statement slot in bindValues (ordinal + 1) and the cursor column in the read methods (offset +
 * ordinal). Key and value are TEXT, type is INTEGER, and updateTime is INTEGER epoch milliseconds.
 * Any of these columns may be NULL.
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
 * DAO for table COMPONENT_CACHE_INFO.
*/
public class ComponentCacheInfoDao extends AbstractDao<ComponentCacheInfo, Long> {

    public static final String TABLENAME = "COMPONENT_CACHE_INFO";

    /**
     * Properties of entity ComponentCacheInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * createTable gives KEY no unique constraint, so the table itself allows several rows with
         * the same key.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Type = new Property(2, Short.class, "type", false, "TYPE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        /**
         * The field updateTime is stored in the column UPDATE_TIME, so raw SQL needs the column
         * name, not the field name.
         */
        public final static Property UpdateTime = new Property(4, Date.class, "updateTime", false, "UPDATE_TIME");
    };

    public ComponentCacheInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ComponentCacheInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, a second call leaves the existing table and its rows in place
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COMPONENT_CACHE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'KEY' TEXT," + // 1: key
                "'TYPE' INTEGER," + // 2: type
                "'VALUE' TEXT," + // 3: value
                "'UPDATE_TIME' INTEGER);"); // 4: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMPONENT_CACHE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ComponentCacheInfo entity) {
        // Required because null fields are skipped below; a reused statement would otherwise keep
        // the previous entity's value in that slot instead of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        Short type = entity.getType();
        if (type != null) {
            // The Short widens to long here and narrows back through getShort on read, so every
            // Short value round-trips.
            stmt.bindLong(3, type);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // For example, an update time 1000 ms after the epoch is stored as 1000.
            stmt.bindLong(5, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ComponentCacheInfo readEntity(Cursor cursor, int offset) {
        // With offset 2, the id is read from column 2 and updateTime from column 6, so this can
        // read a row that starts partway into a wider cursor.
        ComponentCacheInfo entity = new ComponentCacheInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ComponentCacheInfo entity, int offset) {
        // Sets every field, writing null where the column is NULL, so nothing from the object's
        // earlier contents remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ComponentCacheInfo entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity so that later updates and deletes
        // can find the row by id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ComponentCacheInfo entity) {
        // A null entity yields a null key instead of throwing.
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
