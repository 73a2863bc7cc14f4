/*
 * Maps UserInfo objects to and from the USER_INFO SQLite table for greenDAO's AbstractDao, keyed
 * by the Long id. Properties, createTable, bindValues and both readEntity methods share one column
 * order, from id at 0 to updateTime at 6, so a column that is added or moved must be changed in
 * all of them together. On write, bindValues turns entity fields into statement parameters. On
 * read, readKey and readEntity turn cursor columns back into fields, and after an insert
 * updateKeyAfterInsert writes the new row id into the entity.
 */
package cn.pelvora.xy.dao.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table USER_INFO.
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Same name as the one written literally in createTable and dropTable, so renaming the table
     * means editing all three.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column's position in createTable, so Username at 1 is bound as parameter
         * 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Type = new Property(4, Short.class, "type", false, "TYPE");
        public final static Property AddTime = new Property(5, Date.class, "addTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(6, Date.class, "updateTime", false, "UPDATE_TIME");
    };

    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // where the table already exists does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite makes an INTEGER PRIMARY KEY column an alias of the rowid, so inserting with a
        // null id gets a fresh id; both dates go into INTEGER columns as milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USERNAME' TEXT," + // 1: username
                "'NICKNAME' TEXT," + // 2: nickname
                "'AVATAR' TEXT," + // 3: avatar
                "'TYPE' INTEGER," + // 4: type
                "'ADD_TIME' INTEGER," + // 5: addTime
                "'UPDATE_TIME' INTEGER);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Earlier bindings are cleared first because a skipped null field leaves its parameter
        // unbound, and an unbound parameter is written as NULL; without this step a reused
        // statement would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, one past the property ordinal; a null id stays
            // unbound, so the insert takes its id from SQLite.
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Date addTime = entity.getAddTime();
        if (addTime != null) {
            // Dates are stored as getTime milliseconds since the epoch and rebuilt in readEntity
            // with new Date(long).
            stmt.bindLong(6, addTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset plus
        // 0; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field rather than
        // the 0 a primitive getter returns; for example, a NULL TYPE gives type null, not 0.
        UserInfo entity = new UserInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4), // type
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // addTime
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refills an existing instance in place using the same column mapping and overwrites every
        // field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4));
        entity.setAddTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // rowId equals _id because of the INTEGER PRIMARY KEY alias, and storing it lets later
        // update or delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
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
