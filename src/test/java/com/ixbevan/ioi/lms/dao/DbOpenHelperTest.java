/*
 * Builds a version-4 database by hand, without the columns added later, and opens it through
 * DbOpenHelper. It then checks that the file reports SCHEMA_VERSION, that the old row survived
 * with a default in the new column, and that one filled entity per DAO reads back field for field.
 * A second test checks that a new file starts at SCHEMA_VERSION with all four tables empty.
 */
package com.ixbevan.ioi.lms.dao;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DbOpenHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the database as ApplicationClass.writeDb does. */
    private DaoSession open(File file) {
        // getWritableDb creates or upgrades the schema as needed, so the version check that
        // follows sees the result of DbOpenHelper's work.
        DbOpenHelper dbOpenHelper = new DbOpenHelper(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        return new DaoMaster(dbOpenHelper.getWritableDb()).newSession();
    }

    @Test
    public void version4DatabaseUpgradesAndEveryDaoWritesAndReads() throws Exception {
        // A version-4 database: the columns DbOpenHelper adds from version 4 on are not there yet.
        File file = new File(tmp.getRoot(), "ioi.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        List<String> added = Arrays.asList("HIGHLIGHT_GROUP", "NOTIFICATION_ACTION", "NOTIFICATION_URL");
        for (Class<? extends AbstractDao<?, ?>> dao : Arrays.<Class<? extends AbstractDao<?, ?>>>asList(
                AdvertisementDao.class, AllAdvertisementDao.class, CardDao.class, NotificationDao.class)) {
            // DaoConfig reads the table name and column names from the generated DAO class, so the
            // old tables follow the current entities except for the columns excluded below.
            DaoConfig config = new DaoConfig(new StandardDatabase(old), dao);
            List<String> columns = new ArrayList<>();
            for (String column : config.allColumns) {
                // Leaves out the three columns added after version 4, so the table looks as it did
                // before the upgrade.
                if (!added.contains(column)) {
                    // Every column is made TEXT except _id, which becomes the autoincrement key.
                    columns.add("\"" + column + "\"" + (column.equals("_id") ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT"));
                }
            }
            old.execSQL("CREATE TABLE \"" + config.tablename + "\" (" + String.join(",", columns) + ")");
        }
        // One row written before the upgrade, to prove the upgrade keeps existing data.
        old.execSQL("INSERT INTO Advertisement (ADVERTISEMENT_ID) VALUES (?)", new Object[]{"old"});
        // Sets SQLite's user_version to 4, which DbOpenHelper compares with SCHEMA_VERSION when it
        // decides to upgrade from 4.
        old.setVersion(4);
        old.close();

        DaoSession session = open(file);
        assertEquals(DaoMaster.SCHEMA_VERSION, version(session));
        Advertisement kept = session.getAdvertisementDao().loadAll().get(0);
        assertEquals("old", kept.getAdvertisementID());
        // The old row had no HIGHLIGHT_GROUP column, so this value shows that the upgrade filled
        // it with a default.
        assertEquals("DEFAULT_VAL", kept.getHighlightGroup());

        // Empties the table so that every table holds exactly the one entity inserted below, as
        // the size check expects.
        session.getAdvertisementDao().deleteAll();
        Object[] entities = {filled(new Advertisement()), filled(new AllAdvertisement()), filled(new Card()),
                filled(new Notification())};
        for (Object entity : entities) {
            session.insert(entity);
        }
        // Clears the session's identity scope, so loadAll builds new objects from the database
        // instead of returning the inserted instances.
        session.clear();
        List<?>[] read = {session.getAdvertisementDao().loadAll(), session.getAllAdvertisementDao().loadAll(),
                session.getCardDao().loadAll(), session.getNotificationDao().loadAll()};
        Gson gson = new Gson();
        for (int i = 0; i < entities.length; i++) {
            assertEquals(1, read[i].size());
            // Gson compares every field as JSON. Because filled sets each String field to its own
            // name, a column read back into the wrong field shows up as a mismatch.
            assertEquals(gson.toJson(entities[i]), gson.toJson(read[i].get(0)));
        }
    }

    @Test
    public void freshDatabaseIsCreatedAtSchemaVersion() {
        DaoSession session = open(new File(tmp.getRoot(), "new.db"));
        assertEquals(DaoMaster.SCHEMA_VERSION, version(session));
        // The sum is 0 only when each of the four tables is empty.
        assertEquals(0, session.getAdvertisementDao().count() + session.getAllAdvertisementDao().count()
                + session.getCardDao().count() + session.getNotificationDao().count());
    }

    private static int version(DaoSession session) {
        android.database.Cursor c = session.getDatabase().rawQuery("PRAGMA user_version", null);
        c.moveToFirst();
        int version = c.getInt(0);
        c.close();
        return version;
    }

    /** Sets every String field to its own name. */
    private static <T> T filled(T entity) throws IllegalAccessException {
        // getDeclaredFields covers only the entity's own fields. Static ones are skipped, and
        // non-String fields keep their defaults.
        for (Field f : entity.getClass().getDeclaredFields()) {
            if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(entity, f.getName());
            }
        }
        return entity;
    }
}
