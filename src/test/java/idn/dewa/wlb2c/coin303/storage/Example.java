package idn.dewa.wlb2c.coin303.storage;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: Robolectric's application stands in for the app's Context, and the
 * library is used as an app would use it. Run it with: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        COINDB coindb = new COINDB(ctx);

        coindb.CreateNotifDb(ctx, "alice");
        coindb.InsertNotif(ctx, "alice", 1, "Welcome", "Hello Alice", "0", "", "msg-1");
        coindb.InsertNotif(ctx, "alice", 2, "Promo", "See the offer", "1", "https://example.org/promo", "msg-2");
        System.out.println("unread: " + coindb.CountNotif(ctx, "alice"));
        for (String[] row : coindb.readNotif(ctx, "alice", 10)) {
            System.out.println("notif " + String.join(" | ", row));
        }
        coindb.readednotif(ctx, "alice", 2);
        System.out.println("unread after reading 2: " + coindb.CountNotif(ctx, "alice"));

        coindb.insertData("m-1", "alice", "Inbox", "A message for Alice", "", "0", "", "info", "", "", "0",
                "2026-12-16 10:00");
        COINDB.getUser("Alice");
        Cursor c = coindb.getData();
        while (c.moveToNext()) {
            System.out.println("inbox " + c.getString(c.getColumnIndexOrThrow("title")) + ": "
                    + c.getString(c.getColumnIndexOrThrow("body")));
        }
        c.close();
    }
}
