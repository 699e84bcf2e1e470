/*
 * Concrete Room database. Each DAO is created lazily on first request and cached for this
 * instance, the open helper wraps a RoomOpenHelper built from the configuration, and the
 * invalidation tracker watches the four chat tables. clearAllTables lists the data tables from
 * sqlite_master and empties them all inside one transaction.
 */
package com.tordevio.almetra.db

import app.core.ChatMessageStore
import app.core.ChatRoleStore
import app.core.DatabaseOpenDelegate
import app.core.Holder
import app.core.ResourceHolder
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Collections

public class AppDataBase_Impl : AppDataBase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent callers still share one ChatRoleStore;
   * the other three DAOs work the same way.
   */
  private val _chatRoleDao: Lazy<ChatRoleStore> = lazy {
    ChatRoleStore(this)
  }


  private val _chatTabDao: Lazy<Holder> = lazy {
    Holder(this)
  }

  private val _chatMessageDao: Lazy<ChatMessageStore> = lazy {
    ChatMessageStore(this)
  }

  private val _chatRoleExtensionDao: Lazy<ResourceHolder> = lazy {
    ResourceHolder(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: DatabaseOpenDelegate = DatabaseOpenDelegate(this, 5, 1)
    // Both strings are passed through unchanged to RoomOpenHelper.
    val _config: RoomOpenHelper = RoomOpenHelper(config, _openCallback, "0f89960fac9265671dc405a8a6de3141", "1dd967cf9067cdd8fb3826b04f09f392")
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration(config.context, config.name, _config, false, false))
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    var _shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Observers can watch only these four table names; the empty shadow and view maps mean no
    // virtual tables or views are mapped onto them.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_role","chat_message","chat_tab","chat_role_extension")
  }

  /** Deletes every row of the database's own tables, as Room's generated clearAllTables does. */
  public override fun clearAllTables() {
    // Room rejects a main-thread call here unless main-thread queries were allowed in the builder.
    assertNotMainThread()
    val db = openHelper.writableDatabase
    val tables = ArrayList<String>()
    // Internal sqlite_ tables, android_metadata and room_master_table are left out, so only data
    // rows go while Room's bookkeeping survives; with the four chat tables present this yields
    // four DELETE statements.
    db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata', 'room_master_table')").use {
      while (it.moveToNext()) tables.add(it.getString(0))
    }
    // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls every
    // delete back, so the tables are never left half cleared.
    try {
      beginTransaction()
      for (table in tables) db.execSQL("DELETE FROM `$table`")
      setTransactionSuccessful()
    } finally {
      endTransaction()
    }
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = buildList<Migration> {
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val map = HashMap<Class<*>, List<Class<*>>>()
    map[ChatRoleStore::class.java] = Collections.emptyList()
    map[Holder::class.java] = Collections.emptyList()
    map[ChatMessageStore::class.java] = Collections.emptyList()
    map[ResourceHolder::class.java] = Collections.emptyList()
    return map
  }

  public override fun chatMessageDao(): ChatMessageStore = _chatMessageDao.value

  public override fun chatRoleDao(): ChatRoleStore = _chatRoleDao.value

  public override fun chatTabDao(): Holder = _chatTabDao.value

  public override fun chatRoleExtensionDao(): ResourceHolder = _chatRoleExtensionDao.value
}
