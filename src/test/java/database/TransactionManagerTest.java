/*
 * Robolectric tests of TransactionManager over two in-memory SQLite databases. Each insert call
 * registers a database, writes one row into its log table and marks the manager dirty. The tests
 * then end the transactions and count the surviving rows to see whether the writes were committed
 * or rolled back.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionManagerTest {

    static SQLiteDatabase open() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE log (v TEXT)");
        return db;
    }

    static void insert(TransactionManager manager, SQLiteDatabase db, String name) {
        manager.addDatabase(db, name);
        // This registers the same database under the same name a second time; both tests expect a
        // single endTransactions call to leave it outside any transaction anyway.
        manager.addDatabase(db, name);
        db.execSQL("INSERT INTO log (v) VALUES (?)", new Object[]{name});
        manager.markDirty();
    }

    static long rows(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, "log");
    }

    @Test
    public void endsTransactionsOnEveryDatabase() {
        SQLiteDatabase a = open(), b = open();
        TransactionManager manager = new TransactionManager(false);
        insert(manager, a, "a");
        insert(manager, b, "b");
        manager.markSuccessful(false);
        manager.endTransactions(false);
        assertFalse(a.inTransaction() || b.inTransaction() || manager.isDirty());
        // One committed row per database gives 1 + 1 = 2.
        assertEquals(2, rows(a) + rows(b));
    }

    @Test
    public void exclusiveManagerEndsOnlyWhenForcedAndRollsBackUnmarked() {
        SQLiteDatabase a = open(), b = open();
        TransactionManager manager = new TransactionManager(true);
        insert(manager, a, "a");
        insert(manager, b, "b");
        manager.markSuccessful(false);
        manager.endTransactions(false);
        assertTrue(a.inTransaction() && b.inTransaction() && manager.hasDatabase("b"));
        manager.endTransactions(true);
        assertFalse(a.inTransaction() || b.inTransaction() || manager.hasDatabase("b"));
        // Zero rows means the forced end rolled both inserts back, even though
        // markSuccessful(false) ran before the unforced end.
        assertEquals(0, rows(a) + rows(b));
    }
}
