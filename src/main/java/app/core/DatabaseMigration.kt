/*
 * Every step runs the same kind-1 table creation, whatever its version. CREATE TABLE IF NOT EXISTS
 * skips tables that are already there, so their columns stay as they were.
 */
package app.core

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * AppDataBase's step from [startVersion] to the next version. The older schemas are not known here, so a
 * step adds the tables of the current schema that the older database lacks.
 */
class DatabaseMigration(startVersion: Int) : Migration(startVersion, startVersion + 1) {
    override fun migrate(db: SupportSQLiteDatabase) {
        DatabaseOpenDelegate.createAllTables(db, 1)
    }
}
