/*
 * Declares suspend Room queries for the note table: insert, update, delete, lookup by id and
 * filtering on the isTop flag, so each call must come from a coroutine.
 */
package app.main.feature.note.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface NoteDao {
    /**
     * With IGNORE, a conflicting insert is skipped and Room returns -1 instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(note: Note):Long
    @Delete
    suspend fun delete(note: Note)
    @Update
    suspend fun update(note: Note)
    @Query("SELECT * FROM note WHERE id = :id")
    suspend fun getById(id:Int):Note

    @Query("SELECT * FROM note WHERE isTop = :isTop")
    suspend fun getTopNotes(isTop: Boolean): List<Note>
}
