/*
 * Builds one greenDAO session over a SQLite database, giving each of six entity types its own DAO.
 * The constructor copies each shared DaoConfig, attaches an identity scope of the requested type,
 * builds the DAO on that copy and registers it by entity class. clear empties all six identity
 * scopes at once, and the getters return the same DAO instances for the whole session.
 */
package com.example.javamalls.dao;

import android.database.sqlite.SQLiteDatabase;

import com.example.javamalls.empty.Address;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.empty.Category;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.empty.Remarks;
import com.example.javamalls.empty.shopBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the configs; their identity scopes cache entities loaded through
     * this session.
     */
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig addressDaoConfig;
    private final DaoConfig remarksDaoConfig;
    private final DaoConfig boundDaoConfig;
    private final DaoConfig shopBeanDaoConfig;


    private final GoodsDao goodsDao;
    private final CategoryDao categoryDao;
    private final AddressDao addressDao;
    private final RemarksDao remarksDao;
    private final BoundDao boundDao;
    private final shopBeanDao shopBeanDao;


    /**
     * The map must hold a config for all six DAO classes; a missing one makes get return null and
     * the clone call throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope attached here off the shared config in the map, so
        // other sessions built from that map get their own caches.
        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        remarksDaoConfig = daoConfigMap.get(RemarksDao.class).clone();
        remarksDaoConfig.initIdentityScope(type);

        boundDaoConfig = daoConfigMap.get(BoundDao.class).clone();
        boundDaoConfig.initIdentityScope(type);

        shopBeanDaoConfig =  daoConfigMap.get(shopBeanDao.class).clone();
        shopBeanDaoConfig.initIdentityScope(type);

        goodsDao = new GoodsDao(goodsDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        addressDao = new AddressDao(addressDaoConfig, this);
        remarksDao = new RemarksDao(remarksDaoConfig, this);
        boundDao = new BoundDao(boundDaoConfig, this);
        shopBeanDao = new shopBeanDao(shopBeanDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets inherited session methods
        // such as insert or load find the right DAO from an entity object.
        registerDao(Goods.class, goodsDao);
        registerDao(Category.class, categoryDao);
        registerDao(Address.class, addressDao);
        registerDao(Remarks.class, remarksDao);
        registerDao(Bound.class, boundDao);
        registerDao(shopBean.class, shopBeanDao);
    }
    
    /**
     * Drops cached entities from every scope, so later queries build fresh objects from database
     * rows instead of returning previously loaded instances.
     */
    public void clear() {
        goodsDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        addressDaoConfig.getIdentityScope().clear();
        remarksDaoConfig.getIdentityScope().clear();
        boundDaoConfig.getIdentityScope().clear();
        shopBeanDaoConfig.getIdentityScope().clear();

    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    public RemarksDao getRemarksDao() {
        return remarksDao;
    }

    public BoundDao getBoundDao() {
        return boundDao;
    }

    public shopBeanDao getShopBeanDao() {
        return shopBeanDao;
    }
}
