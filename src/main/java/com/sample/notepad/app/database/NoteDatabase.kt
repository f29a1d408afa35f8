/*
 * Holds one lazily built instance of the database, shared by every caller of getInstance(), whose
 * noteDao() gives access to the Note table.
 */
package com.sample.notepad.app.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.main.feature.note.data.Note
import app.main.feature.note.data.NoteDao
import com.base.context.AppContext

/**
 * The notes' Room database, kept in the app's database file "note.db".
 */
@Database(entities = [Note::class], version = 1, exportSchema = false)
abstract class NoteDatabase : RoomDatabase() {
    abstract fun noteDao(): NoteDao

    companion object {
        private var instance: NoteDatabase? = null

        @Synchronized
        fun getInstance(): NoteDatabase {
            if (instance == null) {
                // Built only on the first call, from the application context; @Synchronized keeps
                // two threads from each building an instance.
                instance = Room.databaseBuilder(AppContext.instance, NoteDatabase::class.java, "note.db").build()
            }
            return instance!!
        }
    }
}
