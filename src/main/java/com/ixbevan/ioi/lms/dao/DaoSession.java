/*
 * Builds one DAO per entity type over a single Database and keeps them for the session's life. The
 * constructor prepares each DAO's config from the passed map, creates the DAO with it and
 * registers it under its entity class. The getters return those same instances, and clear()
 * empties all four identity scopes.
 */
package com.ixbevan.ioi.lms.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig advertisementDaoConfig;
    private final DaoConfig allAdvertisementDaoConfig;
    private final DaoConfig cardDaoConfig;
    private final DaoConfig notificationDaoConfig;

    private final AdvertisementDao advertisementDao;
    private final AllAdvertisementDao allAdvertisementDao;
    private final CardDao cardDao;
    private final NotificationDao notificationDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the four DAO classes; a missing one makes get
        // return null and the clone call throw. Each config is cloned and given its identity scope
        // before the DAO that uses it is built.
        advertisementDaoConfig = daoConfigMap.get(AdvertisementDao.class).clone();
        advertisementDaoConfig.initIdentityScope(type);

        allAdvertisementDaoConfig = daoConfigMap.get(AllAdvertisementDao.class).clone();
        allAdvertisementDaoConfig.initIdentityScope(type);

        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        cardDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        advertisementDao = new AdvertisementDao(advertisementDaoConfig, this);
        allAdvertisementDao = new AllAdvertisementDao(allAdvertisementDaoConfig, this);
        cardDao = new CardDao(cardDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);

        // Registering under the entity class lets the session's generic entity methods find the
        // matching DAO, so a Card goes to cardDao.
        registerDao(Advertisement.class, advertisementDao);
        registerDao(AllAdvertisement.class, allAdvertisementDao);
        registerDao(Card.class, cardDao);
        registerDao(Notification.class, notificationDao);
    }
    
    /**
     * After this call, loads through any of the four DAOs read from the database again instead of
     * returning entities already held in a scope.
     */
    public void clear() {
        advertisementDaoConfig.clearIdentityScope();
        allAdvertisementDaoConfig.clearIdentityScope();
        cardDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
    }

    public AdvertisementDao getAdvertisementDao() {
        return advertisementDao;
    }

    public AllAdvertisementDao getAllAdvertisementDao() {
        return allAdvertisementDao;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

}
