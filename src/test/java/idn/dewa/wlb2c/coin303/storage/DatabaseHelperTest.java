package idn.dewa.wlb2c.coin303.storage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static int rows(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void opensCoin303AndUpgradesOnlyToANewerVersion() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals("coin303.db", new java.io.File(db.getPath()).getName());
        String tables = "select name from sqlite_master where type = 'table' and name in ('notification', 'navigation')";
        assertEquals(2, rows(db, tables));

        db.execSQL("insert into navigation (title, LinkURI) values ('home', 'app://home')");
        db.execSQL("insert into notification (title, body) values ('hi', 'there')");
        helper.onUpgrade(db, 1, 1);
        assertEquals(1, rows(db, "select * from navigation"));
        assertEquals(1, rows(db, "select * from notification"));

        helper.onUpgrade(db, 1, 2);
        assertEquals(2, rows(db, tables));
        assertEquals(0, rows(db, "select * from navigation"));
        assertEquals(0, rows(db, "select * from notification"));
        helper.close();
    }
}
