/*
 * Maps shopBean cart entries to and from the SHOP_BEAN SQLite table for greenDAO. Four things must
 * line up: the Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * bindValues and the 0-based cursor offsets in readEntity. Column n is bound at index n+1 and read
 * at offset+n. On insert, bindValues fills the statement and updateKeyAfterInsert stores the new
 * row id. Entities also pass through attachEntity so they carry this session.
 */
package com.example.javamalls.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.javamalls.empty.shopBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SHOP_BEAN (购物车商品), keyed by shopId.
 * The columns are those of the 9-argument shopBean constructor; spec_info, spec_id, gcId,
 * isRemarks, storeId, goods_inventory and store_price are not stored.
 */
public class shopBeanDao extends AbstractDao<shopBean, Long> {

    /**
     * Table name used by createTable and dropTable; any raw query must use the same string.
     */
    public static final String TABLENAME = "SHOP_BEAN";

    /**
     * Properties of entity shopBean, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Maps to column _id, declared INTEGER PRIMARY KEY, so SQLite treats it as the row id and
         * assigns one when shopId is null on insert.
         */
        public final static Property ShopId = new Property(0, Long.class, "shopId", true, "_id");
        public final static Property ShopPicture = new Property(1, String.class, "shopPicture", false, "SHOP_PICTURE");
        public final static Property StoreName = new Property(2, String.class, "storeName", false, "STORE_NAME");
        public final static Property ShopName = new Property(3, String.class, "shopName", false, "SHOP_NAME");
        public final static Property ShopDescription = new Property(4, String.class, "shopDescription", false, "SHOP_DESCRIPTION");
        public final static Property ShopPrice = new Property(5, Float.class, "shopPrice", false, "SHOP_PRICE");
        public final static Property ShopNumber = new Property(6, Integer.class, "shopNumber", false, "SHOP_NUMBER");
        /**
         * Stored as INTEGER 1 or 0; bindValues and both readEntity methods convert in each
         * direction.
         */
        public final static Property IsChoosed = new Property(7, Boolean.class, "isChoosed", false, "IS_CHOOSED");
        public final static Property Goods_transfee = new Property(8, String.class, "goods_transfee", false, "GOODS_TRANSFEE");
    }

    /**
     * Held only so attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    public shopBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SHOP_BEAN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: shopId
                "'SHOP_PICTURE' TEXT," + // 1: shopPicture
                "'STORE_NAME' TEXT," + // 2: storeName
                "'SHOP_NAME' TEXT," + // 3: shopName
                "'SHOP_DESCRIPTION' TEXT," + // 4: shopDescription
                "'SHOP_PRICE' REAL," + // 5: shopPrice
                "'SHOP_NUMBER' INTEGER," + // 6: shopNumber
                "'IS_CHOOSED' INTEGER," + // 7: isChoosed
                "'GOODS_TRANSFEE' TEXT);"); // 8: goods_transfee
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHOP_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, shopBean entity) {
        // A reused statement keeps its old bindings; clearing them first makes every null field
        // below go in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        // A null shopId leaves parameter 1 NULL, so SQLite assigns the next row id. For example,
        // with rows 1 to 4 present the new row usually gets 5, and updateKeyAfterInsert writes 5
        // back.
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(1, shopId);
        }

        String shopPicture = entity.getShopPicture();
        if (shopPicture != null) {
            stmt.bindString(2, shopPicture);
        }

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(3, storeName);
        }

        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(4, shopName);
        }

        String shopDescription = entity.getShopDescription();
        if (shopDescription != null) {
            stmt.bindString(5, shopDescription);
        }

        Float shopPrice = entity.getShopPrice();
        if (shopPrice != null) {
            // The float widens exactly to double for the REAL column, and readEntity narrows it
            // back with getFloat.
            stmt.bindDouble(6, shopPrice);
        }

        Integer shopNumber = entity.getShopNumber();
        if (shopNumber != null) {
            stmt.bindLong(7, shopNumber);
        }

        Boolean isChoosed = entity.getIsChoosed();
        if (isChoosed != null) {
            // true becomes 1 and false 0; reading treats any non-zero value as true.
            stmt.bindLong(8, isChoosed ? 1l : 0l);
        }

        String goods_transfee = entity.getGoods_transfee();
        if (goods_transfee != null) {
            stmt.bindString(9, goods_transfee);
        }
    }

    /** shopBean is an active entity: its delete/update/refresh go through this session. */
    @Override
    protected void attachEntity(shopBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same offset readEntity uses for shopId.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public shopBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so plain and joined queries
        // share this code. Each NULL column becomes a null field.
        shopBean entity = new shopBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // shopId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shopPicture
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // storeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shopName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shopDescription
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // shopPrice
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // shopNumber
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isChoosed
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // goods_transfee
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, shopBean entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting fields to
        // null for NULL columns.
        entity.setShopId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShopPicture(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStoreName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShopName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShopDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopPrice(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setShopNumber(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsChoosed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setGoods_transfee(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(shopBean entity, long rowId) {
        // Writes SQLite's row id back, so an entity inserted without a shopId has its key
        // afterwards.
        entity.setShopId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(shopBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getShopId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO write back generated keys and refresh entities in place.
        return true;
    }

}
