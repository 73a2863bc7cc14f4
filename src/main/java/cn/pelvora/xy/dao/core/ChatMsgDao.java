/*
 * Maps ChatMsg objects to the SQLite table CHAT_MSG for greenDAO's AbstractDao, which calls these
 * overrides during its insert, update and load operations. createTable and dropTable manage the
 * schema, bindValues writes an entity into a prepared statement, readEntity and readKey rebuild
 * entities or keys from a cursor row, and updateKeyAfterInsert copies the new row id back into the
 * entity. One rule holds across all of them: the column with property ordinal i is bound at
 * parameter i+1 and read at cursor position offset+i. The schema, Properties, bindValues and both
 * readEntity methods must therefore change together, or values land in the wrong columns.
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
 * DAO for table CHAT_MSG.
*/
public class ChatMsgDao extends AbstractDao<ChatMsg, Long> {

    public static final String TABLENAME = "CHAT_MSG";

    /**
     * Properties of entity ChatMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
		/**
		 * The first argument is the column ordinal used for cursor reads, and only Id is marked as
		 * the primary key, mapped to column _id. For example, Msgtime has ordinal 17, so
		 * bindValues binds it at parameter 18 and readEntity reads it at offset+17.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Msgid = new Property(1, String.class, "msgid", false, "MSGID");
		public final static Property Owner = new Property(2, String.class, "owner", false, "OWNER");
		public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");

		public final static Property Type = new Property(4, Short.class, "type", false, "TYPE");
		public final static Property Msg = new Property(5, String.class, "msg", false, "MSG");
		public final static Property Url = new Property(6, String.class, "url", false, "URL");
		public final static Property Localuri = new Property(7, String.class, "localuri", false, "LOCALURI");

		public final static Property Downstatus = new Property(8, Short.class, "downstatus", false, "DOWNSTATUS");
		public final static Property Flag = new Property(9, Short.class, "flag", false, "FLAG");
		public final static Property Status = new Property(10, Short.class, "status", false, "STATUS");
		public final static Property Retry = new Property(11, Integer.class, "retry", false, "RETRY");
		
		public final static Property Target = new Property(12, Short.class, "target", false, "TARGET");
		public final static Property Second = new Property(13, Integer.class, "second", false, "SECOND");
		public final static Property Lat = new Property(14, Double.class, "lat", false, "LAT");
		public final static Property Lon = new Property(15, Double.class, "lon", false, "LON");
		public final static Property Scale = new Property(16, Float.class, "scale", false, "SCALE");
		public final static Property Msgtime = new Property(17, Date.class, "msgtime", false, "MSGTIME");
    };

    public ChatMsgDao(DaoConfig config) {
        super(config);
    }
    
    public ChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts "CREATE TABLE IF NOT EXISTS 'CHAT_MSG' (",
        // so running it on an existing schema does nothing instead of failing. The same prefix is
        // reused for every index below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_MSG' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MSGID' TEXT," + // 1: msgid
                "'OWNER' TEXT NOT NULL ," + // 2: owner
                "'USERNAME' TEXT NOT NULL ," + // 3: username
                "'TYPE' INTEGER," + // 4: type
                "'MSG' TEXT," + // 5: msg
                "'URL' TEXT," + // 6: url
                "'LOCALURI' TEXT," + // 7: localuri
                "'DOWNSTATUS' INTEGER," + // 8: downstatus
                "'FLAG' INTEGER," + // 9: flag
                "'STATUS' INTEGER," + // 10: status
                "'RETRY' INTEGER," + // 11: retry
                "'TARGET' INTEGER," + // 12: target
                "'SECOND' INTEGER," + // 13: second
                "'LAT' REAL," + // 14: lat
                "'LON' REAL," + // 15: lon
                "'SCALE' REAL," + // 16: scale
                "'MSGTIME' INTEGER);"); // 17: msgtime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHATMSG_OWNER ON CHAT_MSG (OWNER);");
        // Each index covers one column used for lookups: owner, msgid, username or msgtime. Their
        // names have to stay unique in the database, because IF NOT EXISTS matches indexes by name
        // only.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHATMSG_MSGID ON CHAT_MSG (MSGID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHATMSG_UNAME ON CHAT_MSG (USERNAME);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHATMSG_TIME ON CHAT_MSG (MSGTIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_MSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMsg entity) {
        // The statement may be reused for several entities, so the old bindings are cleared first.
        // Any null field skipped below is then left unbound, which SQLite treats as NULL, instead
        // of keeping the value from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(2, msgid);
        }
        // Owner and username are bound with no null check, matching their NOT NULL columns. Both
        // must be set before insert, because Android's bindString throws IllegalArgumentException
        // when given null.
        stmt.bindString(3, entity.getOwner());
        stmt.bindString(4, entity.getUsername());
 
        Short type = entity.getType();
        if (type != null) {
            // Short and Integer values are widened to long, since SQLite INTEGER columns are bound
            // as 64-bit values.
            stmt.bindLong(5, type);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(6, msg);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String localuri = entity.getLocaluri();
        if (localuri != null) {
            stmt.bindString(8, localuri);
        }
 
        Short downstatus = entity.getDownstatus();
        if (downstatus != null) {
            stmt.bindLong(9, downstatus);
        }
 
        Short flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(10, flag);
        }
 
        Short status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(11, status);
        }
 
        Integer retry = entity.getRetry();
        if (retry != null) {
            stmt.bindLong(12, retry);
        }
 
        Short target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(13, target);
        }
 
        Integer second = entity.getSecond();
        if (second != null) {
            stmt.bindLong(14, second);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(15, lat);
        }
 
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(16, lon);
        }
 
        Float scale = entity.getScale();
        if (scale != null) {
            // The Float is widened to double to match the REAL column. readEntity narrows it back
            // with getFloat, so float precision round-trips.
            stmt.bindDouble(17, scale);
        }
 
        Date msgtime = entity.getMsgtime();
        if (msgtime != null) {
            // Dates are stored as epoch milliseconds from getTime(), so a Date of 1000 ms after
            // the epoch is stored as 1000 and read back as new Date(1000).
            stmt.bindLong(18, msgtime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at the given offset; NULL becomes a null Long
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatMsg readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before reading, because getLong or getShort
        // on NULL would return 0 and lose the difference between NULL and zero. Short columns are
        // read with getShort, so only values within short range come back unchanged.
        ChatMsg entity = new ChatMsg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgid
            cursor.getString(offset + 2), // owner
            cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localuri
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8), // downstatus
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9), // flag
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // retry
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12), // target
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // second
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // lat
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // lon
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // scale
            cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)) // msgtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No null check here, because the schema declares owner and username NOT NULL.
        entity.setOwner(cursor.getString(offset + 2));
        entity.setUsername(cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4));
        entity.setMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocaluri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownstatus(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setFlag(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10));
        entity.setRetry(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTarget(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12));
        entity.setSecond(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLat(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setLon(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setScale(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        // Fills an existing instance in place with the same column mapping as the constructor
        // version, which lets callers refresh an entity without allocating a new one.
        entity.setMsgtime(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMsg entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as an alias for rowid, so the
        // row id returned by the insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatMsg entity) {
        // A null entity gives a null key rather than an exception; an entity that has not been
        // inserted also returns null, because its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that ChatMsg instances can be changed after loading,
        // which holds here since every field has a setter. updateKeyAfterInsert and the in-place
        // readEntity both write into existing objects.
        return true;
    }
    
}
