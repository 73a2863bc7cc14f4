/*
 * Maps GroupChatMsg objects to the GROUP_CHAT_MSG SQLite table through greenDAO's AbstractDao,
 * keyed by a Long in "_id". Writes go through bindValues, which copies sixteen fields into a
 * reused prepared statement. Reads go through readKey and the two readEntity overloads, which pull
 * columns from a Cursor starting at a given offset. The Properties ordinals, the CREATE TABLE
 * column list, the cursor offsets and the GroupChatMsg constructor all share one column order.
 * After an insert, updateKeyAfterInsert copies the assigned row id into the entity.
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
 * DAO for table GROUP_CHAT_MSG.
*/
public class GroupChatMsgDao extends AbstractDao<GroupChatMsg, Long> {

    /**
     * The same name is repeated as a literal inside createTable and dropTable, so a rename must
     * touch all three.
     */
    public static final String TABLENAME = "GROUP_CHAT_MSG";

    /**
     * Properties of entity GroupChatMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 15 match both the CREATE TABLE column order and the offsets in readEntity.
         * Id is the sole primary key and is named "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msgid = new Property(1, String.class, "msgid", false, "MSGID");
        public final static Property Owner = new Property(2, String.class, "owner", false, "OWNER");
        public final static Property Mucid = new Property(3, String.class, "mucid", false, "MUCID");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Type = new Property(7, Short.class, "type", false, "TYPE");
        public final static Property Msg = new Property(8, String.class, "msg", false, "MSG");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        public final static Property Localuri = new Property(10, String.class, "localuri", false, "LOCALURI");
        public final static Property Downstatus = new Property(11, Short.class, "downstatus", false, "DOWNSTATUS");
        public final static Property Flag = new Property(12, Short.class, "flag", false, "FLAG");
        public final static Property Status = new Property(13, Short.class, "status", false, "STATUS");
        public final static Property Second = new Property(14, Integer.class, "second", false, "SECOND");
        /**
         * Msgtime is a Date held as INTEGER milliseconds since the epoch.
         */
        public final static Property Msgtime = new Property(15, Date.class, "msgtime", false, "MSGTIME");
    };

    public GroupChatMsgDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also passes the owning session to the base class.
     */
    public GroupChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true produces "CREATE TABLE IF NOT EXISTS 'GROUP_CHAT_MSG' (", so the call
        // can repeat without error. With false, SQLite fails on an existing table and execSQL
        // throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes "_id" the row id, filled by SQLite when an insert binds NULL.
        // The remaining fifteen columns accept NULL and have no default.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_CHAT_MSG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MSGID' TEXT," + // 1: msgid
                "'OWNER' TEXT," + // 2: owner
                "'MUCID' TEXT," + // 3: mucid
                "'USERNAME' TEXT," + // 4: username
                "'NICKNAME' TEXT," + // 5: nickname
                "'AVATAR' TEXT," + // 6: avatar
                "'TYPE' INTEGER," + // 7: type
                "'MSG' TEXT," + // 8: msg
                "'URL' TEXT," + // 9: url
                "'LOCALURI' TEXT," + // 10: localuri
                "'DOWNSTATUS' INTEGER," + // 11: downstatus
                "'FLAG' INTEGER," + // 12: flag
                "'STATUS' INTEGER," + // 13: status
                "'SECOND' INTEGER," + // 14: second
                "'MSGTIME' INTEGER);"); // 15: msgtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes execSQL throw when the table is absent; true makes that case a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_CHAT_MSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupChatMsg entity) {
        // The prepared statement is reused across entities. Clearing first makes every parameter
        // skipped below NULL instead of a leftover value from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so SQLite chooses the row id and updateKeyAfterInsert
        // receives it.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind index is ordinal plus one: msgid, ordinal 1, binds at 2, and each later field
        // follows the same rule up to msgtime at 16.
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(2, msgid);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(3, owner);
        }
 
        String mucid = entity.getMucid();
        if (mucid != null) {
            stmt.bindString(4, mucid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        // Short fields are widened for bindLong; readEntity reads them back with getShort.
        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(9, msg);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
 
        String localuri = entity.getLocaluri();
        if (localuri != null) {
            stmt.bindString(11, localuri);
        }
 
        Short downstatus = entity.getDownstatus();
        if (downstatus != null) {
            stmt.bindLong(12, downstatus);
        }
 
        Short flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(13, flag);
        }
 
        Short status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        // Integer widens to long the same way and returns through getInt.
        Integer second = entity.getSecond();
        if (second != null) {
            stmt.bindLong(15, second);
        }
 
        // getTime() stores milliseconds: a Date 2000 ms after the epoch goes in as 2000 and comes
        // back as new Date(2000).
        Date msgtime = entity.getMsgtime();
        if (msgtime != null) {
            stmt.bindLong(16, msgtime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset. A NULL there returns null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupChatMsg readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull before it is read, so NULL becomes null. With offset
        // 4, for example, mucid comes from cursor column 7 and msgtime from column 19.
        GroupChatMsg entity = new GroupChatMsg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // owner
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mucid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msg
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localuri
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11), // downstatus
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12), // flag
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // second
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)) // msgtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupChatMsg entity, int offset) {
        // Overwrites all sixteen fields of an existing instance from the cursor, including fields
        // that are NULL in the row. isEntityUpdateable returning true is what permits this
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwner(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMucid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
        entity.setMsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocaluri(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownstatus(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11));
        entity.setFlag(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13));
        entity.setSecond(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMsgtime(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupChatMsg entity, long rowId) {
        // Copies the inserted row's id into the entity so later updates and deletes can address it
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupChatMsg entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares that GroupChatMsg has setters, so the base class may refill an existing
        // instance in place.
        return true;
    }
    
}
