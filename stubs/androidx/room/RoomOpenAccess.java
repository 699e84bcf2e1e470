// Stands in for the part of Room's generated _Impl code that records an opened database on its
// RoomDatabase (onOpen: mDatabase, internalInitInvalidationTracker, the callbacks). Those members are
// protected; this class sits in Room's package so the app's open delegate can reach them.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

public final class RoomOpenAccess {
    private RoomOpenAccess() {
    }

    public static void opened(RoomDatabase database, SupportSQLiteDatabase db) {
        database.mDatabase = db;
        database.internalInitInvalidationTracker(db);
        List<? extends RoomDatabase.Callback> callbacks = database.mCallbacks;
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onOpen(db);
            }
        }
    }

    public static void created(RoomDatabase database, SupportSQLiteDatabase db) {
        List<? extends RoomDatabase.Callback> callbacks = database.mCallbacks;
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onCreate(db);
            }
        }
    }
}
