/*
 * Maps each row of the Room table note to a mutable object whose fields all have defaults.
 */
package app.main.feature.note.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "note")
class Note {
    /**
     * Left at 0, Room assigns a fresh id when the note is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var isTop: Boolean = false
    var title: String = ""
    var content: String = ""
    var date: String = ""
}
