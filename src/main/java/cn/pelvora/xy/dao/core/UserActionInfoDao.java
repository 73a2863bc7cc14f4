/*
 * Maps UserActionInfo objects to the USER_ACTION_INFO SQLite table via greenDAO's AbstractDao,
 * keyed by a Long in "_id". bindValues copies thirteen fields into a reused prepared statement for
 * writes. readKey and the two readEntity overloads rebuild entities from a Cursor starting at a
 * given offset. The Properties ordinals, the CREATE TABLE column list, the cursor offsets and the
 * UserActionInfo constructor share one column order and must change together. updateKeyAfterInsert
 * writes the row id SQLite assigns back into the entity.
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
 * DAO for table USER_ACTION_INFO.
*/
public class UserActionInfoDao extends AbstractDao<UserActionInfo, Long> {

    /**
     * The same name appears as a literal in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "USER_ACTION_INFO";

    /**
     * Properties of entity UserActionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 12 match the CREATE TABLE order and the readEntity offsets. Id alone is
         * the primary key, stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property Fromuser = new Property(2, String.class, "fromuser", false, "FROMUSER");
        public final static Property Fromnick = new Property(3, String.class, "fromnick", false, "FROMNICK");
        public final static Property Fromavatar = new Property(4, String.class, "fromavatar", false, "FROMAVATAR");
        public final static Property Type = new Property(5, Short.class, "type", false, "TYPE");
        public final static Property Flag = new Property(6, Short.class, "flag", false, "FLAG");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Mucid = new Property(8, String.class, "mucid", false, "MUCID");
        public final static Property Mucname = new Property(9, String.class, "mucname", false, "MUCNAME");
        public final static Property Mucowner = new Property(10, String.class, "mucowner", false, "MUCOWNER");
        public final static Property Mucpassword = new Property(11, String.class, "mucpassword", false, "MUCPASSWORD");
        /**
         * Createtime is a Date kept as INTEGER milliseconds since the epoch.
         */
        public final static Property Createtime = new Property(12, Date.class, "createtime", false, "CREATETIME");
    };

    public UserActionInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the owning session to the base class.
     */
    public UserActionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true gives "CREATE TABLE IF NOT EXISTS 'USER_ACTION_INFO' (", which skips an
        // existing table. With false, execSQL throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" as INTEGER PRIMARY KEY is SQLite's row id, assigned when an insert binds NULL. The
        // other twelve columns take NULL freely.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ACTION_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWNER' TEXT," + // 1: owner
                "'FROMUSER' TEXT," + // 2: fromuser
                "'FROMNICK' TEXT," + // 3: fromnick
                "'FROMAVATAR' TEXT," + // 4: fromavatar
                "'TYPE' INTEGER," + // 5: type
                "'FLAG' INTEGER," + // 6: flag
                "'CONTENT' TEXT," + // 7: content
                "'MUCID' TEXT," + // 8: mucid
                "'MUCNAME' TEXT," + // 9: mucname
                "'MUCOWNER' TEXT," + // 10: mucowner
                "'MUCPASSWORD' TEXT," + // 11: mucpassword
                "'CREATETIME' INTEGER);"); // 12: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes execSQL throw for a missing table; true makes that case a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ACTION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserActionInfo entity) {
        // Because the statement is reused, clearing first makes each field skipped below bind as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL so SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind index equals ordinal plus one: owner, ordinal 1, binds at 2, and each later field
        // follows the same rule up to createtime at 13.
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }
 
        String fromuser = entity.getFromuser();
        if (fromuser != null) {
            stmt.bindString(3, fromuser);
        }
 
        String fromnick = entity.getFromnick();
        if (fromnick != null) {
            stmt.bindString(4, fromnick);
        }
 
        String fromavatar = entity.getFromavatar();
        if (fromavatar != null) {
            stmt.bindString(5, fromavatar);
        }
 
        // Short values widen to long here and are narrowed back with getShort in readEntity.
        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Short flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(7, flag);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String mucid = entity.getMucid();
        if (mucid != null) {
            stmt.bindString(9, mucid);
        }
 
        String mucname = entity.getMucname();
        if (mucname != null) {
            stmt.bindString(10, mucname);
        }
 
        String mucowner = entity.getMucowner();
        if (mucowner != null) {
            stmt.bindString(11, mucowner);
        }
 
        String mucpassword = entity.getMucpassword();
        if (mucpassword != null) {
            stmt.bindString(12, mucpassword);
        }
 
        // Stored as getTime(): a Date 3000 ms after the epoch is written as 3000 and read back as
        // new Date(3000).
        Date createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(13, createtime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key column at offset, or null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserActionInfo readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull so NULL becomes null. With offset 1, for example,
        // fromuser is read from column 3 and createtime from column 13.
        UserActionInfo entity = new UserActionInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromuser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromnick
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromavatar
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6), // flag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mucid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mucname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mucowner
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mucpassword
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)) // createtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserActionInfo entity, int offset) {
        // Overwrites all thirteen fields of an existing instance, setting null wherever the row is
        // NULL. isEntityUpdateable returning true is what allows this overload to be used.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromuser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromnick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromavatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5));
        entity.setFlag(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMucid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMucname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMucowner(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMucpassword(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreatetime(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserActionInfo entity, long rowId) {
        // Copies the inserted row's id into the entity so later updates and deletes can find it by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserActionInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares that UserActionInfo has setters, so the base class may refill existing
        // instances in place.
        return true;
    }
    
}
