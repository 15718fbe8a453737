/*
 * Models a product as string-valued fields and ties it to greenDAO so the entity can delete,
 * update or refresh itself. A caller first attaches it with __setDaoSession, which caches the
 * session's GoodsDao in myDao. delete, update and refresh then forward this object to that DAO,
 * and they throw DaoException while myDao is null. The session fields are transient, so a Goods
 * that has been serialized and read back arrives detached and must be attached again before any of
 * those three calls. The constructors fill different subsets of the fields and leave the rest
 * null.
 */
package com.example.javamalls.empty;

import com.example.javamalls.dao.DaoSession;
import com.example.javamalls.dao.GoodsDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:商品存储实体类
 *
 */
public class Goods implements Serializable{

    /**
     * Kept fixed so serialized Goods objects stay readable; changing it makes reading earlier
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null after the no-arg constructor; Goods(Long id) sets only this field.
     */
    private Long id;

    /**
     * Prices, fees, weight, stock and sale counts are all held as text, so any arithmetic needs
     * parsing first, and parsing a null or non-numeric value throws: Double.parseDouble(null)
     * throws NullPointerException and Double.parseDouble("abc") throws NumberFormatException.
     */
    private String createtime;
    private String disabled;
    private String goods_details;
    private String goods_fee;
    private String goods_inventory;
    private String goods_name;
    private String goods_price;
    /**
     * No constructor sets store_price; only setStore_price writes it.
     */
    private String store_price;
    private String goods_salenum;
    private String goods_seller_time;
    private String goods_serial;
    private String goods_transfee;
    private String goods_weight;
    private String goods_brand_id;
    private String goods_brand_name;
    private String goods_main_photo_id;
    private String goods_store_id;
    /**
     * Like store_price, goods_store_name is written only by its setter.
     */
    private String goods_store_name;
    private String img_head;
    private String goods_concern;
    private String flag;
    /**
     * The setter and the 21-argument constructor keep the caller's list object, so later changes
     * to that list show up here.
     */
    private  List<String> goods_photos;
    public String getGoods_store_name() {
        return goods_store_name;
    }

    public void setGoods_store_name(String goods_store_name) {
        this.goods_store_name = goods_store_name;
    }

    public List<String> getGoods_photos() {
        return goods_photos;
    }

    public void setGoods_photos(List<String> goods_photos) {
        this.goods_photos = goods_photos;
    }

    /**
     * Leaves every field null and the entity detached from any session.
     */
    public Goods() {
    }

    public Goods(Long id) {
        this.id = id;
    }

    public String getGoods_brand_name() {
        return goods_brand_name;
    }

    public void setGoods_brand_name(String goods_brand_name) {
        this.goods_brand_name = goods_brand_name;
    }

    /**
     * Sets nineteen fields in parameter order but leaves goods_brand_name, store_price,
     * goods_store_name and goods_photos null. Here goods_brand_id comes right after goods_weight,
     * so positional arguments must follow this exact order.
     */
    public Goods(Long id, String createtime, String disabled,
            String goods_details, String goods_fee, String goods_inventory,
            String goods_name, String goods_price, String goods_salenum,
            String goods_seller_time, String goods_serial, String goods_transfee,
            String goods_weight, String goods_brand_id, String goods_main_photo_id,
            String goods_store_id, String img_head, String goods_concern,
            String flag) {
        this.id = id;
        this.createtime = createtime;
        this.disabled = disabled;
        this.goods_details = goods_details;
        this.goods_fee = goods_fee;
        this.goods_inventory = goods_inventory;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_salenum = goods_salenum;
        this.goods_seller_time = goods_seller_time;
        this.goods_serial = goods_serial;
        this.goods_transfee = goods_transfee;
        this.goods_weight = goods_weight;
        this.goods_brand_id = goods_brand_id;
        this.goods_main_photo_id = goods_main_photo_id;
        this.goods_store_id = goods_store_id;
        this.img_head = img_head;
        this.goods_concern = goods_concern;
        this.flag = flag;
    }

    /**
     * Transient, like myDao, so neither is written during serialization and both are null in a
     * deserialized copy.
     */
    private transient DaoSession daoSession;

    /** used for active entity operations. */
    private transient GoodsDao myDao;

    /**
     * Passing a session caches its GoodsDao for the three DAO calls below. Passing null clears
     * myDao as well, which detaches the entity so those calls throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGoodsDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatetime() {
        return this.createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDisabled() {
        return this.disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getGoods_details() {
        return this.goods_details;
    }

    public void setGoods_details(String goods_details) {
        this.goods_details = goods_details;
    }

    public String getGoods_fee() {
        return this.goods_fee;
    }

    public void setGoods_fee(String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getGoods_inventory() {
        return this.goods_inventory;
    }

    public void setGoods_inventory(String goods_inventory) {
        this.goods_inventory = goods_inventory;
    }

    public String getGoods_name() {
        return this.goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return this.goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_salenum() {
        return this.goods_salenum;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public String getGoods_seller_time() {
        return this.goods_seller_time;
    }

    public void setGoods_seller_time(String goods_seller_time) {
        this.goods_seller_time = goods_seller_time;
    }

    public String getGoods_serial() {
        return this.goods_serial;
    }

    public void setGoods_serial(String goods_serial) {
        this.goods_serial = goods_serial;
    }

    public String getGoods_transfee() {
        return this.goods_transfee;
    }

    public void setGoods_transfee(String goods_transfee) {
        this.goods_transfee = goods_transfee;
    }

    public String getGoods_weight() {
        return this.goods_weight;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    public String getGoods_brand_id() {
        return this.goods_brand_id;
    }

    public void setGoods_brand_id(String goods_brand_id) {
        this.goods_brand_id = goods_brand_id;
    }

    public String getGoods_main_photo_id() {
        return this.goods_main_photo_id;
    }

    public void setGoods_main_photo_id(String goods_main_photo_id) {
        this.goods_main_photo_id = goods_main_photo_id;
    }

    public String getGoods_store_id() {
        return this.goods_store_id;
    }

    public void setGoods_store_id(String goods_store_id) {
        this.goods_store_id = goods_store_id;
    }

    public String getImg_head() {
        return this.img_head;
    }

    public void setImg_head(String img_head) {
        this.img_head = img_head;
    }

    public String getGoods_concern() {
        return this.goods_concern;
    }

    public void setGoods_concern(String goods_concern) {
        this.goods_concern = goods_concern;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. */
    public void delete() {
        // Reached before __setDaoSession was called with a non-null session, after it was called
        // with null, or on a deserialized copy.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The call goes straight to the DAO with no further checks, so any exception the DAO
        // raises reaches the caller.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. */
    public void update() {
        // Same detached check as delete; update writes this object's current field values through
        // the cached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. */
    public void refresh() {
        // Same check again; refresh reloads this object's fields from the DAO rather than writing
        // them.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }


   /**
    * Sets only id, name, price, brand id, store id and img_head; flag and every other field stay
    * null.
    */
   public Goods( Long id, String goods_name, String goods_price, String goods_brand_id, String goods_store_id, String img_head) {
       this.id=id;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_brand_id = goods_brand_id;
        this.goods_store_id = goods_store_id;
        this.img_head = img_head;
    }
    /**
     * Same as the six-argument form plus flag.
     */
    public  Goods(Long id, String goods_name, String goods_price, String goods_brand_id, String goods_store_id, String img_head,String flag){
       this.id=id;
        this.goods_name=goods_name;
        this.goods_price=goods_price;
        this.goods_brand_id=goods_brand_id;
        this.goods_store_id=goods_store_id;
        this.img_head=img_head;
        this.flag=flag;
    }

    /**
     * The only constructor that sets goods_brand_name and goods_photos; store_price and
     * goods_store_name still stay null. goods_brand_name sits between goods_brand_id and
     * goods_main_photo_id, so the argument order differs from the nineteen-argument form.
     */
    public Goods(Long id, String createtime, String disabled,
            String goods_details, String goods_fee, String goods_inventory,
            String goods_name, String goods_price, String goods_salenum,
            String goods_seller_time, String goods_serial, String goods_transfee,
            String goods_weight, String goods_brand_id, String goods_brand_name,
            String goods_main_photo_id, String goods_store_id, String img_head,
            String goods_concern, String flag, List<String> goods_photos) {
        this.id = id;
        this.createtime = createtime;
        this.disabled = disabled;
        this.goods_details = goods_details;
        this.goods_fee = goods_fee;
        this.goods_inventory = goods_inventory;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_salenum = goods_salenum;
        this.goods_seller_time = goods_seller_time;
        this.goods_serial = goods_serial;
        this.goods_transfee = goods_transfee;
        this.goods_weight = goods_weight;
        this.goods_brand_id = goods_brand_id;
        this.goods_brand_name = goods_brand_name;
        this.goods_main_photo_id = goods_main_photo_id;
        this.goods_store_id = goods_store_id;
        this.img_head = img_head;
        this.goods_concern = goods_concern;
        this.flag = flag;
        this.goods_photos = goods_photos;
    }

    public String getStore_price() {
        return store_price;
    }

    public void setStore_price(String store_price) {
        this.store_price = store_price;
    }

    /**
     * Lists every field and quotes the string ones, so a null string prints as 'null' in quotes.
     * goods_photos uses the list's own toString, and daoSession and myDao are printed too, which
     * calls their toString methods.
     */
    @Override
    public String toString() {
        return "Goods{" +
                "id=" + id +
                ", createtime='" + createtime + '\'' +
                ", disabled='" + disabled + '\'' +
                ", goods_details='" + goods_details + '\'' +
                ", goods_fee='" + goods_fee + '\'' +
                ", goods_inventory='" + goods_inventory + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", store_price='" + store_price + '\'' +
                ", goods_salenum='" + goods_salenum + '\'' +
                ", goods_seller_time='" + goods_seller_time + '\'' +
                ", goods_serial='" + goods_serial + '\'' +
                ", goods_transfee='" + goods_transfee + '\'' +
                ", goods_weight='" + goods_weight + '\'' +
                ", goods_brand_id='" + goods_brand_id + '\'' +
                ", goods_brand_name='" + goods_brand_name + '\'' +
                ", goods_main_photo_id='" + goods_main_photo_id + '\'' +
                ", goods_store_id='" + goods_store_id + '\'' +
                ", goods_store_name='" + goods_store_name + '\'' +
                ", img_head='" + img_head + '\'' +
                ", goods_concern='" + goods_concern + '\'' +
                ", flag='" + flag + '\'' +
                ", goods_photos=" + goods_photos +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }
}
