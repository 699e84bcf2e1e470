package com.tordevio.almetra.ui.sub.data.disk.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.core.DatabaseOpenDelegate
import app.core.PurchaseDao
import app.core.SubscriptionDao
import java.util.Arrays
import java.util.Collections
import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class SubscriptionPurchasesDatabase_Impl : SubscriptionPurchasesDatabase() {
  private val subscriptionDao: Lazy<PurchaseDao> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    PurchaseDao(this@SubscriptionPurchasesDatabase_Impl, 1)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _callback = RoomOpenHelper(config, DatabaseOpenDelegate(this, 1, 3), "981fda0a82e2d8fbd38ca5016512b108",
        "51e32172617a20ac444b0d90a84bd9c7")
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_callback).build()
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap(0),
      HashMap(0), "subscriptions")

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `subscriptions`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(SubscriptionDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    return Arrays.asList()
  }

  public override fun subscriptionDao(): SubscriptionDao = subscriptionDao.value
}
