/*
 * Maps Bound objects to a three-column SQLite table for greenDAO, holding a key, a name and an
 * image string. Values go in through bindValues and come out through the two readEntity forms: one
 * builds a new object and the other refills an existing one. Both always follow the column order
 * id, NAME, BOUND_IMG. DaoMaster creates and drops the table with the static methods.
 */
package com.example.javamalls.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.javamalls.empty.Bound;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BOUND (品牌/店铺).
 */
public class BoundDao extends AbstractDao<Bound, Long> {

    public static final String TABLENAME = "BOUND";

    /**
     * Properties of entity Bound, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * These ordinals must match the CREATE TABLE column order and the cursor offsets used
         * below; adding a column means changing all of them together.
         */
        public final static Property Bound_img = new Property(2, String.class, "bound_img", false, "BOUND_IMG");
    }

    public BoundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'BOUND' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'BOUND_IMG' TEXT);"); // 2: bound_img
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOUND'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Bound entity) {
        // Clearing first keeps values from the previous entity out of this reused statement, so a
        // null name or bound_img leaves its column NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            // Statement indices start at 1, so ordinal 1 (name) binds at index 2 and ordinal 2
            // (bound_img) binds at index 3.
            stmt.bindString(2, name);
        }

        String bound_img = entity.getBound_img();
        if (bound_img != null) {
            stmt.bindString(3, bound_img);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bound readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 0 the name is
        // read from cursor column 1; a NULL column becomes a null field.
        Bound entity = new Bound( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // bound_img
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Bound entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBound_img(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Bound entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bound entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
