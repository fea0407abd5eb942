package idn.dewa.wlb2c.coin303.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class COINDBTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final COINDB coindb = new COINDB(ctx);

    /** Stores notifications 1..n in notif_alice, each with its own messageID. */
    private void aliceWith(int n) throws Exception {
        coindb.CreateNotifDb(ctx, "alice");
        for (int id = 1; id <= n; id++) {
            coindb.InsertNotif(ctx, "alice", id, "title" + id, "content" + id, "1", "app://" + id, "msg" + id);
        }
    }

    private long inbox(String target, String title, String date) {
        return coindb.insertData("m-" + title, target, title, "body of " + title, "<p>" + title + "</p>", "0", "",
                "info", "img/" + title + ".png", "note", "0", date);
    }

    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    private static List<String> ids(List<String[]> rows) {
        List<String> ids = new ArrayList<>();
        for (String[] row : rows) {
            ids.add(row[0]);
        }
        return ids;
    }

    @Test
    public void notifTableRefusesARepeatedMessageIdOrId() throws Exception {
        aliceWith(2);
        coindb.CreateNotifDb(ctx, "alice");
        try {
            coindb.InsertNotif(ctx, "alice", 3, "t", "c", "0", "", "msg1");
            fail("repeated messageID stored");
        } catch (android.database.SQLException expected) {
        }
        try {
            coindb.InsertNotif(ctx, "alice", 2, "t", "c", "0", "", "msg3");
            fail("repeated id stored");
        } catch (android.database.SQLException expected) {
        }
        assertEquals(2, coindb.CountAllNotif(ctx, "alice"));
        assertTrue(ctx.getDatabasePath(COINDB.DATABASE_NAME).exists());
    }

    @Test
    public void countsUnreadAllEmptyAndHighestId() throws Exception {
        coindb.CreateNotifDb(ctx, "alice");
        assertTrue(coindb.isNotifEmpty(ctx, "alice"));
        assertEquals(0, coindb.getlastidnotif(ctx, "alice"));

        aliceWith(3);
        coindb.readednotif(ctx, "alice", 2);
        assertEquals(2, coindb.CountNotif(ctx, "alice"));
        assertEquals(3, coindb.CountAllNotif(ctx, "alice"));
        assertFalse(coindb.isNotifEmpty(ctx, "alice"));
        assertEquals(3, coindb.getlastidnotif(ctx, "alice"));
    }

    @Test
    public void listsNewestFirstAndPagesByRowOffset() throws Exception {
        aliceWith(5);
        List<String[]> first = coindb.readNotif(ctx, "alice", 2);
        assertEquals(List.of("5", "4"), ids(first));
        String[] row = first.get(0);
        assertEquals("title5", row[1]);
        assertEquals("content5", row[2]);
        assertEquals("1", row[3]);
        assertEquals("app://5", row[4]);
        assertEquals("0", row[5]);
        assertNotNull(row[6]);

        assertEquals(List.of("3", "2"), ids(coindb.nextNotif(ctx, "alice", 2, 2)));
        assertEquals(List.of("1"), ids(coindb.nextNotif(ctx, "alice", 2, 4)));
    }

    @Test
    public void opensOneNotifAndMarksItRead() throws Exception {
        aliceWith(2);
        assertArrayEquals(new String[]{"title2", "content2", "1", "app://2"}, coindb.loadnotif(ctx, "alice", 2));
        coindb.readednotif(ctx, "alice", 2);
        List<String[]> rows = coindb.readNotif(ctx, "alice", 10);
        assertEquals("1", rows.get(0)[5]);
        assertEquals("0", rows.get(1)[5]);
    }

    @Test
    public void inboxListsTheCurrentUserAndEmptyTargetsNewestDateFirst() {
        inbox("bob", "old", "2026-12-01 08:00");
        inbox("", "everyone", "2026-12-02 08:00");
        inbox("carol", "other", "2026-12-03 08:00");
        inbox("bob", "new", "2026-12-04 08:00");
        COINDB.getUser("Bob");
        assertEquals(List.of("new", "everyone", "old"), column(coindb.getData(), "title"));
    }

    @Test
    public void opensOneInboxNotificationAsRowAndAsValues() {
        inbox("bob", "first", "2026-12-01 08:00");
        long id = inbox("bob", "second", "2026-12-02 08:00");
        assertEquals(List.of("second"), column(coindb.loadnotification(id), "title"));

        ContentValues values = coindb.get(id);
        assertEquals(Long.valueOf(id), values.getAsLong("id"));
        assertEquals("second", values.getAsString("title"));
        assertEquals("body of second", values.getAsString("message"));
        assertEquals("img/second.png", values.getAsString("imageurl"));
        assertEquals("2026-12-02 08:00", values.getAsString("date"));

        assertEquals(0, coindb.get(id + 10).size());
    }

    @Test
    public void marksInboxNotificationsReadOneOrAll() {
        long first = inbox("bob", "first", "2026-12-01 08:00");
        long second = inbox("carol", "second", "2026-12-02 08:00");
        assertEquals(1, coindb.readnotification(first, "1"));
        assertEquals(List.of("1"), column(coindb.loadnotification(first), "isRead"));
        assertEquals(List.of("0"), column(coindb.loadnotification(second), "isRead"));

        assertEquals(2, coindb.readallnotification("1"));
        assertEquals(List.of("1"), column(coindb.loadnotification(second), "isRead"));
    }

    @Test
    public void removesInboxNotificationsOneOrAllAndKeepsTheRest() {
        long first = inbox("", "first", "2026-12-01 08:00");
        inbox("", "second", "2026-12-02 08:00");
        inbox("", "third", "2026-12-03 08:00");
        coindb.insertCount(1, "bob");
        coindb.insertUser("bob");
        coindb.insertFingerprint("bob", "pw", "1", "phone");
        COINDB.getUser("bob");

        coindb.delete(first);
        assertEquals(List.of("third", "second"), column(coindb.getData(), "title"));
        coindb.deleteAll();
        assertEquals(0, column(coindb.getData(), "title").size());
        assertEquals(1, column(coindb.getCount(), "count").size());
        assertEquals(1, column(coindb.getAllUser(), "username").size());
        assertEquals(1, column(coindb.getUserFingerPrint("bob"), "status").size());
    }

    @Test
    public void keepsAnUnreadCountPerLowercasedUserAndForTheEmptyUser() {
        long bob = coindb.insertCount(3, "Bob");
        coindb.insertCount(7, "");
        COINDB.getUser("BOB");
        assertEquals(List.of("3"), column(coindb.getCount(), "count"));
        assertEquals(List.of("7"), column(coindb.getCountNull(), "count"));

        assertEquals(1, coindb.updateCount(bob, 5, "BoB"));
        assertEquals(0, coindb.updateCount(bob, 9, "carol"));
        assertEquals(List.of("5"), column(coindb.getCount(), "count"));
    }

    @Test
    public void keepsUsersAndFindsTheCurrentOne() {
        coindb.insertUser("Bob");
        coindb.insertUser("Carol");
        COINDB.getUser("CAROL");
        assertEquals(List.of("carol"), column(coindb.getUser(), "username"));
        assertEquals(List.of("bob", "carol"), column(coindb.getAllUser(), "username"));
    }

    @Test
    public void keepsAFingerprintRecordPerUserAndSwitchesItsStatus() {
        long id = coindb.insertFingerprint("Bob", "secret", "0", "phone");
        assertEquals(List.of("bob"), column(coindb.getUserFingerPrint("BOB"), "username"));

        assertEquals(1, coindb.updateFingerprint((int) id, "bob", "1"));
        assertEquals(0, coindb.updateFingerprint((int) id, "carol", "0"));
        assertEquals(List.of("1"), column(coindb.getUserFingerPrint("bob"), "status"));
    }

    @Test
    public void opensNotificationDbAndClosesIt() {
        coindb.openDatabase();
        assertTrue(ctx.getDatabasePath("notification.db").exists());
        assertTrue(coindb.dbase.isOpen());
        coindb.close();
        assertFalse(coindb.dbase.isOpen());
    }
}
