/*
 * Tracks one open SQLite transaction per database name and marks or ends them together.
 * addDatabase begins a transaction the first time a name is seen. markSuccessful and
 * endTransactions then walk every tracked database. When exclusive is set, both methods act only
 * if forced.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionManager {

    public final boolean exclusive;
    public final List<SQLiteDatabase> transactions;
    public final Map<String, SQLiteDatabase> databasesByName;
    /**
     * dirty is only a flag: markDirty sets it, endTransactions resets it, and isDirty reads it.
     */
    public boolean dirty;
    public boolean releaseLocked;

    public TransactionManager(boolean exclusive) {
        this.exclusive = exclusive;
        transactions = new ArrayList<>();
        databasesByName = new HashMap<>();
        dirty = false;
    }

    public SQLiteDatabase getDatabase(String name) {
        return databasesByName.get(name);

    }

    public boolean hasDatabase(String name) {
        return databasesByName.containsKey(name);
    }

    public void addDatabase(SQLiteDatabase db,String name) {
        if (!hasDatabase(name)) {
            // Inserting at index 0 makes later loops visit databases newest first, so transactions
            // end in the reverse order from how they began.
            transactions.add(0, db);
            databasesByName.put(name, db);
            db.beginTransaction();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void markLockedElsewhere() {
        releaseLocked = true;
    }

    public void endTransactions(boolean force) {
        if (exclusive && !force) {
            return;
        }
        for (SQLiteDatabase transaction : transactions) {
            // Once releaseLocked is set, a database not locked by the calling thread is not ended,
            // yet it is still cleared from the lists below.
            if (releaseLocked && !transaction.isDbLockedByCurrentThread()) {
                continue;
            }
            transaction.endTransaction();
        }
        transactions.clear();
        databasesByName.clear();
        dirty =false;
    }

    public void markSuccessful(boolean force) {
        if (exclusive && !force) {
            return;
        }
        for (SQLiteDatabase transaction : transactions) {
            transaction.setTransactionSuccessful();
        }
    }

}
