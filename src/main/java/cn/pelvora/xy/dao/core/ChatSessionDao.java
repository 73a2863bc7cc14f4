/*
 * greenDAO mapping between ChatSession objects and the thirteen-column CHAT_SESSION table.
 * Properties gives each field an ordinal and a column name, and that ordinal is the shared index
 * for the createTable column order, the bindValues slot minus one and the cursor offset added in
 * both readEntity methods. Text fields map to TEXT, Short and Integer fields to INTEGER, and Date
 * fields to INTEGER epoch milliseconds. Every column is nullable: null fields are left unbound on
 * write and come back as Java null on read. After an insert, updateKeyAfterInsert copies the
 * SQLite rowid into the entity's id.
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
 * DAO for table CHAT_SESSION.
*/
public class ChatSessionDao extends AbstractDao<ChatSession, Long> {

    public static final String TABLENAME = "CHAT_SESSION";

    /**
     * Properties of entity ChatSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and it maps to _id; the other fields use
         * upper-case column names, for example unreadCount uses UNREAD_COUNT and lastMsgTime uses
         * LAST_MSG_TIME.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        /**
         * Target is a Short that is widened to long for binding and read back with getShort, so
         * any Short value round-trips.
         */
        public final static Property Target = new Property(3, Short.class, "target", false, "TARGET");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Markname = new Property(5, String.class, "markname", false, "MARKNAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        /**
         * Msgcount and UnreadCount are Integer, so null and 0 stay distinct: a NULL column reads
         * back as null, not 0.
         */
        public final static Property Msgcount = new Property(7, Integer.class, "msgcount", false, "MSGCOUNT");
        public final static Property UnreadCount = new Property(8, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property LastMsg = new Property(9, String.class, "lastMsg", false, "LAST_MSG");
        /**
         * StartTime and LastMsgTime hold Date values stored as epoch milliseconds.
         */
        public final static Property StartTime = new Property(10, Date.class, "startTime", false, "START_TIME");
        public final static Property LastMsgTime = new Property(11, Date.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property Sortnum = new Property(12, Integer.class, "sortnum", false, "SORTNUM");
    };

    public ChatSessionDao(DaoConfig config) {
        super(config);
    }
    
    public ChatSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, SQLite skips the CREATE if CHAT_SESSION already exists, and
        // the table keeps its rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals, because readEntity reads by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_SESSION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWNER' TEXT," + // 1: owner
                "'USERNAME' TEXT," + // 2: username
                "'TARGET' INTEGER," + // 3: target
                "'NICKNAME' TEXT," + // 4: nickname
                "'MARKNAME' TEXT," + // 5: markname
                "'AVATAR' TEXT," + // 6: avatar
                "'MSGCOUNT' INTEGER," + // 7: msgcount
                "'UNREAD_COUNT' INTEGER," + // 8: unreadCount
                "'LAST_MSG' TEXT," + // 9: lastMsg
                "'START_TIME' INTEGER," + // 10: startTime
                "'LAST_MSG_TIME' INTEGER," + // 11: lastMsgTime
                "'SORTNUM' INTEGER);"); // 12: sortnum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_SESSION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatSession entity) {
        // Clearing first is required because null fields are skipped below; otherwise a reused
        // statement would keep the previous session's value in that slot rather than NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, so slot n holds the column at ordinal n-1; for example, sortnum
            // at ordinal 12 goes to slot 13.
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
 
        Short target = entity.getTarget();
        if (target != null) {
            // The Short is widened to long, so no range is lost on the way in.
            stmt.bindLong(4, target);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String markname = entity.getMarkname();
        if (markname != null) {
            stmt.bindString(6, markname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        Integer msgcount = entity.getMsgcount();
        if (msgcount != null) {
            // Integer counts are bound as longs and read back with getInt.
            stmt.bindLong(8, msgcount);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(9, unreadCount);
        }
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(10, lastMsg);
        }
 
        Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Dates become getTime() milliseconds, so a Date at 1000 ms is stored as 1000, and
            // readEntity rebuilds it with new Date(long).
            stmt.bindLong(11, startTime.getTime());
        }
 
        Date lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindLong(12, lastMsgTime.getTime());
        }
 
        Integer sortnum = entity.getSortnum();
        if (sortnum != null) {
            stmt.bindLong(13, sortnum);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, matching Id's ordinal, and a NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatSession readEntity(Cursor cursor, int offset) {
        // The offset lets the row start partway through a wider cursor: with offset 3, id is read
        // from column 3 and sortnum from column 15.
        ChatSession entity = new ChatSession(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3), // target
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // markname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // msgcount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // unreadCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastMsg
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // startTime
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // lastMsgTime
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // sortnum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatSession entity, int offset) {
        // Refills an existing object field by field, so each field ends up mirroring the row, NULL
        // columns included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTarget(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMarkname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgcount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUnreadCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLastMsg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setLastMsgTime(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setSortnum(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatSession entity, long rowId) {
        // Gives a newly inserted session the rowid that SQLite assigned, so later updates and
        // deletes can find it by id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatSession entity) {
        // A null entity and an entity whose id is still null both yield a null key.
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
