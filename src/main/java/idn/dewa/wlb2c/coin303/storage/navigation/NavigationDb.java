package idn.dewa.wlb2c.coin303.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

/**
 * The navigation table of coin303.db.
 */
public class NavigationDb {

    public static void onCreate(SQLiteDatabase db){
        String sql = "create table navigation (_id integer primary key autoincrement, title text, LinkURI text)";
        db.execSQL(sql);
    }

    /**
     * Drops the table and creates it again when newVersion is above oldVersion, so its rows are
     * lost.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion){
        if(newVersion > oldVersion){
            db.execSQL("drop table if exists navigation");
            onCreate(db);
        }
    }
}
