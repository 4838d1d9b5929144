/*
 * Stores Notification objects in a SQLite table named Notification through greenDAO's AbstractDao,
 * keyed by a Long held in the _id column. createTable and dropTable manage the schema. The two
 * bindValues methods copy entity fields into statement parameters for inserts and updates. readKey
 * and both readEntity methods turn cursor rows back into keys and entities. One column order is
 * shared by the CREATE TABLE text, the 1-based bind indexes, the 0-based cursor offsets and the
 * ordinals in Properties, so adding or moving a field means changing all four together. After an
 * insert, the row id that SQLite assigns is written back into the entity.
 */
package com.ixbevan.ioi.lms.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument is the key type: getKey and hasKey read it from getId, and a null id
 * means the entity has no row key yet.
 */
public class NotificationDao extends AbstractDao<Notification, Long> {

    /**
     * createTable and dropTable write the table name out literally rather than reading this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "Notification";

    /**
     * Builds the DAO without a DaoSession; the other constructor hands the session to the base
     * class as well.
     */
    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, both the table and the index get IF NOT EXISTS, so running this on a
     * database that already has them does nothing; with false, an existing table makes execSQL
     * throw.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is the INTEGER PRIMARY KEY, so it is the same value as SQLite's row id, and
        // AUTOINCREMENT keeps ids of deleted rows from being handed out again. All other columns
        // are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"Notification\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"SENT_ID\" TEXT," + // 1: sentID
            "\"NOTIFICATION_ID\" TEXT," + // 2: notificationID
            "\"NOTIFICATION_TITLE\" TEXT," + // 3: notificationTitle
            "\"OUTLET\" TEXT," + // 4: outlet
            "\"NOTIFICATION_DESCRIPTION\" TEXT," + // 5: notificationDescription
            "\"NOTIFICATION_ACTION\" TEXT," + // 6: notificationAction
            "\"NOTIFICATION_URL\" TEXT," + // 7: notificationURL
            "\"NOTIFICATION_TYPE\" TEXT," + // 8: notificationType
            "\"NOTIFICATION_VALUE\" TEXT," + // 9: notificationValue
            "\"CARD_GROUP\" TEXT," + // 10: cardGroup
            "\"CARD_TYPE\" TEXT," + // 11: cardType
            "\"START_DATE\" TEXT," + // 12: startDate
            "\"END_DATE\" TEXT," + // 13: endDate
            "\"NOTIFICATION_SENT_DATE\" TEXT," + // 14: notificationSentDate
            "\"READ_STATUS\" TEXT);"); // 15: readStatus
        // Rejects a second row with the same non-null SENT_ID. SQLite treats NULLs as distinct in
        // a unique index, so any number of rows may leave SENT_ID null.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_Notification_SENT_ID ON \"Notification\"" +
            " (\"SENT_ID\" ASC);");
    }

    /**
     * SQLite drops the SENT_ID index together with the table. With ifExists false, dropping a
     * missing table throws.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Notification\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification entity) {
        // The statement is reused across entities, and a null field is skipped rather than bound.
        // Without clearing, a skipped field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays unbound and is therefore NULL, which lets SQLite
        // choose the next AUTOINCREMENT value on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sentID = entity.getSentID();
        if (sentID != null) {
            // Bind indexes are 1-based and equal the createTable column position plus one: sentID
            // is column 1 there and parameter 2 here.
            stmt.bindString(2, sentID);
        }
 
        String notificationID = entity.getNotificationID();
        if (notificationID != null) {
            stmt.bindString(3, notificationID);
        }
 
        String notificationTitle = entity.getNotificationTitle();
        if (notificationTitle != null) {
            stmt.bindString(4, notificationTitle);
        }
 
        String outlet = entity.getOutlet();
        if (outlet != null) {
            stmt.bindString(5, outlet);
        }
 
        String notificationDescription = entity.getNotificationDescription();
        if (notificationDescription != null) {
            stmt.bindString(6, notificationDescription);
        }
 
        String notificationAction = entity.getNotificationAction();
        if (notificationAction != null) {
            stmt.bindString(7, notificationAction);
        }
 
        String notificationURL = entity.getNotificationURL();
        if (notificationURL != null) {
            stmt.bindString(8, notificationURL);
        }
 
        String notificationType = entity.getNotificationType();
        if (notificationType != null) {
            stmt.bindString(9, notificationType);
        }
 
        String notificationValue = entity.getNotificationValue();
        if (notificationValue != null) {
            stmt.bindString(10, notificationValue);
        }
 
        String cardGroup = entity.getCardGroup();
        if (cardGroup != null) {
            stmt.bindString(11, cardGroup);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(12, cardType);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(13, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(14, endDate);
        }
 
        String notificationSentDate = entity.getNotificationSentDate();
        if (notificationSentDate != null) {
            stmt.bindString(15, notificationSentDate);
        }
 
        String readStatus = entity.getReadStatus();
        if (readStatus != null) {
            // readStatus is the sixteenth and last column, so its parameter is 16. A new field
            // would take parameter 17 here and offset 16 in readEntity.
            stmt.bindString(16, readStatus);
        }
    }

    /**
     * Binds the same sixteen parameters as the DatabaseStatement overload above, but on Android's
     * SQLiteStatement. Both overloads must change together, or the columns written would depend on
     * which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sentID = entity.getSentID();
        if (sentID != null) {
            stmt.bindString(2, sentID);
        }
 
        String notificationID = entity.getNotificationID();
        if (notificationID != null) {
            stmt.bindString(3, notificationID);
        }
 
        String notificationTitle = entity.getNotificationTitle();
        if (notificationTitle != null) {
            stmt.bindString(4, notificationTitle);
        }
 
        String outlet = entity.getOutlet();
        if (outlet != null) {
            stmt.bindString(5, outlet);
        }
 
        String notificationDescription = entity.getNotificationDescription();
        if (notificationDescription != null) {
            stmt.bindString(6, notificationDescription);
        }
 
        String notificationAction = entity.getNotificationAction();
        if (notificationAction != null) {
            stmt.bindString(7, notificationAction);
        }
 
        String notificationURL = entity.getNotificationURL();
        if (notificationURL != null) {
            stmt.bindString(8, notificationURL);
        }
 
        String notificationType = entity.getNotificationType();
        if (notificationType != null) {
            stmt.bindString(9, notificationType);
        }
 
        String notificationValue = entity.getNotificationValue();
        if (notificationValue != null) {
            stmt.bindString(10, notificationValue);
        }
 
        String cardGroup = entity.getCardGroup();
        if (cardGroup != null) {
            stmt.bindString(11, cardGroup);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(12, cardType);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(13, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(14, endDate);
        }
 
        String notificationSentDate = entity.getNotificationSentDate();
        if (notificationSentDate != null) {
            stmt.bindString(15, notificationSentDate);
        }
 
        String readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindString(16, readStatus);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor, so an entity placed after other
     * columns can still be read; with offset 5, the key comes from cursor column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Values go to the Notification constructor in column order, so its parameter order must
        // match offsets 0 to 15. The isNull check on _id gives a null Long where getLong alone
        // would give 0.
        Notification entity = new Notification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sentID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notificationID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notificationTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // outlet
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // notificationDescription
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // notificationAction
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notificationURL
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notificationType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // notificationValue
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cardGroup
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cardType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // startDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // endDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // notificationSentDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // readStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor path
        // above, overwriting every field, including with null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSentID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotificationID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotificationTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOutlet(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNotificationDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNotificationAction(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNotificationURL(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotificationType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNotificationValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCardGroup(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCardType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStartDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEndDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNotificationSentDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReadStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Notification entity, long rowId) {
        // Copies the row id that SQLite returned into the entity. Because _id is the INTEGER
        // PRIMARY KEY, that row id is the _id value, so getKey now finds the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Notification entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification entity) {
        // An id is set after updateKeyAfterInsert, or when the entity is read from a row, since
        // _id as INTEGER PRIMARY KEY always holds a value.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may set fields on the entity, which is what
        // allows the key to be stored through updateKeyAfterInsert after an insert.
        return true;
    }
    
    /**
     * Column metadata used to build queries. The arguments are, in order: the ordinal, which
     * matches the cursor offset and the CREATE TABLE position; the Java type; the field name;
     * whether the column is the primary key; and the SQL column name.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key, and it maps to the column _id rather than to an
         * upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SentID = new Property(1, String.class, "sentID", false, "SENT_ID");
        public final static Property NotificationID = new Property(2, String.class, "notificationID", false, "NOTIFICATION_ID");
        public final static Property NotificationTitle = new Property(3, String.class, "notificationTitle", false, "NOTIFICATION_TITLE");
        public final static Property Outlet = new Property(4, String.class, "outlet", false, "OUTLET");
        public final static Property NotificationDescription = new Property(5, String.class, "notificationDescription", false, "NOTIFICATION_DESCRIPTION");
        public final static Property NotificationAction = new Property(6, String.class, "notificationAction", false, "NOTIFICATION_ACTION");
        public final static Property NotificationURL = new Property(7, String.class, "notificationURL", false, "NOTIFICATION_URL");
        public final static Property NotificationType = new Property(8, String.class, "notificationType", false, "NOTIFICATION_TYPE");
        public final static Property NotificationValue = new Property(9, String.class, "notificationValue", false, "NOTIFICATION_VALUE");
        public final static Property CardGroup = new Property(10, String.class, "cardGroup", false, "CARD_GROUP");
        public final static Property CardType = new Property(11, String.class, "cardType", false, "CARD_TYPE");
        public final static Property StartDate = new Property(12, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(13, String.class, "endDate", false, "END_DATE");
        public final static Property NotificationSentDate = new Property(14, String.class, "notificationSentDate", false, "NOTIFICATION_SENT_DATE");
        public final static Property ReadStatus = new Property(15, String.class, "readStatus", false, "READ_STATUS");
    }

}
