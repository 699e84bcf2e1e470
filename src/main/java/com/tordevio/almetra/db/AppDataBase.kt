/*
 * Room database declaration for four chat-related data-access objects, plus a factory that opens
 * the "app_database" file on the application context with four registered migration objects.
 */
package com.tordevio.almetra.db

import app.core.ChatMessageStore
import app.core.ChatRoleStore
import app.core.DatabaseMigration
import app.core.Holder
import app.core.ResourceHolder
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AppDataBase : RoomDatabase() {

    companion object {

        /**
         * Volatile so a write from one thread is seen by others; buildDatabase never assigns it,
         * so callers must store the built instance here themselves.
         */
        @Volatile
        var instance: AppDataBase? = null

        private val MIGRATION_1_2 = DatabaseMigration(1)
        private val MIGRATION_2_3 = DatabaseMigration(2)
        private val MIGRATION_3_4 = DatabaseMigration(3)
        private val MIGRATION_4_5 = DatabaseMigration(4)

        fun buildDatabase(context: Context): AppDataBase =
            Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, "app_database")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                .build()

    }

    abstract fun chatMessageDao(): ChatMessageStore

    abstract fun chatRoleDao(): ChatRoleStore

    abstract fun chatTabDao(): Holder

    abstract fun chatRoleExtensionDao(): ResourceHolder

}
