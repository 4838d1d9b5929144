package com.ixbevan.ioi.lms.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * DbOpenHelper's last migration step upgrades version 4, so the current version is 5.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdvertisementDao.createTable(db, ifNotExists);
        AllAdvertisementDao.createTable(db, ifNotExists);
        CardDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdvertisementDao.dropTable(db, ifExists);
        AllAdvertisementDao.dropTable(db, ifExists);
        CardDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
    }

    /**
     * Registers the four DAO classes DaoSession takes its configs from.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdvertisementDao.class);
        registerDaoClass(AllAdvertisementDao.class);
        registerDaoClass(CardDao.class);
        registerDaoClass(NotificationDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on a new database. onUpgrade is left as the library has it, doing nothing,
     * so DbOpenHelper's migration steps run on the existing tables.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
