/*
 * Holds one shopping-cart line: product id, name, picture and description, store, prices,
 * quantity, selection flag, shipping fee text, spec data, category id and stock. It doubles as a
 * greenDAO-style entity. __setDaoSession attaches a session and caches its shopBeanDao, and
 * delete, update and refresh then pass the bean to that DAO. On a bean with no session they throw
 * DaoException instead. The session fields are transient, so Java serialization drops them, yet
 * equals and hashCode still take them into account.
 */
package com.example.javamalls.empty;

import com.example.javamalls.dao.DaoSession;
import com.example.javamalls.dao.shopBeanDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class shopBean implements Serializable {
    /**
     * getId and setId read and write this same field, so the id and the shopId accessors always
     * agree.
     */
    private Long shopId;
    private String shopPicture;
    private String storeName;
    private String shopName;
    private String shopDescription;
    private Float shopPrice;
    private Integer shopNumber;
    /**
     * Boxed Boolean, so it can be null as well as true or false; the nine-argument constructor
     * sets it, the empty constructor leaves it null.
     */
    private Boolean isChoosed;
    private String goods_transfee;
    /*商品规格*/
    private String spec_info;
    private String spec_id;
    /*商品分类*/
    private Long gcId;
    private Boolean isRemarks;
    private Long storeId;
    /**
     * Primitive int, so it defaults to 0 rather than null, and equals compares it with != instead
     * of a null-safe equals.
     */
    private int goods_inventory;
    /**
     * Kept apart from shopPrice; both take part in equals and hashCode.
     */
    private Float store_price;

    public Long getStoreId() {
        return this.storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getShopId() {
        return this.shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public Boolean getIsRemarks() {
        return this.isRemarks;
    }

    public void setIsRemarks(Boolean isRemarks) {
        this.isRemarks = isRemarks;
    }

    public Long getGcId() {
        return this.gcId;
    }

    public void setGcId(Long gcId) {
        this.gcId = gcId;
    }

    public String getSpec_info() {
        return spec_info;
    }

    public void setSpec_info(String spec_info) {
        this.spec_info = spec_info;
    }

    public shopBean() {
    }

    /**
     * Sets only the first nine fields. spec_info, spec_id, gcId, isRemarks, storeId and
     * store_price stay null and goods_inventory stays 0. The bean starts detached until
     * __setDaoSession gives it a session.
     */
    public shopBean(Long shopId, String shopPicture, String storeName, String shopName, String shopDescription, Float shopPrice, Integer shopNumber, Boolean isChoosed, String goods_transfee) {
        this.shopId = shopId;
        this.shopPicture = shopPicture;
        this.storeName = storeName;
        this.shopName = shopName;
        this.shopDescription = shopDescription;
        this.shopPrice = shopPrice;
        this.shopNumber = shopNumber;
        this.isChoosed = isChoosed;
        this.goods_transfee = goods_transfee;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the bean: myDao becomes null, and delete, update and refresh then
        // throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getShopBeanDao() : null;
    }

    public Long getId() {
        return this.shopId;
    }

    public void setId(Long shopId) {
        this.shopId = shopId;
    }

    public String getShopPicture() {
        return this.shopPicture;
    }

    public void setShopPicture(String shopPicture) {
        this.shopPicture = shopPicture;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getShopName() {
        return this.shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDescription() {
        return this.shopDescription;
    }

    public void setShopDescription(String shopDescription) {
        this.shopDescription = shopDescription;
    }

    public Float getShopPrice() {
        return this.shopPrice;
    }

    public void setShopPrice(Float shopPrice) {
        this.shopPrice = shopPrice;
    }

    public Integer getShopNumber() {
        return this.shopNumber;
    }

    public void setShopNumber(Integer shopNumber) {
        this.shopNumber = shopNumber;
    }

    public Boolean getIsChoosed() {
        return this.isChoosed;
    }

    public void setIsChoosed(Boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public String getGoods_transfee() {
        return this.goods_transfee;
    }

    public void setGoods_transfee(String goods_transfee) {
        this.goods_transfee = goods_transfee;
    }

    /**
     * Fails fast with DaoException when no DAO is cached, for example on a bean built with new or
     * read back through Java serialization; otherwise hands itself to the cached DAO. update and
     * refresh below follow the same check.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public int getGoods_inventory() {
        return goods_inventory;
    }

    public void setGoods_inventory(int goods_inventory) {
        this.goods_inventory = goods_inventory;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public Float getStore_price() {
        return store_price;
    }

    public void setStore_price(Float store_price) {
        this.store_price = store_price;
    }

    @Override
    public String toString() {
        // Prints every field except store_price, plus the session and DAO objects through their
        // own toString.
        return "shopBean{" +
                "shopId=" + shopId +
                ", shopPicture='" + shopPicture + '\'' +
                ", storeName='" + storeName + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopDescription='" + shopDescription + '\'' +
                ", shopPrice=" + shopPrice +
                ", shopNumber=" + shopNumber +
                ", isChoosed=" + isChoosed +
                ", goods_transfee='" + goods_transfee + '\'' +
                ", spec_info='" + spec_info + '\'' +
                ", spec_id='" + spec_id + '\'' +
                ", gcId=" + gcId +
                ", isRemarks=" + isRemarks +
                ", storeId=" + storeId +
                ", goods_inventory=" + goods_inventory +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    /**
     * Two beans are equal only when every field matches, daoSession and myDao included, so the
     * same row held once attached and once detached compares unequal. Each boxed field is compared
     * null-safely: two nulls match, one null against a value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        shopBean shopBean = (shopBean) o;

        // The primitive stock count is checked first, with plain !=, before the boxed fields.
        if (goods_inventory != shopBean.goods_inventory) return false;
        if (shopId != null ? !shopId.equals(shopBean.shopId) : shopBean.shopId != null) return false;
        if (shopPicture != null ? !shopPicture.equals(shopBean.shopPicture) : shopBean.shopPicture != null)
            return false;
        if (storeName != null ? !storeName.equals(shopBean.storeName) : shopBean.storeName != null)
            return false;
        if (shopName != null ? !shopName.equals(shopBean.shopName) : shopBean.shopName != null)
            return false;
        if (shopDescription != null ? !shopDescription.equals(shopBean.shopDescription) : shopBean.shopDescription != null)
            return false;
        if (shopPrice != null ? !shopPrice.equals(shopBean.shopPrice) : shopBean.shopPrice != null)
            return false;
        if (store_price != null ? !store_price.equals(shopBean.store_price) : shopBean.store_price != null)
            return false;
        if (shopNumber != null ? !shopNumber.equals(shopBean.shopNumber) : shopBean.shopNumber != null)
            return false;
        if (isChoosed != null ? !isChoosed.equals(shopBean.isChoosed) : shopBean.isChoosed != null)
            return false;
        if (goods_transfee != null ? !goods_transfee.equals(shopBean.goods_transfee) : shopBean.goods_transfee != null)
            return false;
        if (spec_info != null ? !spec_info.equals(shopBean.spec_info) : shopBean.spec_info != null)
            return false;
        if (spec_id != null ? !spec_id.equals(shopBean.spec_id) : shopBean.spec_id != null)
            return false;
        if (gcId != null ? !gcId.equals(shopBean.gcId) : shopBean.gcId != null) return false;
        if (isRemarks != null ? !isRemarks.equals(shopBean.isRemarks) : shopBean.isRemarks != null)
            return false;
        if (storeId != null ? !storeId.equals(shopBean.storeId) : shopBean.storeId != null)
            return false;
        if (daoSession != null ? !daoSession.equals(shopBean.daoSession) : shopBean.daoSession != null)
            return false;
        return myDao != null ? myDao.equals(shopBean.myDao) : shopBean.myDao == null;
    }

    /**
     * Mixes the same fields as equals with the usual multiply-by-31 chain, a null field adding 0.
     * For example, a bean with every reference field null and goods_inventory 5 stays 0 through
     * storeId, becomes 5 after the inventory, then 155 and 4805 after the two null session fields.
     * Any setter or __setDaoSession call changes the hash, so a bean must not change while it is a
     * key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int result = shopId != null ? shopId.hashCode() : 0;
        result = 31 * result + (shopPicture != null ? shopPicture.hashCode() : 0);
        result = 31 * result + (storeName != null ? storeName.hashCode() : 0);
        result = 31 * result + (shopName != null ? shopName.hashCode() : 0);
        result = 31 * result + (shopDescription != null ? shopDescription.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (store_price != null ? store_price.hashCode() : 0);
        result = 31 * result + (shopNumber != null ? shopNumber.hashCode() : 0);
        result = 31 * result + (isChoosed != null ? isChoosed.hashCode() : 0);
        result = 31 * result + (goods_transfee != null ? goods_transfee.hashCode() : 0);
        result = 31 * result + (spec_info != null ? spec_info.hashCode() : 0);
        result = 31 * result + (spec_id != null ? spec_id.hashCode() : 0);
        result = 31 * result + (gcId != null ? gcId.hashCode() : 0);
        result = 31 * result + (isRemarks != null ? isRemarks.hashCode() : 0);
        result = 31 * result + (storeId != null ? storeId.hashCode() : 0);
        result = 31 * result + goods_inventory;
        result = 31 * result + (daoSession != null ? daoSession.hashCode() : 0);
        result = 31 * result + (myDao != null ? myDao.hashCode() : 0);
        return result;
    }

    /**
     * transient keeps the session out of Java serialization, so a deserialized copy has this field
     * and myDao null and must be re-attached through __setDaoSession before delete, update or
     * refresh.
     */
    private transient DaoSession daoSession;

    /**
     * Cached result of daoSession.getShopBeanDao(); null whenever daoSession is null.
     */
    private transient shopBeanDao myDao;
}
