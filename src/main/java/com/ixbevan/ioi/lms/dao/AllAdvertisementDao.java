/*
 * Maps AllAdvertisement objects to and from rows of a key-less SQLite table for greenDAO.
 * createTable and dropTable manage the table. bindValues copies an entity's eighteen string fields
 * into a prepared statement, and the two readEntity methods copy a cursor row back into a new
 * object or into an existing one. The Properties ordinals tie these together: ordinal n is column
 * n of the CREATE TABLE, cursor position offset + n, and bind index n + 1. The key type is Void
 * and every key method returns null or false, so rows have no identity this DAO can use.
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
 * DAO for table "AllAdvertisement". Its columns are those of AdvertisementDao that
 * AllAdvertisement has, with the same column names.
 */
public class AllAdvertisementDao extends AbstractDao<AllAdvertisement, Void> {

    /**
     * createTable and dropTable spell the table name out literally rather than using this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "AllAdvertisement";

    /**
     * Properties of entity AllAdvertisement. Each ordinal is the column's position in createTable and its
     * cursor offset in readEntity; its bind index is one more. No column is a primary key.
     */
    public static class Properties {
        /**
         * Arguments are ordinal 0, Java type String, field name advertisementID, false for not a
         * primary key, and column ADVERTISEMENT_ID. Every entry below follows this pattern with
         * ordinals 1 to 17.
         */
        public final static Property AdvertisementID = new Property(0, String.class, "advertisementID", false, "ADVERTISEMENT_ID");
        public final static Property AdvertisementTitle = new Property(1, String.class, "advertisementTitle", false, "ADVERTISEMENT_TITLE");
        /**
         * Ordinal 2 lies between the title and company columns, so it is bound at index 3 and read
         * from offset + 2.
         */
        public final static Property AdvertisementCategoryID = new Property(2, String.class, "advertisementCategoryID", false, "ADVERTISEMENT_CATEGORY_ID");
        public final static Property Company = new Property(3, String.class, "company", false, "COMPANY");
        public final static Property Outlet = new Property(4, String.class, "outlet", false, "OUTLET");
        public final static Property CardGroup = new Property(5, String.class, "cardGroup", false, "CARD_GROUP");
        public final static Property CardType = new Property(6, String.class, "cardType", false, "CARD_TYPE");
        /**
         * StartDate and EndDate, ordinals 7 and 8, are TEXT, so any ordering in a query is by
         * string. That order follows date order only if every value uses one fixed-width format.
         */
        public final static Property StartDate = new Property(7, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(8, String.class, "endDate", false, "END_DATE");
        public final static Property PostingStartDate = new Property(9, String.class, "postingStartDate", false, "POSTING_START_DATE");
        public final static Property PostingEndDate = new Property(10, String.class, "postingEndDate", false, "POSTING_END_DATE");
        public final static Property AdvertisementImage = new Property(11, String.class, "advertisementImage", false, "ADVERTISEMENT_IMAGE");
        public final static Property MerchantImage = new Property(12, String.class, "merchantImage", false, "MERCHANT_IMAGE");
        public final static Property MerchantName = new Property(13, String.class, "merchantName", false, "MERCHANT_NAME");
        /**
         * AgeFrom and AgeTo are TEXT as well, so in SQL comparisons '9' sorts after '10'.
         */
        public final static Property AgeFrom = new Property(14, String.class, "ageFrom", false, "AGE_FROM");
        public final static Property AgeTo = new Property(15, String.class, "ageTo", false, "AGE_TO");
        public final static Property Gender = new Property(16, String.class, "gender", false, "GENDER");
        /**
         * This is the last ordinal, 17: it is bound at index 18 and read from offset + 17. A new
         * property would take ordinal 18 and needs matching changes in createTable, both
         * bindValues overloads and both readEntity methods.
         */
        public final static Property TermsConditions = new Property(17, String.class, "termsConditions", false, "TERMS_CONDITIONS");
    }


    /**
     * Builds the DAO from the table configuration alone, with no session attached.
     */
    public AllAdvertisementDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also ties the DAO to the given session.
     */
    public AllAdvertisementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. A changed column list
        // therefore takes effect only on a freshly created table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is nullable TEXT, with no primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"AllAdvertisement\" (" + //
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
                "\"MERCHANT_IMAGE\" TEXT," + // 12: merchantImage
                "\"MERCHANT_NAME\" TEXT," + // 13: merchantName
                "\"AGE_FROM\" TEXT," + // 14: ageFrom
                "\"AGE_TO\" TEXT," + // 15: ageTo
                "\"GENDER\" TEXT," + // 16: gender
                "\"TERMS_CONDITIONS\" TEXT);"); // 17: termsConditions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AllAdvertisement\"";
        db.execSQL(sql);
    }

    /**
     * Null fields are left unbound and stored as NULL; the bindings are cleared first so a
     * reused statement keeps no value of the previous entity. Keep both overloads identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AllAdvertisement entity) {
        stmt.clearBindings();
 
        // Each field is read once through its getter and bound only when non-null. The bind index
        // is the property ordinal plus one, here 0 + 1 = 1.
        String advertisementID = entity.getAdvertisementID();
        if (advertisementID != null) {
            stmt.bindString(1, advertisementID);
        }
 
        String advertisementTitle = entity.getAdvertisementTitle();
        if (advertisementTitle != null) {
            stmt.bindString(2, advertisementTitle);
        }
 
        // advertisementCategoryID has ordinal 2, so it goes to index 3. An empty string is
        // non-null and is stored as text, not NULL.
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
 
        // Dates are bound as the plain strings the entity holds; nothing here parses or orders
        // them.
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
 
        String merchantImage = entity.getMerchantImage();
        if (merchantImage != null) {
            stmt.bindString(13, merchantImage);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(14, merchantName);
        }
 
        // ageFrom has ordinal 14 and goes to index 15; like every field it is bound as a string,
        // not a number.
        String ageFrom = entity.getAgeFrom();
        if (ageFrom != null) {
            stmt.bindString(15, ageFrom);
        }
 
        String ageTo = entity.getAgeTo();
        if (ageTo != null) {
            stmt.bindString(16, ageTo);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(17, gender);
        }
 
        // Ordinal 17 at index 18 is the highest index, matching the eighteen columns of
        // createTable.
        String termsConditions = entity.getTermsConditions();
        if (termsConditions != null) {
            stmt.bindString(18, termsConditions);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AllAdvertisement entity) {
        stmt.clearBindings();
 
        // This overload runs on a raw Android SQLiteStatement. A field moved in one overload but
        // not in the other would land in different columns depending on which statement type is in
        // use.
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
 
        String merchantImage = entity.getMerchantImage();
        if (merchantImage != null) {
            stmt.bindString(13, merchantImage);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(14, merchantName);
        }
 
        String ageFrom = entity.getAgeFrom();
        if (ageFrom != null) {
            stmt.bindString(15, ageFrom);
        }
 
        String ageTo = entity.getAgeTo();
        if (ageTo != null) {
            stmt.bindString(16, ageTo);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(17, gender);
        }
 
        String termsConditions = entity.getTermsConditions();
        if (termsConditions != null) {
            stmt.bindString(18, termsConditions);
        }
    }

    /**
     * Always null, since the key type is Void. No cursor column is read as a key, so the offset is
     * unused.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public AllAdvertisement readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eighteen consecutive columns starting at offset. With offset 0,
        // advertisementID comes from column 0 and termsConditions from column 17; with offset 5,
        // they come from columns 5 and 22. The arguments are positional, so their order must match
        // the AllAdvertisement constructor's parameter order, and all being String the compiler
        // would not catch a swap.
        AllAdvertisement entity = new AllAdvertisement( //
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
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // merchantImage
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // merchantName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ageFrom
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ageTo
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // gender
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // termsConditions
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same columns and offsets as the constructor
     * form. Every field is overwritten, and a NULL column sets its field to null.
     */
    @Override
    public void readEntity(Cursor cursor, AllAdvertisement entity, int offset) {
        // isNull is checked first, so a NULL column gives a null field, the same state that
        // bindValues leaves unbound.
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
        entity.setMerchantImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMerchantName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAgeFrom(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAgeTo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGender(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTermsConditions(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** The table has no key column, so nothing is written back after an insert. */
    @Override
    protected final Void updateKeyAfterInsert(AllAdvertisement entity, long rowId) {
        // rowId, the SQLite row id of the new row, is ignored.
        return null;
    }
    
    /**
     * Returns null for every entity. Together with hasKey returning false, this reports that no
     * entity of this table carries a key.
     */
    @Override
    public Void getKey(AllAdvertisement entity) {
        return null;
    }
    
    /**
     * False for every entity, even one just read from the table, because no column serves as a
     * key.
     */
    @Override
    public boolean hasKey(AllAdvertisement entity) {
        return false;
    }

    /**
     * True because the entity has setters, which the three-argument readEntity relies on to refill
     * an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
