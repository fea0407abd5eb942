/*
 * Opens coin303.db at version 1 and passes schema work to NotificationDb and NavigationDb. A new
 * file gets each one's onCreate. A version change passes the old and new numbers to each one's
 * onUpdate, notification first.
 */
package idn.dewa.wlb2c.coin303.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.coin303.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.coin303.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "coin303.db";

    public DatabaseHelper(Context ctx){
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);

    }
}
