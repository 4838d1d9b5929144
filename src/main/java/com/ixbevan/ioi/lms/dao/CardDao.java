/*
 * Maps Card objects to and from a key-less SQLite table of nine TEXT columns for greenDAO.
 * createTable and dropTable manage the table. bindValues writes the nine fields at bind indexes 1
 * to 9, and readEntity reads them back from cursor positions offset to offset + 8. Ordinal n in
 * Properties fixes all three positions. Key methods return null or false because the key type is
 * Void.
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
 * DAO for table "Card": the member's cards, replaced as a whole on each card-list reply.
 */
public class CardDao extends AbstractDao<Card, Void> {

    /**
     * createTable and dropTable write the name out literally, so a rename must change them too.
     */
    public static final String TABLENAME = "Card";

    /**
     * Properties of entity Card. Each ordinal is the column's position in createTable and its
     * cursor offset in readEntity; its bind index is one more. No column is a primary key.
     */
    public static class Properties {
        /**
         * Arguments are ordinal 0, String type, field memberId, false for not a primary key, and
         * column MEMBER_ID. The rest follow with ordinals 1 to 8.
         */
        public final static Property MemberId = new Property(0, String.class, "memberId", false, "MEMBER_ID");
        public final static Property CardNo = new Property(1, String.class, "cardNo", false, "CARD_NO");
        public final static Property CardType = new Property(2, String.class, "cardType", false, "CARD_TYPE");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ExpiryDate = new Property(4, String.class, "expiryDate", false, "EXPIRY_DATE");
        public final static Property DefaultFlag = new Property(5, String.class, "defaultFlag", false, "DEFAULT_FLAG");
        public final static Property HiddenFlag = new Property(6, String.class, "hiddenFlag", false, "HIDDEN_FLAG");
        public final static Property PrivilegeInfo = new Property(7, String.class, "privilegeInfo", false, "PRIVILEGE_INFO");
        /**
         * The last ordinal, 8, is bound at index 9 and read from offset + 8. A new column needs
         * the next ordinal and matching edits in createTable, both bindValues overloads and both
         * readEntity methods.
         */
        public final static Property LastUsedDate = new Property(8, String.class, "lastUsedDate", false, "LAST_USED_DATE");
    }


    /**
     * Builds the DAO from the table configuration alone, with no session attached.
     */
    public CardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also ties the DAO to the given session.
     */
    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing Card table is kept unchanged, even if its columns
        // differ from this list.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is nullable TEXT, with no primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"Card\" (" + //
                "\"MEMBER_ID\" TEXT," + // 0: memberId
                "\"CARD_NO\" TEXT," + // 1: cardNo
                "\"CARD_TYPE\" TEXT," + // 2: cardType
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"EXPIRY_DATE\" TEXT," + // 4: expiryDate
                "\"DEFAULT_FLAG\" TEXT," + // 5: defaultFlag
                "\"HIDDEN_FLAG\" TEXT," + // 6: hiddenFlag
                "\"PRIVILEGE_INFO\" TEXT," + // 7: privilegeInfo
                "\"LAST_USED_DATE\" TEXT);"); // 8: lastUsedDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Card\"";
        db.execSQL(sql);
    }

    /**
     * Null fields are left unbound and stored as NULL; the bindings are cleared first so a
     * reused statement keeps no value of the previous entity. Keep both overloads identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Card entity) {
        stmt.clearBindings();
 
        // Bind index is ordinal plus one, because SQLite parameters count from 1. memberId,
        // ordinal 0, goes to index 1. A null field is skipped and stays NULL; an empty string is
        // bound as text.
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(1, memberId);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(2, cardNo);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(3, cardType);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String expiryDate = entity.getExpiryDate();
        if (expiryDate != null) {
            stmt.bindString(5, expiryDate);
        }
 
        // Flags are bound as the strings the entity holds, with no conversion to numbers.
        String defaultFlag = entity.getDefaultFlag();
        if (defaultFlag != null) {
            stmt.bindString(6, defaultFlag);
        }
 
        String hiddenFlag = entity.getHiddenFlag();
        if (hiddenFlag != null) {
            stmt.bindString(7, hiddenFlag);
        }
 
        String privilegeInfo = entity.getPrivilegeInfo();
        if (privilegeInfo != null) {
            stmt.bindString(8, privilegeInfo);
        }
 
        // lastUsedDate, ordinal 8, is the ninth and last parameter.
        String lastUsedDate = entity.getLastUsedDate();
        if (lastUsedDate != null) {
            stmt.bindString(9, lastUsedDate);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Card entity) {
        stmt.clearBindings();
 
        // This overload runs on a raw Android SQLiteStatement. Its indexes must match the overload
        // above, or the same Card would be stored differently depending on the statement type.
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(1, memberId);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(2, cardNo);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(3, cardType);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String expiryDate = entity.getExpiryDate();
        if (expiryDate != null) {
            stmt.bindString(5, expiryDate);
        }
 
        String defaultFlag = entity.getDefaultFlag();
        if (defaultFlag != null) {
            stmt.bindString(6, defaultFlag);
        }
 
        String hiddenFlag = entity.getHiddenFlag();
        if (hiddenFlag != null) {
            stmt.bindString(7, hiddenFlag);
        }
 
        String privilegeInfo = entity.getPrivilegeInfo();
        if (privilegeInfo != null) {
            stmt.bindString(8, privilegeInfo);
        }
 
        String lastUsedDate = entity.getLastUsedDate();
        if (lastUsedDate != null) {
            stmt.bindString(9, lastUsedDate);
        }
    }

    /**
     * Always null, since the key type is Void; the offset is unused.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Card readEntity(Cursor cursor, int offset) {
        // Reads nine consecutive columns from offset. With offset 0, memberId comes from column 0
        // and lastUsedDate from column 8; with offset 3, they come from columns 3 and 11.
        // Arguments go to the Card constructor by position.
        Card entity = new Card( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // memberId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // expiryDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // defaultFlag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hiddenFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // privilegeInfo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // lastUsedDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Card entity, int offset) {
        // Overwrites every field of the given Card, setting a field to null where its column is
        // NULL.
        entity.setMemberId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCardNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpiryDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDefaultFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHiddenFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrivilegeInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastUsedDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** The table has no key column, so nothing is written back after an insert. */
    @Override
    protected final Void updateKeyAfterInsert(Card entity, long rowId) {
        // rowId, the new row's SQLite row id, is ignored.
        return null;
    }
    
    /**
     * Returns null for every Card, as there is no key type.
     */
    @Override
    public Void getKey(Card entity) {
        return null;
    }
    
    /**
     * False for every Card, including one read from the table.
     */
    @Override
    public boolean hasKey(Card entity) {
        return false;
    }

    /**
     * True because Card has setters, which the three-argument readEntity needs to refill an
     * existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
