package idn.dewa.wlb2c.coin303.storage.notification;

import android.database.sqlite.SQLiteDatabase;

/**
 * The notification table of coin303.db, with the same columns as COINDB's notification table.
 */
public class NotificationDb {

    public static void onCreate(SQLiteDatabase db){
        String sql = "create table notification (_id integer primary key autoincrement,"
                + " messageId text,"
                + " target text,"
                + " title text," + " body text," + " webbody text," + " isLink text," + " LinkURI text," + " type text," + " imgntf text,"
                + " NotifMessage text," + " isRead text," + " date text)";
        db.execSQL(sql);
    }

    /**
     * Drops the table and creates it again when newVersion is above oldVersion, so its rows are
     * lost.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion){
        if(newVersion > oldVersion){
            db.execSQL("drop table if exists notification");
            onCreate(db);
        }
    }
}
