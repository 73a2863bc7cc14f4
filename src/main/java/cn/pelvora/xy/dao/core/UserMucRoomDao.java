/*
 * Maps UserMucRoom objects to and from the USER_MUC_ROOM SQLite table for greenDAO's AbstractDao,
 * keyed by the Long id in _id. Properties, createTable, bindValues, readKey and both readEntity
 * methods rely on one shared column order, from id at 0 to updateTime at 21, so a column that is
 * added, removed or moved must be changed in every one of them at once. Writes go from entity
 * getters through bindValues into statement parameters. Reads go from cursor columns through
 * readEntity into the constructor or the setters, and updateKeyAfterInsert copies the SQLite row
 * id back into the entity after an insert.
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
 * DAO for table USER_MUC_ROOM.
*/
public class UserMucRoomDao extends AbstractDao<UserMucRoom, Long> {

    /**
     * Same name as the one written literally in createTable and dropTable, so renaming the table
     * means editing all three.
     */
    public static final String TABLENAME = "USER_MUC_ROOM";

    /**
     * Properties of entity UserMucRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal equals the column's position in createTable and is one less than its bind index,
         * so Id at 0 is bound as parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property Mucid = new Property(2, String.class, "mucid", false, "MUCID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Mucowner = new Property(4, String.class, "mucowner", false, "MUCOWNER");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property Category = new Property(7, String.class, "category", false, "CATEGORY");
        public final static Property Location = new Property(8, String.class, "location", false, "LOCATION");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property Roompassword = new Property(10, String.class, "roompassword", false, "ROOMPASSWORD");
        public final static Property Isprivate = new Property(11, Short.class, "isprivate", false, "ISPRIVATE");
        public final static Property Type = new Property(12, Short.class, "type", false, "TYPE");
        public final static Property Status = new Property(13, Short.class, "status", false, "STATUS");
        /**
         * Lat and Lon are Double, bound with bindDouble and stored in REAL columns.
         */
        public final static Property Lat = new Property(14, Double.class, "lat", false, "LAT");
        public final static Property Lon = new Property(15, Double.class, "lon", false, "LON");
        public final static Property Level = new Property(16, Integer.class, "level", false, "LEVEL");
        public final static Property Memberlimit = new Property(17, Integer.class, "memberlimit", false, "MEMBERLIMIT");
        public final static Property Members = new Property(18, Integer.class, "members", false, "MEMBERS");
        public final static Property Sortnum = new Property(19, Integer.class, "sortnum", false, "SORTNUM");
        /**
         * The two Date properties, at ordinals 20 and 21, are stored in INTEGER columns as
         * milliseconds.
         */
        public final static Property AddTime = new Property(20, Date.class, "addTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(21, Date.class, "updateTime", false, "UPDATE_TIME");
    };

    /**
     * Passes the config to AbstractDao without a session; the two-argument form below also hands
     * over the DaoSession.
     */
    public UserMucRoomDao(DaoConfig config) {
        super(config);
    }
    
    public UserMucRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // where the table already exists does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, so an insert
        // with a NULL id is given a new row id. Short and Integer fields use INTEGER, the
        // coordinates use REAL, and the dates use INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'USER_MUC_ROOM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OWNER' TEXT," + // 1: owner
                "'MUCID' TEXT," + // 2: mucid
                "'NAME' TEXT," + // 3: name
                "'MUCOWNER' TEXT," + // 4: mucowner
                "'AVATAR' TEXT," + // 5: avatar
                "'DESCRIPTION' TEXT," + // 6: description
                "'CATEGORY' TEXT," + // 7: category
                "'LOCATION' TEXT," + // 8: location
                "'REMARK' TEXT," + // 9: remark
                "'ROOMPASSWORD' TEXT," + // 10: roompassword
                "'ISPRIVATE' INTEGER," + // 11: isprivate
                "'TYPE' INTEGER," + // 12: type
                "'STATUS' INTEGER," + // 13: status
                "'LAT' REAL," + // 14: lat
                "'LON' REAL," + // 15: lon
                "'LEVEL' INTEGER," + // 16: level
                "'MEMBERLIMIT' INTEGER," + // 17: memberlimit
                "'MEMBERS' INTEGER," + // 18: members
                "'SORTNUM' INTEGER," + // 19: sortnum
                "'ADD_TIME' INTEGER," + // 20: addTime
                "'UPDATE_TIME' INTEGER);"); // 21: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_MUC_ROOM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserMucRoom entity) {
        // Earlier bindings are cleared first because each null field below is simply skipped, and
        // an unbound parameter is written as NULL. Without this step a reused statement would keep
        // the previous entity's value for that column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are ordinal plus 1, so id goes to 1 and updateTime, at ordinal 21, goes
            // to 22. A null id stays unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }
 
        String mucid = entity.getMucid();
        if (mucid != null) {
            stmt.bindString(3, mucid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String mucowner = entity.getMucowner();
        if (mucowner != null) {
            stmt.bindString(5, mucowner);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(8, category);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(9, location);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        String roompassword = entity.getRoompassword();
        if (roompassword != null) {
            stmt.bindString(11, roompassword);
        }
 
        Short isprivate = entity.getIsprivate();
        if (isprivate != null) {
            // Short and Integer values are widened to long for bindLong; readEntity reads them
            // back with getShort or getInt.
            stmt.bindLong(12, isprivate);
        }
 
        Short type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
        }
 
        Short status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            // Coordinates keep full double precision in the REAL column.
            stmt.bindDouble(15, lat);
        }
 
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(16, lon);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(17, level);
        }
 
        Integer memberlimit = entity.getMemberlimit();
        if (memberlimit != null) {
            stmt.bindLong(18, memberlimit);
        }
 
        Integer members = entity.getMembers();
        if (members != null) {
            stmt.bindLong(19, members);
        }
 
        Integer sortnum = entity.getSortnum();
        if (sortnum != null) {
            stmt.bindLong(20, sortnum);
        }
 
        Date addTime = entity.getAddTime();
        if (addTime != null) {
            // Dates are bound as getTime milliseconds; for example, a Date one second after the
            // epoch is stored as 1000.
            stmt.bindLong(21, addTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(22, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset plus
        // 0 even when other columns come before it; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserMucRoom readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row, checking isNull before each getter so a NULL
        // column becomes null instead of the 0 that getInt, getShort or getDouble return for NULL.
        // For example, a NULL MEMBERS column gives members null, not 0. The arguments run through
        // ordinals 0 to 21 and must stay in constructor order.
        UserMucRoom entity = new UserMucRoom(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mucid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mucowner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // category
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // location
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // roompassword
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11), // isprivate
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12), // type
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // lat
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // lon
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // level
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // memberlimit
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // members
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // sortnum
            cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)), // addTime
            cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserMucRoom entity, int offset) {
        // Refills an existing instance in place with the same mapping as the constructing
        // readEntity, overwriting every field, including with null, so nothing from the entity's
        // previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMucid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMucowner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRoompassword(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsprivate(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13));
        entity.setLat(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setLon(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setLevel(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setMemberlimit(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setMembers(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setSortnum(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setAddTime(cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)));
        entity.setUpdateTime(cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserMucRoom entity, long rowId) {
        // rowId is the SQLite row id of the new row, which equals _id through the INTEGER PRIMARY
        // KEY alias. Writing it into the entity lets later update or delete calls locate the row;
        // the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserMucRoom entity) {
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
        // Returning true lets AbstractDao update existing rows of this table.
        return true;
    }
    
}
