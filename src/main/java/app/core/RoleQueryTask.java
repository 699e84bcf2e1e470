/*
 * Runs a prepared Room query over chat role rows and turns each row into a ChatRole. Kind 0 maps
 * rows directly; any other kind opens a transaction, gathers every role id from the cursor, hands
 * those ids to the store's extension lookup, then rewinds and pairs each role with its extension
 * in a RoleWithExtra. call forwards to queryRoles for either kind, so the task can be submitted
 * wherever a Callable is expected. Both branches release the query in a finally block, so one task
 * is meant to run one time.
 */
package app.core;

import android.database.Cursor;

import com.tordevio.almetra.api.model.ChatRole;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class RoleQueryTask implements Callable {
  public final int kind;
  public final ChatRoleStore holder;
  public final RoomSQLiteQuery query;

  /**
   * An unchecked generic cast lets any Throwable, checked or not, leave methods that do not
   * declare it; it never returns, and the RuntimeException return type lets callers write throw
   * rethrow(e) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
    throw (T) error;
  }

  /**
   * The store supplies the database and the extension lookup, the query is owned by this task and
   * released after the run, and kind picks the branch.
   */
  public RoleQueryTask(ChatRoleStore dataManager, RoomSQLiteQuery filter, int kind) {
    this.kind = kind;
    this.holder = dataManager;
    this.query = filter;
  }

  // Kind 0 reads plain roles; any other kind also attaches each role's related record, inside a transaction.
  public final ArrayList queryRoles() {
    Throwable thrown;
    // Any error from either branch, including a missing column, lands in the catch below and is
    // rethrown unchanged rather than wrapped.
    try {
      switch (kind) {
        case 0:
          // Kind 0 reads without a transaction; the finally below closes the cursor and releases
          // the query even if a column lookup or row read throws.
          Cursor cursor = DBUtil.query((RoomDatabase) holder.primary, query, false, null);
          try {
            // getColumnIndexOrThrow throws if a column is absent, so a schema mismatch fails
            // before any row is read.
            int roleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "roleId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int roleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "role");
            int questionTemplateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "questionTemplate");
            int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int greetingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "greeting");
            int orderByIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_by");
            int groupOrderByIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_order_by");
            int extraGroupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_group");
            int extraTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_type");
            int extraOrderByIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_order_by");
            // Capacity comes from the row count so the list does not grow while rows are added.
            ArrayList result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
              int id;
              String type;
              String role;
              String questionTemplate;
              String icon;
              String description;
              String greeting;
              int orderBy;
              String extraGroup;
              // Integer columns are read with no null check, while each text column goes through
              // isNull so a SQL NULL becomes a Java null rather than a string.
              id = cursor.getInt(roleIdIndex);
              if (cursor.isNull(typeIndex)) {
                type = null;
              } else {
                type = cursor.getString(typeIndex);
              }
              if (cursor.isNull(roleIndex)) {
                role = null;
              } else {
                role = cursor.getString(roleIndex);
              }
              if (cursor.isNull(questionTemplateIndex)) {
                questionTemplate = null;
              } else {
                questionTemplate = cursor.getString(questionTemplateIndex);
              }
              if (cursor.isNull(iconIndex)) {
                icon = null;
              } else {
                icon = cursor.getString(iconIndex);
              }
              if (cursor.isNull(descriptionIndex)) {
                description = null;
              } else {
                description = cursor.getString(descriptionIndex);
              }
              if (cursor.isNull(greetingIndex)) {
                greeting = null;
              } else {
                greeting = cursor.getString(greetingIndex);
              }
              orderBy = cursor.getInt(orderByIndex);
              // The constructor takes the eight core fields; group order and the three extra
              // fields are set through setters afterward.
              ChatRole role2 = new ChatRole(id, type, role, questionTemplate, icon, description, greeting, orderBy);
              role2.setGroupOrderBy(cursor.getInt(groupOrderByIndex));
              if (cursor.isNull(extraGroupIndex)) {
                extraGroup = null;
              } else {
                extraGroup = cursor.getString(extraGroupIndex);
              }
              role2.setExtraGroup(extraGroup);
              role2.setExtraType(cursor.getInt(extraTypeIndex));
              role2.setExtraOrderBy(cursor.getInt(extraOrderByIndex));
              result.add(role2);
            }
            return result;
          } finally {
            cursor.close();
            query.release();
          }
        // Any non-zero kind begins a transaction before querying, so the role rows and the
        // extension lookup both run inside it.
        default:
          ((RoomDatabase) holder.primary).beginTransaction();

          Cursor cursor2;
          try {
            // If the query itself fails, the transaction is ended without being marked successful
            // and the error propagates through rethrow.
            cursor2 = DBUtil.query((RoomDatabase) holder.primary, query, true, null);
          } catch (Throwable throwable) {
            ((RoomDatabase) holder.primary).endTransaction();
            throw rethrow(throwable);
          }

          try {
            int roleIdIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "roleId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "type");
            int roleIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "role");
            int questionTemplateIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "questionTemplate");
            int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "icon");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "description");
            int greetingIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "greeting");
            int orderByIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "order_by");
            int groupOrderByIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "group_order_by");
            int extraGroupIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "extra_group");
            int extraTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "extra_type");
            int extraOrderByIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "extra_order_by");
            // Keyed by role id with null placeholders; a repeated id collapses to one key, so each
            // id is looked up once.
            LongKeyedMap chatTimes = new LongKeyedMap();
            while (cursor2.moveToNext()) {
              chatTimes.put(cursor2.getLong(roleIdIndex), null);
            }
            // Position -1 is before the first row, so the second loop below starts again from row
            // 0.
            cursor2.moveToPosition(-1);
            // The store receives the collected ids; the second pass reads back whatever value it
            // left under each key.
            holder.fetchChatRoleExtensions(chatTimes);
            ArrayList result2 = new ArrayList(cursor2.getCount());
            while (cursor2.moveToNext()) {
              int id;
              String type;
              String role;
              String questionTemplate;
              String icon;
              String description;
              String greeting;
              int orderBy;
              ChatRole role2;
              String extraGroup;
              id = cursor2.getInt(roleIdIndex);
              if (cursor2.isNull(typeIndex)) {
                type = null;
              } else {
                type = cursor2.getString(typeIndex);
              }
              if (cursor2.isNull(roleIndex)) {
                role = null;
              } else {
                role = cursor2.getString(roleIndex);
              }
              if (cursor2.isNull(questionTemplateIndex)) {
                questionTemplate = null;
              } else {
                questionTemplate = cursor2.getString(questionTemplateIndex);
              }
              if (cursor2.isNull(iconIndex)) {
                icon = null;
              } else {
                icon = cursor2.getString(iconIndex);
              }
              if (cursor2.isNull(descriptionIndex)) {
                description = null;
              } else {
                description = cursor2.getString(descriptionIndex);
              }
              if (cursor2.isNull(greetingIndex)) {
                greeting = null;
              } else {
                greeting = cursor2.getString(greetingIndex);
              }
              orderBy = cursor2.getInt(orderByIndex);
              role2 = new ChatRole(id, type, role, questionTemplate, icon, description, greeting, orderBy);
              role2.setGroupOrderBy(cursor2.getInt(groupOrderByIndex));
              if (cursor2.isNull(extraGroupIndex)) {
                extraGroup = null;
              } else {
                extraGroup = cursor2.getString(extraGroupIndex);
              }
              role2.setExtraGroup(extraGroup);
              role2.setExtraType(cursor2.getInt(extraTypeIndex));
              role2.setExtraOrderBy(cursor2.getInt(extraOrderByIndex));
              // The key is read as a long, matching how ids were put into the map; an id with no
              // value yields null, so RoleWithExtra may hold a null extension.
              ChatRoleExtension extra = (ChatRoleExtension) chatTimes.get(cursor2.getLong(roleIdIndex), null);
              result2.add(new RoleWithExtra(role2, extra));
            }
            ((RoomDatabase) holder.primary).setTransactionSuccessful();
            // setTransactionSuccessful runs only after every row has mapped; if any row throws,
            // that call is skipped and endTransaction below rolls the work back.
            return result2;
          } finally {
            // The nested finally makes endTransaction run even when closing the cursor or
            // releasing the query throws.
            try {
              cursor2.close();
              query.release();
            } finally {
              ((RoomDatabase) holder.primary).endTransaction();
            }
          }
      }
    } catch (Throwable err) {
      thrown = err;
    }
    // Reached only through the catch, since both branches return from inside the try.
    throw rethrow(thrown);
  }

  @Override
  public final Object call() {
    // Both arms call queryRoles, which does its own switch on kind.
    switch (this.kind) {
      case 0:
        return this.queryRoles();
      default:
        return this.queryRoles();
    }
  }
}
