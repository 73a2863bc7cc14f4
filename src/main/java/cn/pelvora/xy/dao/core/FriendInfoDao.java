/*
 * Maps FriendInfo objects to rows of the FRIEND_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by a Long held in the "_id" column. createTable and dropTable issue the schema statements.
 * bindValues writes an entity's twelve fields into a prepared statement, while readKey and the two
 * readEntity methods pull them back out of a Cursor. One column order is shared by the Properties
 * ordinals, the CREATE TABLE list, the cursor offsets and the FriendInfo constructor arguments, so
 * all four must change together. After an insert the base class passes the new row id to
 * updateKeyAfterInsert, which writes it back into the entity.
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
 * DAO for table FRIEND_INFO.
*/
public class FriendInfoDao extends AbstractDao<FriendInfo, Long> {

    /**
     * Same literal that createTable and dropTable spell out inline; the strings are separate, so
     * renaming the table means editing all three.
     */
    public static final String TABLENAME = "FRIEND_INFO";

    /**
     * Properties of entity FriendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the positions readEntity reads at offset plus ordinal. Id is the
         * only property flagged as primary key, and it maps to "_id" rather than an upper-case
         * column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Markname = new Property(4, String.class, "markname", false, "MARKNAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Rostergroupname = new Property(6, String.class, "rostergroupname", false, "ROSTERGROUPNAME");
        public final static Property Type = new Property(7, Short.class, "type", false, "TYPE");
        public final static Property Bindmobile = new Property(8, Short.class, "bindmobile", false, "BINDMOBILE");
        public final static Property Sortnum = new Property(9, Integer.class, "sortnum", false, "SORTNUM");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch, converted by
         * bindValues and readEntity.
         */
        public final static Property AddTime = new Property(10, Date.class, "addTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(11, Date.class, "updateTime", false, "UPDATE_TIME");
    };

    public FriendInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the base class the session that created the DAO.
     */
    public FriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, ifNotExists true yields "CREATE TABLE IF NOT EXISTS 'FRIEND_INFO' (", so a
        // second call leaves the existing table alone. With false, SQLite rejects an existing
        // table and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so it doubles as SQLite's row id and is assigned when an
        // insert leaves it NULL. No other column has NOT NULL or a default, so any field may be
        // absent.
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWNER' TEXT," + // 1: owner
                "'USERNAME' TEXT," + // 2: username
                "'NICKNAME' TEXT," + // 3: nickname
                "'MARKNAME' TEXT," + // 4: markname
                "'AVATAR' TEXT," + // 5: avatar
                "'ROSTERGROUPNAME' TEXT," + // 6: rostergroupname
                "'TYPE' INTEGER," + // 7: type
                "'BINDMOBILE' INTEGER," + // 8: bindmobile
                "'SORTNUM' INTEGER," + // 9: sortnum
                "'ADD_TIME' INTEGER," + // 10: addTime
                "'UPDATE_TIME' INTEGER);"); // 11: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; true turns that case
        // into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendInfo entity) {
        // The same statement is reused for each entity, so clearing first makes every parameter
        // left unbound below NULL. Without it, a null field would carry over the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the Properties ordinal: owner has ordinal 1 and
        // binds at 2. A null id leaves "_id" NULL, so SQLite picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String markname = entity.getMarkname();
        if (markname != null) {
            stmt.bindString(5, markname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String rostergroupname = entity.getRostergroupname();
        if (rostergroupname != null) {
            stmt.bindString(7, rostergroupname);
        }
 
        // Short and Integer fields widen to long for bindLong; readEntity narrows them back with
        // getShort and getInt.
        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        Short bindmobile = entity.getBindmobile();
        if (bindmobile != null) {
            stmt.bindLong(9, bindmobile);
        }
 
        Integer sortnum = entity.getSortnum();
        if (sortnum != null) {
            stmt.bindLong(10, sortnum);
        }
 
        // Dates are stored as getTime(). A Date 1500 ms after the epoch is written as 1500, and
        // readEntity rebuilds it with new Date(1500).
        Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(11, addTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, nonzero when other
        // columns come first. A NULL "_id" gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendInfo readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so a NULL becomes a null field instead of a
        // number or string. Arguments follow the constructor's parameter order, so with offset 2
        // the owner is read from column 3.
        FriendInfo entity = new FriendInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // markname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // rostergroupname
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8), // bindmobile
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // sortnum
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // addTime
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendInfo entity, int offset) {
        // Fills an existing instance in place, column by column, with the same null checks as the
        // constructor path; isEntityUpdateable returning true is what allows the base class to
        // take this route.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMarkname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRostergroupname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
        entity.setBindmobile(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setSortnum(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setAddTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setUpdateTime(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FriendInfo entity, long rowId) {
        // rowId is the id SQLite assigned, or the one bound from the entity. Storing it lets later
        // updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FriendInfo entity) {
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
        // Tells the base class this entity has setters, so the in-place readEntity overload may be
        // used on it.
        return true;
    }
    
}
