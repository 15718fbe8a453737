/*
 * Maps Goods objects to the 19-column GOODS table for greenDAO. Every field except the integer key
 * is stored as TEXT and is bound and read by position. The Properties ordinal, the CREATE TABLE
 * column order, the bindValues index minus one and the cursor offset all name the same column, so
 * they must change together. Every Goods this DAO loads or inserts is given the session through
 * attachEntity. DaoMaster calls createTable and dropTable when it builds or rebuilds the schema.
 */
package com.example.javamalls.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.javamalls.empty.Goods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GOODS (首页推荐商品的本地缓存).
 * The columns are those of the 19-argument Goods constructor; store_price, goods_brand_name,
 * goods_store_name and goods_photos are not stored.
 */
public class GoodsDao extends AbstractDao<Goods, Long> {

    /**
     * Renaming the table means changing this constant and the literal name in createTable and
     * dropTable together.
     */
    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity Goods, for QueryBuilder conditions such as Properties.Flag.eq("true").
     */
    public static class Properties {
        /**
         * The true flag marks the key; its column is _id rather than ID, while every other
         * property maps to the upper-case form of its field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Createtime = new Property(1, String.class, "createtime", false, "CREATETIME");
        public final static Property Disabled = new Property(2, String.class, "disabled", false, "DISABLED");
        public final static Property Goods_details = new Property(3, String.class, "goods_details", false, "GOODS_DETAILS");
        public final static Property Goods_fee = new Property(4, String.class, "goods_fee", false, "GOODS_FEE");
        public final static Property Goods_inventory = new Property(5, String.class, "goods_inventory", false, "GOODS_INVENTORY");
        public final static Property Goods_name = new Property(6, String.class, "goods_name", false, "GOODS_NAME");
        /**
         * Prices are held as String and stored as TEXT, so a query that orders or compares
         * GOODS_PRICE compares text, and '9' sorts after '10'.
         */
        public final static Property Goods_price = new Property(7, String.class, "goods_price", false, "GOODS_PRICE");
        public final static Property Goods_salenum = new Property(8, String.class, "goods_salenum", false, "GOODS_SALENUM");
        public final static Property Goods_seller_time = new Property(9, String.class, "goods_seller_time", false, "GOODS_SELLER_TIME");
        public final static Property Goods_serial = new Property(10, String.class, "goods_serial", false, "GOODS_SERIAL");
        public final static Property Goods_transfee = new Property(11, String.class, "goods_transfee", false, "GOODS_TRANSFEE");
        public final static Property Goods_weight = new Property(12, String.class, "goods_weight", false, "GOODS_WEIGHT");
        /**
         * goods_brand_id, goods_main_photo_id and goods_store_id are plain TEXT columns with no
         * foreign-key constraint, so nothing ties them to rows in other tables.
         */
        public final static Property Goods_brand_id = new Property(13, String.class, "goods_brand_id", false, "GOODS_BRAND_ID");
        public final static Property Goods_main_photo_id = new Property(14, String.class, "goods_main_photo_id", false, "GOODS_MAIN_PHOTO_ID");
        public final static Property Goods_store_id = new Property(15, String.class, "goods_store_id", false, "GOODS_STORE_ID");
        public final static Property Img_head = new Property(16, String.class, "img_head", false, "IMG_HEAD");
        public final static Property Goods_concern = new Property(17, String.class, "goods_concern", false, "GOODS_CONCERN");
        /**
         * Ordinal 18 is the last column, so the table has 19 columns and the cursor reads offsets
         * 0 through 18.
         */
        public final static Property Flag = new Property(18, String.class, "flag", false, "FLAG");
    }

    /**
     * Kept for attachEntity, which hands it to each Goods; the base class also receives it in the
     * constructor.
     */
    private DaoSession daoSession;

    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        // The config comes from DaoMaster's registration of this class, which reads TABLENAME and
        // Properties.
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS 'GOODS' and keeps an existing table;
        // false makes the statement fail if the table is present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must stay equal to the Properties ordinals. Adding a column also
        // needs SCHEMA_VERSION raised, because the open helpers run this only when the database is
        // created or upgraded; an existing database file keeps its old columns until then.
        db.execSQL("CREATE TABLE " + constraint + "'GOODS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATETIME' TEXT," + // 1: createtime
                "'DISABLED' TEXT," + // 2: disabled
                "'GOODS_DETAILS' TEXT," + // 3: goods_details
                "'GOODS_FEE' TEXT," + // 4: goods_fee
                "'GOODS_INVENTORY' TEXT," + // 5: goods_inventory
                "'GOODS_NAME' TEXT," + // 6: goods_name
                "'GOODS_PRICE' TEXT," + // 7: goods_price
                "'GOODS_SALENUM' TEXT," + // 8: goods_salenum
                "'GOODS_SELLER_TIME' TEXT," + // 9: goods_seller_time
                "'GOODS_SERIAL' TEXT," + // 10: goods_serial
                "'GOODS_TRANSFEE' TEXT," + // 11: goods_transfee
                "'GOODS_WEIGHT' TEXT," + // 12: goods_weight
                "'GOODS_BRAND_ID' TEXT," + // 13: goods_brand_id
                "'GOODS_MAIN_PHOTO_ID' TEXT," + // 14: goods_main_photo_id
                "'GOODS_STORE_ID' TEXT," + // 15: goods_store_id
                "'IMG_HEAD' TEXT," + // 16: img_head
                "'GOODS_CONCERN' TEXT," + // 17: goods_concern
                "'FLAG' TEXT);"); // 18: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws; DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Goods entity) {
        // The statement is reused across rows, so old bindings are cleared first; each null field
        // below then skips its bind, and its column is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the row id that updateKeyAfterInsert
            // later copies back.
            stmt.bindLong(1, id);
        }

        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(2, createtime);
        }

        String disabled = entity.getDisabled();
        if (disabled != null) {
            stmt.bindString(3, disabled);
        }

        String goods_details = entity.getGoods_details();
        if (goods_details != null) {
            stmt.bindString(4, goods_details);
        }

        String goods_fee = entity.getGoods_fee();
        if (goods_fee != null) {
            stmt.bindString(5, goods_fee);
        }

        String goods_inventory = entity.getGoods_inventory();
        if (goods_inventory != null) {
            stmt.bindString(6, goods_inventory);
        }

        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            // Each index is the property ordinal plus one because statement parameters start at 1;
            // goods_name has ordinal 6 and binds at 7.
            stmt.bindString(7, goods_name);
        }

        String goods_price = entity.getGoods_price();
        if (goods_price != null) {
            stmt.bindString(8, goods_price);
        }

        String goods_salenum = entity.getGoods_salenum();
        if (goods_salenum != null) {
            stmt.bindString(9, goods_salenum);
        }

        String goods_seller_time = entity.getGoods_seller_time();
        if (goods_seller_time != null) {
            stmt.bindString(10, goods_seller_time);
        }

        String goods_serial = entity.getGoods_serial();
        if (goods_serial != null) {
            stmt.bindString(11, goods_serial);
        }

        String goods_transfee = entity.getGoods_transfee();
        if (goods_transfee != null) {
            stmt.bindString(12, goods_transfee);
        }

        String goods_weight = entity.getGoods_weight();
        if (goods_weight != null) {
            stmt.bindString(13, goods_weight);
        }

        String goods_brand_id = entity.getGoods_brand_id();
        if (goods_brand_id != null) {
            stmt.bindString(14, goods_brand_id);
        }

        String goods_main_photo_id = entity.getGoods_main_photo_id();
        if (goods_main_photo_id != null) {
            stmt.bindString(15, goods_main_photo_id);
        }

        String goods_store_id = entity.getGoods_store_id();
        if (goods_store_id != null) {
            stmt.bindString(16, goods_store_id);
        }

        String img_head = entity.getImg_head();
        if (img_head != null) {
            stmt.bindString(17, img_head);
        }

        String goods_concern = entity.getGoods_concern();
        if (goods_concern != null) {
            stmt.bindString(18, goods_concern);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            // Flag binds at 19, the last parameter; a Goods without a flag is stored with FLAG
            // NULL and will not match an equality condition on FLAG.
            stmt.bindString(19, flag);
        }
    }

    /** Goods is an active entity: its delete/update/refresh go through this session. */
    @Override
    protected void attachEntity(Goods entity) {
        // Calls the base hook first, then gives the entity the session this DAO was built with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the first GOODS column in the cursor row; a NULL key comes back
        // as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Builds a new Goods from 19 consecutive columns starting at offset; with offset 0, cursor
        // column 7 is goods_price, and any NULL column becomes a null field.
        Goods entity = new Goods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createtime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // disabled
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goods_details
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goods_fee
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods_inventory
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // goods_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // goods_price
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // goods_salenum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // goods_seller_time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // goods_serial
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // goods_transfee
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // goods_weight
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // goods_brand_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // goods_main_photo_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // goods_store_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // img_head
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // goods_concern
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // flag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        // Refills an existing Goods in place, field by field, using the same offsets as the
        // constructor call above; a NULL column overwrites the field with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisabled(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoods_details(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoods_fee(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoods_inventory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGoods_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGoods_price(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGoods_salenum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGoods_seller_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGoods_serial(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGoods_transfee(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGoods_weight(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGoods_brand_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGoods_main_photo_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGoods_store_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImg_head(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setGoods_concern(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFlag(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected Long updateKeyAfterInsert(Goods entity, long rowId) {
        // Example: if SQLite gives the new row id 42, the entity's id is set to 42 and 42 is
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Goods entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true because Goods has setId, which updateKeyAfterInsert and the in-place
        // readEntity use.
        return true;
    }

}
