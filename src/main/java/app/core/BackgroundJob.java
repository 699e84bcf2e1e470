/*
 * Runs one of many small background jobs picked by the integer kind, with a target and a payload
 * whose types depend on that kind. call() is the Callable entry point: it switches on kind and
 * either does the work inline or forwards to startCollection, dispatch, queryList, writeAll or
 * insertAndGetId, which switch on kind again. Most database jobs open a Room transaction on the
 * target's database, mark it successful only after the read or write finishes, and end it in
 * finally. Each helper's default branch casts target and payload for the one remaining kind, so it
 * relies on call() having routed it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.tordevio.almetra.api.model.ChatRole;
import com.google.android.gms.internal.ads.zzbyv;
import com.google.android.gms.measurement.internal.zzq;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import kotlin.Unit;

public final class BackgroundJob implements Callable {

    /**
     * The job's input (a query, entity, list, context or id string, depending on kind); not final,
     * and left null by the task-wrapping constructor.
     */
    public Object payload;
    /**
     * The object the job acts on, such as a store holding the database, a context or a crash
     * report task; each branch casts it to its own type.
     */
    public final Object target;

    // Selects which job call() runs
    public final int kind;

    /**
     * Takes payload first and target second, the reverse of the order in the kind-first
     * constructor below.
     */
    public BackgroundJob(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.payload = primary;
        this.target = secondary;
    }

    /**
     * Kind-first form: target comes before payload.
     */
    public BackgroundJob(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Wraps an async task as kind 0; payload stays null, and case 0 of call() never reads it.
     */
    public BackgroundJob(AsyncTaskBase task) {
        this.kind = 0;
        this.target = task;
    }

    // Deletes unsent crash reports, or grants data collection and continues with the pending task
    public final Task startCollection() {
        // Kind 15 reads payload as a Boolean: false wipes the stored crash data and returns a
        // finished task, while true clears the token holder and chains onto the pending task. Any
        // other kind sends the payload through the ReportSender target.
        switch (kind) {
            case 15: {
                boolean userChecked = (boolean) payload;
                Task result;
                if (!userChecked) {
                    Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE);
                    ReportTask reportTask = (ReportTask) target;
                    CrashReporter crashReporter = (CrashReporter) reportTask.crashReporter;

                    // First removes the files in the file store directory that pass
                    // SESSION_FILTER, then empties the session directories below.
                    File[] files = ((File) crashReporter.fileStore.directory).listFiles(CrashReporter.SESSION_FILTER);
                    for (File file : (List<File>) PathSet.asFileList(files)) {
                        file.delete();
                    }

                    PathSet paths = ((SessionPaths) ((CrashReporter) reportTask.crashReporter).pathsHolder.provider).paths;
                    // The open, closed and native session directories are emptied one after
                    // another before the metadata store is cleared.
                    SessionPaths.deleteFiles(PathSet.asFileList(((File) paths.openSessions).listFiles()));
                    SessionPaths.deleteFiles(PathSet.asFileList(((File) paths.closedSessions).listFiles()));
                    SessionPaths.deleteFiles(PathSet.asFileList(((File) paths.nativeSessions).listFiles()));

                    ((CrashReporter) reportTask.crashReporter).metaStore.clear(null);
                    // Returns an already-completed task with a null result, so no further work is
                    // scheduled on this path.
                    result = Tasks.forResult(null);
                } else {
                    Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
                    boolean flag = (boolean) payload;
                    ReportTask reportTask = (ReportTask) target;
                    DataCollection dataCollection =
                            ((CrashReporter) reportTask.crashReporter).dataCollection;
                    if (!flag) {
                        dataCollection.getClass();
                        throw new IllegalStateException("An invalid data collection token was used.");
                    }

                    ((TokenHolder) dataCollection.tokenHelper).clear(null);
                    // The continuation runs on the crash reporter's executor, and the Holder it
                    // receives carries this job and that same executor.
                    Executor executor =
                            (Executor) ((CrashReporter) reportTask.crashReporter).executorHolder.executor;
                    result = ((Task) reportTask.task).continueWith(executor, new Holder(this, executor, 18));
                }
                return result;
            }
            default:
                return ReportSender.send((ReportSender) target, (ReportData) payload);
        }
    }

    // Runs the runnable, or records a session on the crash reporter
    public final void dispatch() {
        // Kind 14 runs the Runnable payload on the calling thread; any other kind, in practice 16,
        // records the payload string as a session on the CrashReporter target.
        switch (kind) {
            case 14:
                ((Runnable) payload).run();
                break;
            default:
                CrashReporter.recordSession((CrashReporter) target, (String) payload);
                break;
        }
    }

    // Reads messages, upserts a batch, or reads roles with their chat times
    public final AbstractList queryList() {
        // Kind 2 reads chat messages without a transaction, kind 5 upserts a batch and returns the
        // adapter's result, and the default (kind 6) reads roles together with their chat times
        // inside a transaction.
        switch (kind) {
            case 2: {
                Cursor cursor = DBUtil.query((RoomDatabase) ((ChatMessageStore) target).database, (RoomSQLiteQuery) payload, false, null);
                ArrayList result;
                try {
                    // Column indexes are looked up by name once, before the row loop.
                    int columnIndex = CursorUtil.getColumnIndex(cursor, "id");
                    int columnIndex2 = CursorUtil.getColumnIndex(cursor, "type");
                    int columnIndex3 = CursorUtil.getColumnIndex(cursor, "roleId");
                    int columnIndex4 = CursorUtil.getColumnIndex(cursor, "message");
                    int columnIndex5 = CursorUtil.getColumnIndex(cursor, "status");
                    int columnIndex6 = CursorUtil.getColumnIndex(cursor, "tabId");
                    int columnIndex7 = CursorUtil.getColumnIndex(cursor, "timestamp");
                    int columnIndex8 = CursorUtil.getColumnIndex(cursor, "error_type");
                    int columnIndex9 = CursorUtil.getColumnIndex(cursor, "like_status");
                    int columnIndex10 = CursorUtil.getColumnIndex(cursor, "image_paths");
                    ArrayList messages = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(columnIndex);
                        int typeOrdinal = cursor.getInt(columnIndex2);
                        ((MessageTypeHolder) ((ChatMessageStore) target).messageTypes).getClass();
                        // Enum columns hold ordinals, so an ordinal outside MessageType.values()
                        // throws ArrayIndexOutOfBoundsException; the same holds for status and
                        // like status below.
                        MessageType messageType = MessageType.values()[typeOrdinal];
                        int roleId = cursor.getInt(columnIndex3);
                        // A NULL message, like a NULL image_paths below, stays null and does not
                        // become an empty string.
                        String text = cursor.isNull(columnIndex4) ? null : cursor.getString(columnIndex4);
                        int statusOrdinal = cursor.getInt(columnIndex5);
                        ((StatusHolder) ((ChatMessageStore) target).statuses).getClass();
                        MessageStatus chatStatus = MessageStatus.values()[statusOrdinal];
                        int tabId = cursor.getInt(columnIndex6);
                        long timestamp = cursor.getLong(columnIndex7);
                        int errorType = cursor.getInt(columnIndex8);
                        int likeStatusOrdinal = cursor.getInt(columnIndex9);
                        ((LikeStatusHolder) ((ChatMessageStore) target).likeStatuses).getClass();
                        LikeStatus likeStatus = LikeStatus.values()[likeStatusOrdinal];
                        String imagePaths = cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10);
                        messages.add(new ChatMessage(id, messageType, roleId, text, chatStatus, tabId, timestamp, errorType, likeStatus, imagePaths));
                    }
                    result = messages;
                } finally {
                    // The cursor is closed and the query released even when mapping a row throws.
                    cursor.close();
                    ((RoomSQLiteQuery) payload).release();
                }
                return result;
            }
            case 5: {
                ResourceHolder holder = (ResourceHolder) target;
                ((RoomDatabase) holder.first).beginTransaction();
                UpsertResult ids;
                try {
                    // If the upsert throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls the whole batch back.
                    ids = ((EntityInsertAdapter) ((ResourceHolder) target).second)
                            .upsertAll((List) (List) payload);
                    ((RoomDatabase) ((ResourceHolder) target).first)
                            .setTransactionSuccessful();
                } finally {
                    ((RoomDatabase) holder.first).endTransaction();
                }
                return ids;
            }
            default: {
                ResourceHolder holder = (ResourceHolder) target;
                ((RoomDatabase) holder.first).beginTransaction();
                ArrayList result;
                try {
                    // The query and the role lookup both run inside the one transaction opened
                    // above.
                    Cursor cursor =
                            DBUtil.query(
                                    (RoomDatabase) ((ResourceHolder) target).first,
                                    (RoomSQLiteQuery) payload,
                                    true, null);
                    try {
                        int columnIndex = CursorUtil.getColumnIndex(cursor, "id");
                        int columnIndex2 = CursorUtil.getColumnIndex(cursor, "roleId");
                        int columnIndex3 = CursorUtil.getColumnIndex(cursor, "lastChatTime");
                        int columnIndex4 = CursorUtil.getColumnIndex(cursor, "order");
                        LongKeyedMap map = new LongKeyedMap();
                        // The first pass stores each roleId as a map key with a null value, so
                        // duplicate ids collapse into one key.
                        while (cursor.moveToNext()) {
                            map.put(cursor.getLong(columnIndex2), null);
                        }
                        // Moves back before the first row so the second loop reads every row again
                        // from the start.
                        cursor.moveToPosition(-1);
                        ((ResourceHolder) target).fetchRolesById(map);
                        // Each row takes its ChatRole from the map by roleId. A key still mapped
                        // to null yields a RoleWithTime with a null role; for example, rows with
                        // roleIds 3, 3 and 7 give two map keys but three results.
                        ArrayList roleTimes = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(columnIndex);
                            int roleId = cursor.getInt(columnIndex2);
                            long lastChatTime = cursor.getLong(columnIndex3);
                            long order = cursor.getLong(columnIndex4);
                            RoleChatTime roleChatTime = new RoleChatTime(id, roleId, lastChatTime, order);
                            ChatRole chatRole = (ChatRole) map.get(cursor.getLong(columnIndex2), null);
                            roleTimes.add(new RoleWithTime(roleChatTime, chatRole));
                        }
                        result = roleTimes;
                        ((RoomDatabase) ((ResourceHolder) target).first)
                                .setTransactionSuccessful();
                    } finally {
                        cursor.close();
                        ((RoomSQLiteQuery) payload).release();
                    }
                } finally {
                    ((RoomDatabase) holder.first).endTransaction();
                }
                return result;
            }
        }
    }

    // Inserts a batch inside a transaction
    public final Unit writeAll() {
        // Kind 3 inserts through ChatRoleStore; other kinds go through ChatMessageStore. The return
        // sits inside try, so endTransaction still runs and commits only when
        // setTransactionSuccessful was reached.
        switch (kind) {
            // ChatRoleStore holds the database in primary and the insert adapter in secondary.
            case 3: {
                ChatRoleStore store = (ChatRoleStore) target;
                ((RoomDatabase) store.primary).beginTransaction();
                try {
                    ((EntityInsertAdapter) ((ChatRoleStore) target).secondary)
                            .insertAll((List) (List) payload);
                    ((RoomDatabase) ((ChatRoleStore) target).primary)
                            .setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ((RoomDatabase) store.primary).endTransaction();
                }
            }
            default: {
                ChatMessageStore syncResult = (ChatMessageStore) target;
                RoomDatabase database = syncResult.database;
                RoomDatabase database2 = syncResult.database;
                database.beginTransaction();
                try {
                    ((ChatMessageStore) target).insertAdapter.insertAll((List) (List) payload);
                    ((ChatMessageStore) target).database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database2.endTransaction();
                }
            }
        }
    }

    /** Callable entry point — dispatches by kind. */
    @Override
    public final Object call() {
        int currentKind = kind;

        // Stays null for kinds that only have side effects, such as 0, 14 and 16.
        Object result = null;

        switch (currentKind) {
            case 0: { // background work of the async task at low priority
                AsyncTaskBase task = (AsyncTaskBase) target;
                task.cancelled.set(true);
                try {
                    // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND.
                    android.os.Process.setThreadPriority(10);
                    AsyncTaskBase asyncTaskBase = (AsyncTaskBase) target;
                    asyncTaskBase.worker.flush();
                    Binder.flushPendingCommands();
                } catch (Throwable th) {
                    // On failure the failed flag is set and finish(null) runs in finally before
                    // the throwable propagates; on success finish(null) runs once below, so either
                    // way it is called once.
                    try {
                        ((AsyncTaskBase) target).failed.set(true);
                        throw th;
                    } finally {
                        task.finish(null);
                    }
                }
                task.finish(null);
                break;
            }
            case 1: { // single insert returning the row id
                result = insertAndGetId();
                break;
            }
            case 2: { // read messages
                result = queryList();
                break;
            }
            case 3: { // batch insert
                result = writeAll();
                break;
            }
            // Kind 4 takes insertAndGetId's default branch and inserts a ChatTab through a Holder
            // target.
            case 4: { // single insert returning the row id
                result = insertAndGetId();
                break;
            }
            // queryList's kind 5 branch returns the adapter's upsert result.
            case 5: { // batch upsert
                result = queryList();
                break;
            }
            case 6: { // read roles with their chat times
                result = queryList();
                break;
            }
            // Kind 7 takes writeAll's default branch and inserts ChatMessages through the
            // ChatMessageStore.
            case 7: { // batch insert
                result = writeAll();
                break;
            }
            case 8: { // user agent from SharedPreferences or WebSettings
                Context playServicesContext = (Context) payload;
                Context localContext = (Context) target;
                boolean persist = false;
                SharedPreferences sharedPreferences;
                // Preferences from a non-null payload context are only read; only the local-cache
                // path stores a newly fetched user agent.
                if (playServicesContext != null) {
                    AdLog.log("Attempting to read user agent from Google Play Services.");
                    sharedPreferences =
                            playServicesContext.getSharedPreferences("admob_user_agent", Context.MODE_PRIVATE);
                } else {
                    AdLog.log("Attempting to read user agent from local cache.");
                    sharedPreferences =
                            localContext.getSharedPreferences("admob_user_agent", Context.MODE_PRIVATE);
                    persist = true;
                }
                String userAgent = sharedPreferences.getString("user_agent", "");
                // An empty or missing value falls back to WebSettings. For example, with an empty
                // local cache the default user agent is fetched and stored, and the next call
                // reads it from preferences.
                if (TextUtils.isEmpty(userAgent)) {
                    AdLog.log("Reading user agent from WebSettings");
                    userAgent = WebSettings.getDefaultUserAgent(localContext);
                    if (persist) {
                        sharedPreferences.edit().putString("user_agent", userAgent).apply();
                        AdLog.log("Persisting user agent.");
                    }
                }
                result = userAgent;
                break;
            }
            case 9: { // configure WebSettings
                WebSettings settings = (WebSettings) payload;
                Context context = (Context) target;
                AdsConfig config = AdsGlobals.instance;
                // The web database sits under the app's database path, with database and DOM
                // storage both enabled.
                settings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setDisplayZoomControls(false);
                // Pinch zoom works while the on-screen zoom buttons stay hidden.
                settings.setBuiltInZoomControls(true);
                settings.setSupportZoom(true);
                BooleanFlag flag = Flags.TEXT_ZOOM;
                // Text zoom is fixed at 100 percent only when the flag is on; otherwise the
                // WebView default is kept.
                if ((Boolean) FlagSource.instance.provider.get(flag)) {
                    settings.setTextZoom(100);
                }
                settings.setAllowContentAccess(false);
                result = true;
                break;
            }
            case 10: { // click signals
                result = ((SignalsProvider) payload).getClickSignals((String) target);
                break;
            }
            case 11: { // signals for the request parcel
                SignalsGenerator generator = (SignalsGenerator) payload;
                zzbyv requestParcel = (zzbyv) target;
                result = generator.generateSignals(
                        generator.config,
                        requestParcel.d,
                        requestParcel.e,
                        requestParcel.i,
                        requestParcel.v);
                break;
            }
            case 12: { // value lookup in the measurement store
                SessionHolder holder = (SessionHolder) target;
                // init() is called before the provider field is read.
                holder.store.init();
                ValueProvider provider = holder.store.provider;
                MeasurementService.checkNotNull(provider);
                result = provider.resolve((String) payload);
                break;
            }
            case 13: { // app instance id, only with analytics storage consent
                MeasurementService service = (MeasurementService) target;
                String packageName = ((zzq) payload).d;
                Preconditions.checkNotEmpty(packageName);
                ConsentState consentSettings = service.lookupInstance(packageName);
                ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
                // Both the stored consent for the package and the consent built from the payload's
                // q0 must grant analytics storage; if either denies it, a warning is logged and
                // null is returned.
                if (!consentSettings.isGranted(analyticsStorage)
                        || !ConsentState.fromPolicy(100, ((zzq) payload).q0)
                                .isGranted(analyticsStorage)) {
                    service.getLogger().analyticsWarning.warn("Analytics storage consent denied. Returning null app instance id");
                    result = null;
                } else {
                    result = service.instanceFor((zzq) payload).getAppInstanceId();
                }
                break;
            }
            case 14: { // run the runnable
                dispatch();
                break;
            }
            case 15: { // delete or send crash reports
                result = startCollection();
                break;
            }
            case 16: { // record a session
                dispatch();
                break;
            }
            default: { // send a report
                result = startCollection();
                break;
            }
        }

        return result;
    }

    // Inserts a single row inside a transaction and returns its id
    public final Long insertAndGetId() {
        // Kind 1 inserts a ChatMessage through ChatMessageStore. The default inserts a ChatTab,
        // using the Holder target's payload as the database and aux as the adapter. Both return
        // the new row id.
        switch (kind) {
            case 1: {
                ChatMessageStore bundle = (ChatMessageStore) target;
                Object payload1 = bundle.database;
                Object payload2 = bundle.database;
                ((RoomDatabase) payload1).beginTransaction();
                try {
                    long rowId = ((ChatMessageStore) target).insertAdapter
                            .insert((ChatMessage) payload);
                    ((RoomDatabase) ((ChatMessageStore) target).database)
                            .setTransactionSuccessful();
                    // The row id is boxed to Long on return, and the transaction ends in finally
                    // after that.
                    return rowId;
                } finally {
                    ((RoomDatabase) payload2).endTransaction();
                }
            }
            default: {
                Holder holder = (Holder) target;
                ((RoomDatabase) holder.payload).beginTransaction();
                try {
                    long rowId = ((EntityInsertAdapter) ((Holder) target).aux)
                            .insert((ChatTab) payload);
                    ((RoomDatabase) ((Holder) target).payload)
                            .setTransactionSuccessful();
                    return rowId;
                } finally {
                    ((RoomDatabase) holder.payload).endTransaction();
                }
            }
        }
    }
}
