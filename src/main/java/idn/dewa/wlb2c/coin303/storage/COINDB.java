/*
 * Stores app notifications, per-user counts, known usernames and fingerprint login records in two
 * separate SQLite files. Methods that take a Context and a table suffix open COINDB-1.db directly,
 * work on a `notif_<suffix>` table made by CreateNotifDb, and close the handle before returning,
 * so each call stands alone. The other methods go through the nested open helper on
 * notification.db, whose onCreate builds the notification, count, user and fingerprint tables on
 * first access. Writes close that database afterwards, while methods returning a Cursor leave it
 * open for the caller. The static userid, set through the static getUser(String), filters getData,
 * getCount and getUser().
 */
package idn.dewa.wlb2c.coin303.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class COINDB {

    public static final int DATABASE_VERSION = 0;
    public static final String DATABASE_NAME = "COINDB-1.db";
    /**
     * Handle for COINDB-1.db, reassigned by each Context-taking method and closed before that
     * method returns.
     */
    private SQLiteDatabase db;
    private SQLiteOpenHelper _openHelper;
    /**
     * Lower-cased name shared by all instances and bound into the getData, getCount and getUser()
     * queries; while it is unset, String.valueOf binds the text "null".
     */
    static String userid;
    /**
     * Handle for notification.db opened by openDatabase and released by close; onCreate also
     * stores the handle it was given.
     */
    SQLiteDatabase dbase;
    /**
     * Only builds the helper; notification.db is created or opened lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public COINDB(Context context){
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }
    /**
     * Open helper for notification.db at version 1; onUpgrade does nothing, so raising the version
     * leaves the schema as it is.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
        SimpleSQLiteOpenHelper(Context context) {
            super(context, "notification.db", null, 1);
        }
        @Override
        public void onCreate(SQLiteDatabase db){
            // Every column apart from _id is text, including isRead and date, so the date ORDER BY
            // in getData compares strings character by character.
            String sql = "create table notification (_id integer primary key autoincrement,"
                    + " messageId text,"
                    + " target text,"
                    + " title text," + " body text," + " webbody text," + " isLink text," + " LinkURI text," + " type text," + " imgntf text,"
                    + " NotifMessage text," + " isRead text," + " date text)";
            db.execSQL(sql);
            // Holds one count per user, matched on the lower-cased name that insertCount and
            // updateCount store.
            String sql2 = "create table count (_id integer primary key autoincrement, count integer, user text)";
            db.execSQL(sql2);
            String sql3 = "create table user (_id integer primary key autoincrement, username text)";
            db.execSQL(sql3);
            // Fingerprint records are looked up by lower-cased username; password, status and
            // device are stored as given.
            String sql4 = "create table fingerprint (_id integer primary key autoincrement,"
                    + " username text,"
                    + " password text,"
                    + " status text,"
                    + " device text)";
            db.execSQL(sql4);
            dbase = db;

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

        }

    }

    /**
     * Must run before close(), which uses the handle stored here.
     */
    public void openDatabase(){
        dbase = _openHelper.getWritableDatabase();

    }

    public void close(){
        dbase.close();
    }


    /**
     * The table name is `notif_` plus t, so each suffix gets its own table, and IF NOT EXISTS
     * makes repeat calls harmless. It must run before any other notif_ method for the same suffix,
     * since those query the table without creating it.
     */
    public void CreateNotifDb(Context ctx, String t){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // messageID is unique, so inserting a repeated message ID fails; id is the primary key and
        // is supplied by the caller; date is filled with the current time when a row is inserted.
        String notifQ = "CREATE TABLE IF NOT EXISTS `notif_"+t+"` (" +
                "`id` int(255), " +
                "`messageID` VARCHAR(255) not null unique ," +
                "`title` VARCHAR(255)," +
                "`content` longtext," +
                "`isLink` int(2)," +
                "`LinkURI` longtext, " +
                "`is_read` int(2)," +
                "`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                "PRIMARY KEY (`id`)" +
                ");";
        db.execSQL(notifQ);
        db.close();
    }

    /**
     * Counts rows whose is_read is still 0; readednotif sets it to 1, and InsertNotif always
     * writes 0.
     */
    public int CountNotif(Context ctx, String mytable){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String q = "SELECT count(*) FROM `notif_"+mytable+"` WHERE `is_read` = '0'";
        Cursor c = db.rawQuery(q, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        db.close();
        return count;
    }
    /**
     * Same count without the read filter; WHERE 1 matches every row.
     */
    public int CountAllNotif(Context ctx, String mytable){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String q = "SELECT count(*) FROM `notif_"+mytable+"` WHERE 1";
        Cursor c = db.rawQuery(q, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        db.close();
        return count;
    }

    /**
     * True only when the table has no rows at all.
     */
    public boolean isNotifEmpty(Context ctx, String mytable){
        boolean result;
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String q = "SELECT count(*) FROM `notif_"+mytable+"`";
        Cursor c = db.rawQuery(q, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        db.close();
        if(count >0){
            result = false;
        }else{
            result = true;
        }
        return result;
    }

    /**
     * Returns the highest id in the table, or 0 when it is empty; the count query runs first so
     * the id query only runs when a row exists. Example: rows with ids 3, 7 and 5 give 7.
     */
    public int getlastidnotif(Context ctx, String mytable){        int result = 0;
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String q = "SELECT count(*) FROM `notif_"+mytable+"`";
        Cursor c = db.rawQuery(q, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        if(count>0){
            String q1 = "SELECT `id` FROM `notif_"+mytable+"` WHERE 1 ORDER BY `id` DESC LIMIT 1;";
            Cursor c1 = db.rawQuery(q1, null);
            c1.moveToFirst();
            if(c1 == null){
                result = 0;
            }else{
                result = c1.getInt(0);
            }
            c1.close();
        }
        db.close();

        return result;
    }

    public void InsertNotif(Context ctx, String mytable, int rowid, String title, String content, String isLink, String LinkURI, String notif_id) throws Exception {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // is_read is fixed at '0', so every new row counts as unread in CountNotif.
        String query = "INSERT INTO `notif_"+mytable+"` (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)";
        // values are bound so quotes in the text cannot break the statement
        db.execSQL(query, new Object[]{
                String.valueOf(rowid),
                String.valueOf(title),
                String.valueOf(content),
                String.valueOf(isLink),
                String.valueOf(LinkURI),
                String.valueOf(notif_id)
        });
        db.close();
    }

    /**
     * Returns a newest-first page of at most getlimit rows. The column indexes follow the CREATE
     * order in CreateNotifDb, and index 1 (messageID) is skipped, so each String[] holds id,
     * title, content, isLink, LinkURI, is_read and date.
     */
    public List<String[]> readNotif(Context ctx, String mytable, int getlimit){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // LIMIT 0,n skips nothing and takes n rows; with getlimit 10 the ten highest ids come
        // back.
        String q = "SELECT * FROM `notif_"+mytable+"` WHERE 1 ORDER BY `id` DESC LIMIT 0,"+getlimit+";";
        Cursor c;
        c = db.rawQuery(q, null);
        List<String[]> list = new ArrayList<>();
        c.moveToFirst();
        while(!c.isAfterLast()){
            int id = c.getInt(0);
            String title = c.getString(2);
            String message = c.getString(3);
            int isLink = c.getInt(4);
            String LinkURI = c.getString(5);
            int isread = c.getInt(6);
            String date = c.getString(7);

            String[] row = new String[]{
                Integer.toString(id), //[0]
                    title,  //[1]
                    message,  //[2]
                    Integer.toString(isLink),  //[3]
                    LinkURI, //[4]
                    Integer.toString(isread),  //[5]
                    date  //[6]
            };
            list.add(row);
            c.moveToNext();
        }
        c.close();
        db.close();
        return list;
    }
    /**
     * lastid is used as an offset into the newest-first order, not as a row id: lastid 10 with
     * load 5 returns the 11th to 15th newest rows, in the same array layout as readNotif.
     */
    public List<String[]> nextNotif(Context ctx, String mytable, int load, int lastid){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor c;
        String q = "SELECT * FROM `notif_"+mytable+"` WHERE 1 ORDER BY `id` DESC LIMIT "+lastid+","+load+";";
        Log.d("MIME",q);
        c = db.rawQuery(q, null);
        List<String[]> list = new ArrayList<>();
        c.moveToFirst();
        while(!c.isAfterLast()){
            int id = c.getInt(0);
            String title = c.getString(2);
            String message = c.getString(3);
            int isLink = c.getInt(4);
            String LinkURI = c.getString(5);
            int isread = c.getInt(6);
            String date = c.getString(7);

            String[] row = new String[]{
                    Integer.toString(id), //[0]
                    title,  //[1]
                    message,  //[2]
                    Integer.toString(isLink),  //[3]
                    LinkURI, //[4]
                    Integer.toString(isread),  //[5]
                    date  //[6]
            };
            list.add(row);
            c.moveToNext();
        }
        c.close();
        db.close();
        return list;
    }
    /**
     * Precondition: a row with this id exists, because the getters read the first row without
     * checking the result of moveToFirst. isLink is read as a string, so the int column comes back
     * as its digits, for example "1". Returns {title, content, isLink, LinkURI}.
     */
    public String[] loadnotif(Context ctx, String mytable, int id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String q = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM `notif_"+mytable+"` WHERE `id` = "+id;
        Cursor c = db.rawQuery(q, null);
        c.moveToFirst();
        String title = c.getString(0);
        String content = c.getString(1);
        String isLink = c.getString(2);
        String LinkURI = c.getString(3);
        String[] data = new String[]{title,content,isLink,LinkURI};
        c.close();
        db.close();
        return data;
    }
    /**
     * Marks one row as read, which lowers CountNotif's result by one if the row was unread.
     */
    public void readednotif(Context ctx, String mytable, int id){
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String q = "UPDATE `notif_"+mytable+"` SET `is_read` = '1' WHERE `id` = "+id;
        db.execSQL(q);
        db.close();
    }

    /**
     * Returns notifications addressed to the current userid plus broadcasts with an empty target,
     * latest date first; the caller must close the cursor.
     */
    public Cursor  getData(){
        SQLiteDatabase db = this._openHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
            String sql = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
            Log.e("userrrr",userid);
            return db.rawQuery(sql, new String[]{ String.valueOf(userid) });

    }

    /**
     * Returns the count rows for the current userid; getCountNull selects the rows stored with an
     * empty user instead.
     */
    public Cursor getCount(){
        SQLiteDatabase db = this._openHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        String sql = "SELECT * FROM count WHERE user = ?";
        return db.rawQuery(sql, new String[]{ String.valueOf(userid) });

    }

    public Cursor getCountNull(){
        SQLiteDatabase db = this._openHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        // An empty name stays empty after insertCount lower-cases it, so such rows match here.
        String sql = "SELECT * FROM count WHERE user = ''" ;
        return db.rawQuery(sql, null);

    }

    /**
     * Finds the current userid in the user table. Both insertUser and getUser(String) lower-case
     * names, so the match ignores the case the caller used.
     */
    public Cursor getUser(){
        SQLiteDatabase db = this._openHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        String sql =  "SELECT * FROM user WHERE username = ?";
        return db.rawQuery(sql, new String[]{ String.valueOf(userid) });

    }


    public Cursor getAllUser(){
        SQLiteDatabase db = this._openHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        String sql =  "SELECT * FROM user";
        return db.rawQuery(sql, null);

    }

    /**
     * Copies one notification into ContentValues under renamed keys (body as message, imgntf as
     * imageurl); an unknown id yields empty values, not null.
     */
    public ContentValues get(long id){
        SQLiteDatabase db = this._openHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        ContentValues values = new ContentValues();
        String sql = "select _id, title, body, imgntf, date" +
                " from notification where _id = ?";

        String args[] = new String[]{ String.valueOf(id) };
        Cursor c = db.rawQuery(sql, args);
        if(c.moveToNext()){
            values.put("id", c.getLong(0));
            values.put("title", c.getString(1));
            values.put("message", c.getString(2));
            values.put("imageurl", c.getString(3));
            values.put("date", c.getString(4));
        }
        c.close();
        db.close();
        return values;
    }


    /**
     * The username is lower-cased to match how insertFingerprint stores it.
     */
    public Cursor getUserFingerPrint(String username){
        SQLiteDatabase db = this._openHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        String sql = "SELECT * FROM fingerprint WHERE username=?";
        return db.rawQuery(sql, new String[]{ username.toLowerCase() });
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure, or 0 when no
     * database handle was obtained.
     */
    public long insertFingerprint(String username, String password, String status, String device){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);
        long id = db.insert("fingerprint", null, values);
        db.close();
        return id;
    }

    /**
     * Changes only status, and only on the row where both _id and the lower-cased username match;
     * returns the number of rows changed, 0 when the pair does not match.
     */
    public long updateFingerprint(int id, String username, String status){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }

        ContentValues values = new ContentValues();
        Log.e("status",status);
        values.put("status", status);
        long changed = db.update("fingerprint", values, "_id="+id+" AND username=?", new String[]{ username.toLowerCase() });
        db.close();
        return changed;
    }

    public long insertData( String messageId, String target, String title, String body,String webbody, String isLink, String LinkURI, String type, String imgNtf, String NotifMessage, String isRead, String date){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }
        ContentValues values = new ContentValues();

        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        // The key imgNtf differs from the column imgntf only in case; SQLite column names ignore
        // case, so the value lands in that column.
        values.put("imgNtf", imgNtf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);
        long id = db.insert("notification", null, values);
        db.close();
        return id;
    }


    /**
     * Adds a row for the lower-cased user and returns its id; it does not look for an existing row
     * first.
     */
    public long insertCount(Integer count, String user){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }
        ContentValues values = new ContentValues();

        values.put("count", count);
        values.put("user", user.toLowerCase());

        long id = db.insert("count", null, values);
        db.close();
        return id;
    }

    public long insertUser(String user){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("username", user.toLowerCase());

        long id = db.insert("user", null, values);
        Log.e("userid", String.valueOf(id));
        db.close();
        return id;
    }


    /**
     * Static setter: lower-cases user into the shared userid that getData, getCount and getUser()
     * read; a null user throws NullPointerException.
     */
    public static void getUser(String user){
        userid = user.toLowerCase();

    }

    /**
     * Rewrites count for the row matching both id and the lower-cased user; _id is written back
     * with its own value, so the key stays the same. Returns the rows changed.
     */
    public long updateCount(long id, long update, String user){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("_id", id);
        values.put("count", update);
        values.put("user", user.toLowerCase());

        long changed = db.update("count", values, "_id="+id+" AND user=?", new String[]{ user.toLowerCase() });

        db.close();
        return changed;
    }

    /**
     * _id is placed into the SQL as a quoted literal; the INTEGER key column converts text such as
     * '5' to a number, so it matches _id 5.
     */
    public Cursor loadnotification(long _id){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return null;
        }

        String sql = "SELECT * FROM notification WHERE _id = '"+_id+"'";
        return db.rawQuery(sql, null);
    }


    /**
     * Sets isRead on one notification and returns the rows changed, 0 or 1.
     */
    public long readnotification(long _id, String isRead){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("isRead", isRead);

        String where = "_id = ?";
        String[] whereArgs = new String[]{ String.valueOf(_id) };
        long changed = db.update("notification" , values, where, whereArgs);

        db.close();
        return changed;
    }

    /**
     * A null where clause updates every notification, whatever its target.
     */
    public long readallnotification(String isRead){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("isRead", isRead);

        long changed = db.update("notification" , values, null, null);

        db.close();
        return changed;
    }




    /**
     * Deletes by _id; nothing happens when no row has that id.
     */
    public void delete(long id){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return;
        }
        String where = "_id = ?";
        String[] whereArgs = new String[]{ String.valueOf(id) };
        db.delete("notification", where, whereArgs);

        db.close();
    }

    /**
     * Empties the notification table; the count, user and fingerprint tables keep their rows.
     */
    public void deleteAll(){
        SQLiteDatabase db = this._openHelper.getWritableDatabase();
        if(db == null){
            return;
        }
        db.delete("notification",null, null);

        db.close();
    }
}
