package com.tordevio.almetra.ui.sub.data.disk.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.core.DatabaseOpenDelegate
import app.core.PurchaseDao
import java.util.Arrays
import java.util.Collections
import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class OneTimePurchasesDatabase_Impl : OneTimePurchasesDatabase() {
  private val purchaseDao: Lazy<PurchaseDao> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    PurchaseDao(this@OneTimePurchasesDatabase_Impl, 0)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _callback = RoomOpenHelper(config, DatabaseOpenDelegate(this, 1, 2), "89b017c3fb9e7cd7439bd5f54ad6b350",
        "f7ed814018ebd57913b2e8028cd12d50")
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_callback).build()
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap(0),
      HashMap(0), "oneTimeProductPurchases")

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `oneTimeProductPurchases`")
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
    _typeConvertersMap.put(PurchaseDao::class.java, Collections.emptyList())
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

  public override fun purchaseDao(): PurchaseDao = purchaseDao.value
}
