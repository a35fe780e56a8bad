/*
 * Maps UserData objects to rows of the USER_DATA table for greenDAO. Properties gives each of the
 * six columns an ordinal. Bind positions use ordinal + 1 and cursor reads use offset + ordinal, so
 * all three must stay in the same order as the columns in createTable. The _id column is the Long
 * key; SQLite fills it on insert when it is left null, and updateKeyAfterInsert copies it back.
 */
package com.crush.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvitor.common.data.UserData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DATA".
 */
public class UserDataDao extends AbstractDao<UserData, Long> {

    public static final String TABLENAME = "USER_DATA";

    /**
     * Properties of entity UserData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with true flags the primary key; ordinals must match the column order in
         * createTable and the offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Password = new Property(1, String.class, "password", false, "PASSWORD");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        /**
         * The only primitive property, so it is always bound and read without a null check, and
         * its column is NOT NULL.
         */
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Signature = new Property(5, String.class, "signature", false, "SIGNATURE");
    }

    public UserDataDao(DaoConfig config) {
        super(config);
    }

    public UserDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order sets the cursor offsets used by readEntity; INTEGER PRIMARY KEY
        // aliases SQLite's rowid, so a null id gets a new rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PASSWORD\" TEXT," + // 1: password
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"SIGNATURE\" TEXT);"); // 5: signature
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserData entity) {
        // The compiled statement is reused across entities, and a null field skips its bind, so
        // clearing first makes it NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinal; an unbound id inserts as
            // NULL and SQLite assigns the rowid.
            stmt.bindLong(1, id);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(2, password);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        // Gender is bound unconditionally, matching the NOT NULL column.
        stmt.bindLong(5, entity.getGender());
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserData entity) {
        // Wraps the raw Android statement and reuses the method above, so both paths bind the same
        // way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query; a NULL
        // _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserData readEntity(Cursor cursor, int offset) {
        // Each column is read at offset + ordinal; with offset 0 that is _id at 0 through
        // SIGNATURE at 5, and isNull keeps a NULL id from becoming 0.
        return new UserData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // password
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.getInt(offset + 4), // gender
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // signature
        );
    }

    @Override
    public void readEntity(Cursor cursor, UserData entity, int offset) {
        // Same mapping as the method above, but it fills an existing instance instead of creating
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPassword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserData entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so later updates find the row; an
        // insert returning rowId 7 sets id to 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserData entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserData entity) {
        // Needs a non-null entity; true once an id was set by hand or assigned after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
