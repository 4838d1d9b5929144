/*
 * Maps Advertisement objects to and from a 23-column SQLite table through greenDAO's AbstractDao.
 * Properties fixes each field's ordinal and column name, and createTable and dropTable issue the
 * DDL. The two bindValues overloads copy an entity's getters into a prepared statement at
 * parameter index ordinal + 1. The two readEntity overloads copy cursor columns at offset +
 * ordinal back into a new or existing object. Every column is TEXT and none is a primary key, so
 * the key type is Void and the key methods return null or false; column order, bind indices and
 * cursor indices have to be changed together to stay in step.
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
 * DAO for table "Advertisement".
*/
public class AdvertisementDao extends AbstractDao<Advertisement, Void> {

    /**
     * Table name used by the base class; createTable and dropTable also spell it literally in
     * their SQL, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "Advertisement";

    /**
     * Properties of entity Advertisement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries ordinal, Java type, field name, primary-key flag and column name.
         * The flag is false for all 23 properties, which is why the DAO has no key.
         */
        public final static Property AdvertisementID = new Property(0, String.class, "advertisementID", false, "ADVERTISEMENT_ID");
        public final static Property AdvertisementTitle = new Property(1, String.class, "advertisementTitle", false, "ADVERTISEMENT_TITLE");
        /**
         * IDs are plain strings, and the DDL declares no foreign key tying them to another table.
         */
        public final static Property AdvertisementCategoryID = new Property(2, String.class, "advertisementCategoryID", false, "ADVERTISEMENT_CATEGORY_ID");
        public final static Property Company = new Property(3, String.class, "company", false, "COMPANY");
        public final static Property Outlet = new Property(4, String.class, "outlet", false, "OUTLET");
        public final static Property CardGroup = new Property(5, String.class, "cardGroup", false, "CARD_GROUP");
        public final static Property CardType = new Property(6, String.class, "cardType", false, "CARD_TYPE");
        /**
         * Dates are stored as text with no parsing or range check, so query conditions on
         * START_DATE or END_DATE compare strings character by character.
         */
        public final static Property StartDate = new Property(7, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(8, String.class, "endDate", false, "END_DATE");
        public final static Property PostingStartDate = new Property(9, String.class, "postingStartDate", false, "POSTING_START_DATE");
        public final static Property PostingEndDate = new Property(10, String.class, "postingEndDate", false, "POSTING_END_DATE");
        public final static Property AdvertisementImage = new Property(11, String.class, "advertisementImage", false, "ADVERTISEMENT_IMAGE");
        public final static Property AdvertisementImage2 = new Property(12, String.class, "advertisementImage2", false, "ADVERTISEMENT_IMAGE2");
        public final static Property MerchantImage = new Property(13, String.class, "merchantImage", false, "MERCHANT_IMAGE");
        public final static Property MerchantName = new Property(14, String.class, "merchantName", false, "MERCHANT_NAME");
        /**
         * Ages are TEXT as well, so a greater-than or less-than condition on AgeFrom compares
         * text, where "9" sorts after "18".
         */
        public final static Property AgeFrom = new Property(15, String.class, "ageFrom", false, "AGE_FROM");
        public final static Property AgeTo = new Property(16, String.class, "ageTo", false, "AGE_TO");
        public final static Property Gender = new Property(17, String.class, "gender", false, "GENDER");
        public final static Property TermsConditions = new Property(18, String.class, "termsConditions", false, "TERMS_CONDITIONS");
        public final static Property HighlightIndicator = new Property(19, String.class, "highlightIndicator", false, "HIGHLIGHT_INDICATOR");
        public final static Property OnlineIndicator = new Property(20, String.class, "onlineIndicator", false, "ONLINE_INDICATOR");
        public final static Property OnlineURL = new Property(21, String.class, "onlineURL", false, "ONLINE_URL");
        /**
         * HighlightGroup is ordinal 22, the last one; a new column would take ordinal 23, bind
         * index 24 and cursor position offset + 23.
         */
        public final static Property HighlightGroup = new Property(22, String.class, "highlightGroup", false, "HIGHLIGHT_GROUP");
    }


    /**
     * The config supplies the table and column metadata that the base class works from; this form
     * has no session attached.
     */
    public AdvertisementDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-bound form, through which the base class can reach the owning DaoSession.
     */
    public AdvertisementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "Advertisement" (...), so
        // a repeat call does nothing. With false, a second call fails because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order with no PRIMARY KEY or UNIQUE constraint, so
        // identical rows can be stored more than once and SQLite keeps only its own hidden rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"Advertisement\" (" + //
                "\"ADVERTISEMENT_ID\" TEXT," + // 0: advertisementID
                "\"ADVERTISEMENT_TITLE\" TEXT," + // 1: advertisementTitle
                "\"ADVERTISEMENT_CATEGORY_ID\" TEXT," + // 2: advertisementCategoryID
                "\"COMPANY\" TEXT," + // 3: company
                "\"OUTLET\" TEXT," + // 4: outlet
                "\"CARD_GROUP\" TEXT," + // 5: cardGroup
                "\"CARD_TYPE\" TEXT," + // 6: cardType
                "\"START_DATE\" TEXT," + // 7: startDate
                "\"END_DATE\" TEXT," + // 8: endDate
                "\"POSTING_START_DATE\" TEXT," + // 9: postingStartDate
                "\"POSTING_END_DATE\" TEXT," + // 10: postingEndDate
                "\"ADVERTISEMENT_IMAGE\" TEXT," + // 11: advertisementImage
                "\"ADVERTISEMENT_IMAGE2\" TEXT," + // 12: advertisementImage2
                "\"MERCHANT_IMAGE\" TEXT," + // 13: merchantImage
                "\"MERCHANT_NAME\" TEXT," + // 14: merchantName
                "\"AGE_FROM\" TEXT," + // 15: ageFrom
                "\"AGE_TO\" TEXT," + // 16: ageTo
                "\"GENDER\" TEXT," + // 17: gender
                "\"TERMS_CONDITIONS\" TEXT," + // 18: termsConditions
                "\"HIGHLIGHT_INDICATOR\" TEXT," + // 19: highlightIndicator
                "\"ONLINE_INDICATOR\" TEXT," + // 20: onlineIndicator
                "\"ONLINE_URL\" TEXT," + // 21: onlineURL
                "\"HIGHLIGHT_GROUP\" TEXT);"); // 22: highlightGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Advertisement\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 23 from the entity. SQLite parameters are 1-based, so ordinal n goes
     * to index n + 1; for example, company (ordinal 3) is bound at 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Advertisement entity) {
        // Resets every parameter to NULL first. The statement object is reused across entities, so
        // without this a null field would keep the value bound for the previous entity instead of
        // storing NULL.
        stmt.clearBindings();
 
        // Each field follows the same steps: read through the getter, test for null, then bind at
        // its fixed index.
        String advertisementID = entity.getAdvertisementID();
        // Null fields are skipped rather than bound, which leaves the parameter NULL from
        // clearBindings; bindString is never handed null.
        if (advertisementID != null) {
            stmt.bindString(1, advertisementID);
        }
 
        String advertisementTitle = entity.getAdvertisementTitle();
        if (advertisementTitle != null) {
            stmt.bindString(2, advertisementTitle);
        }
 
        String advertisementCategoryID = entity.getAdvertisementCategoryID();
        if (advertisementCategoryID != null) {
            stmt.bindString(3, advertisementCategoryID);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(4, company);
        }
 
        String outlet = entity.getOutlet();
        if (outlet != null) {
            stmt.bindString(5, outlet);
        }
 
        String cardGroup = entity.getCardGroup();
        if (cardGroup != null) {
            stmt.bindString(6, cardGroup);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(7, cardType);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(8, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(9, endDate);
        }
 
        String postingStartDate = entity.getPostingStartDate();
        if (postingStartDate != null) {
            stmt.bindString(10, postingStartDate);
        }
 
        String postingEndDate = entity.getPostingEndDate();
        if (postingEndDate != null) {
            stmt.bindString(11, postingEndDate);
        }
 
        String advertisementImage = entity.getAdvertisementImage();
        if (advertisementImage != null) {
            stmt.bindString(12, advertisementImage);
        }
 
        String advertisementImage2 = entity.getAdvertisementImage2();
        if (advertisementImage2 != null) {
            stmt.bindString(13, advertisementImage2);
        }
 
        String merchantImage = entity.getMerchantImage();
        if (merchantImage != null) {
            stmt.bindString(14, merchantImage);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(15, merchantName);
        }
 
        String ageFrom = entity.getAgeFrom();
        if (ageFrom != null) {
            stmt.bindString(16, ageFrom);
        }
 
        String ageTo = entity.getAgeTo();
        if (ageTo != null) {
            stmt.bindString(17, ageTo);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(18, gender);
        }
 
        String termsConditions = entity.getTermsConditions();
        if (termsConditions != null) {
            stmt.bindString(19, termsConditions);
        }
 
        String highlightIndicator = entity.getHighlightIndicator();
        if (highlightIndicator != null) {
            stmt.bindString(20, highlightIndicator);
        }
 
        String onlineIndicator = entity.getOnlineIndicator();
        if (onlineIndicator != null) {
            stmt.bindString(21, onlineIndicator);
        }
 
        String onlineURL = entity.getOnlineURL();
        if (onlineURL != null) {
            stmt.bindString(22, onlineURL);
        }
 
        String highlightGroup = entity.getHighlightGroup();
        if (highlightGroup != null) {
            // Index 23 is the last parameter and matches HIGHLIGHT_GROUP, ordinal 22.
            stmt.bindString(23, highlightGroup);
        }
    }

    /**
     * Same mapping for a raw Android SQLiteStatement. Any change to the DatabaseStatement overload
     * must be copied here, or the two paths would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Advertisement entity) {
        stmt.clearBindings();
 
        // Same null-skip rule and ordinal + 1 indexing; for example, postingEndDate (ordinal 10)
        // is bound at 11.
        String advertisementID = entity.getAdvertisementID();
        if (advertisementID != null) {
            stmt.bindString(1, advertisementID);
        }
 
        String advertisementTitle = entity.getAdvertisementTitle();
        if (advertisementTitle != null) {
            stmt.bindString(2, advertisementTitle);
        }
 
        String advertisementCategoryID = entity.getAdvertisementCategoryID();
        if (advertisementCategoryID != null) {
            stmt.bindString(3, advertisementCategoryID);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(4, company);
        }
 
        String outlet = entity.getOutlet();
        if (outlet != null) {
            stmt.bindString(5, outlet);
        }
 
        String cardGroup = entity.getCardGroup();
        if (cardGroup != null) {
            stmt.bindString(6, cardGroup);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(7, cardType);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(8, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(9, endDate);
        }
 
        String postingStartDate = entity.getPostingStartDate();
        if (postingStartDate != null) {
            stmt.bindString(10, postingStartDate);
        }
 
        String postingEndDate = entity.getPostingEndDate();
        if (postingEndDate != null) {
            stmt.bindString(11, postingEndDate);
        }
 
        String advertisementImage = entity.getAdvertisementImage();
        if (advertisementImage != null) {
            stmt.bindString(12, advertisementImage);
        }
 
        String advertisementImage2 = entity.getAdvertisementImage2();
        if (advertisementImage2 != null) {
            stmt.bindString(13, advertisementImage2);
        }
 
        String merchantImage = entity.getMerchantImage();
        if (merchantImage != null) {
            stmt.bindString(14, merchantImage);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(15, merchantName);
        }
 
        String ageFrom = entity.getAgeFrom();
        if (ageFrom != null) {
            stmt.bindString(16, ageFrom);
        }
 
        String ageTo = entity.getAgeTo();
        if (ageTo != null) {
            stmt.bindString(17, ageTo);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(18, gender);
        }
 
        String termsConditions = entity.getTermsConditions();
        if (termsConditions != null) {
            stmt.bindString(19, termsConditions);
        }
 
        String highlightIndicator = entity.getHighlightIndicator();
        if (highlightIndicator != null) {
            stmt.bindString(20, highlightIndicator);
        }
 
        String onlineIndicator = entity.getOnlineIndicator();
        if (onlineIndicator != null) {
            stmt.bindString(21, onlineIndicator);
        }
 
        String onlineURL = entity.getOnlineURL();
        if (onlineURL != null) {
            stmt.bindString(22, onlineURL);
        }
 
        String highlightGroup = entity.getHighlightGroup();
        if (highlightGroup != null) {
            stmt.bindString(23, highlightGroup);
        }
    }

    /**
     * There is no key column to read at offset, so the key is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Advertisement readEntity(Cursor cursor, int offset) {
        // Builds a new object from the 23 columns starting at offset, which is nonzero when these
        // columns follow others in a joined cursor. The arguments are positional, so their order
        // must follow ordinals 0 to 22. SQL NULL is detected with isNull and passed on as null
        // rather than read through getString.
        Advertisement entity = new Advertisement( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // advertisementID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // advertisementTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // advertisementCategoryID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // company
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // outlet
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cardGroup
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cardType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // startDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endDate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // postingStartDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // postingEndDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // advertisementImage
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // advertisementImage2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // merchantImage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // merchantName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ageFrom
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ageTo
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // gender
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // termsConditions
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // highlightIndicator
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // onlineIndicator
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // onlineURL
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // highlightGroup
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object from the cursor, setting a field to null
     * wherever its column is NULL, so no earlier value survives.
     */
    @Override
    public void readEntity(Cursor cursor, Advertisement entity, int offset) {
        // Uses the same offset + ordinal scheme as the constructor-based overload; with offset 5,
        // for example, company is read from cursor column 8.
        entity.setAdvertisementID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAdvertisementTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdvertisementCategoryID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompany(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOutlet(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardGroup(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCardType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStartDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPostingStartDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPostingEndDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAdvertisementImage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdvertisementImage2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMerchantImage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMerchantName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAgeFrom(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAgeTo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setGender(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTermsConditions(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHighlightIndicator(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOnlineIndicator(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOnlineURL(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // This reads column offset + 22, so the cursor must hold at least offset + 23 columns for
        // the call to succeed.
        entity.setHighlightGroup(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /**
     * rowId is the SQLite row id of the new row. With no key field it is not stored on the entity,
     * and null is returned as the key.
     */
    @Override
    protected final Void updateKeyAfterInsert(Advertisement entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Every entity yields null, so key-based lookups have nothing to match an Advertisement row
     * on.
     */
    @Override
    public Void getKey(Advertisement entity) {
        return null;
    }
    
    /**
     * Returning false for every entity tells the base class that no Advertisement carries a key,
     * so code that branches on hasKey takes its no-key path.
     */
    @Override
    public boolean hasKey(Advertisement entity) {
        return false;
    }

    /**
     * Tells the base class that Advertisement instances may be modified in place, as the
     * setter-based readEntity overload does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
