/*
 * Opens the greenDAO database and, on a schema upgrade, adds the text columns that later entity
 * versions need to tables created by earlier ones. onUpgrade picks its starting step from
 * oldVersion alone and runs every step after it. An installed database therefore catches up no
 * matter how many versions it skipped.
 */
package com.ixbevan.ioi.lms.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // newVersion is only logged and passed to the super call; which steps run depends on
        // oldVersion alone.
        Log.d("DEBUG", "DB_OLD_VERSION : " + oldVersion +", DB_NEW_VERSION : " + newVersion);

        // Cases fall through on purpose: each older version applies every later migration step
        switch (oldVersion) {
            case 1:
                // Each ADD COLUMN gives existing rows the text 'DEFAULT_VAL' in the new column.
                // SQLite rejects adding a column that already exists, so each step must run at
                // most once per database.
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.AdvertisementCategoryID
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.Company
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.MerchantImage
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.MerchantName
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");

                db.execSQL("ALTER TABLE " + "AllAdvertisement" + " ADD COLUMN " + AllAdvertisementDao.Properties.AdvertisementCategoryID
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "AllAdvertisement" + " ADD COLUMN " + AllAdvertisementDao.Properties.Company
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "AllAdvertisement" + " ADD COLUMN " + AllAdvertisementDao.Properties.MerchantImage
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "AllAdvertisement" + " ADD COLUMN " + AllAdvertisementDao.Properties.MerchantName
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
            case 2:
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.AdvertisementImage2
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.HighlightIndicator
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.OnlineIndicator
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.OnlineURL
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");

            // Version 3 needs no change of its own; a database at version 3 gets only the two
            // Notification columns below and the final HighlightGroup column.
            case 3:

            case 4:
                db.execSQL("ALTER TABLE " + "Notification" + " ADD COLUMN " + NotificationDao.Properties.NotificationAction
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                db.execSQL("ALTER TABLE " + "Notification" + " ADD COLUMN " + NotificationDao.Properties.NotificationURL
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
                // Leaving the switch here, rather than returning, is what lets versions 1 to 4
                // reach the HighlightGroup step after it.
                break;

            default:
                // Any oldVersion outside 1 to 4 skips every step, HighlightGroup included.
                return;
        }
        // Example: from version 2 this runs four Advertisement columns, then two Notification
        // columns, then this one, seven statements in all; from version 1 it runs fifteen.
        db.execSQL("ALTER TABLE " + "Advertisement" + " ADD COLUMN " + AdvertisementDao.Properties.HighlightGroup
                        .columnName + " " + "TEXT" + " DEFAULT 'DEFAULT_VAL'");
    }
}
