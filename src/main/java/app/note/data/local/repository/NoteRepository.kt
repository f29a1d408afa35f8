/*
 * Runs note insert, delete, update, lookup and listing against NoteDatabase through one shared
 * repository. Each method launches its own coroutine on Dispatchers.IO, so the optional callback
 * runs on an IO thread. No exception escapes; failures end in the callback instead.
 */
package app.note.data.local.repository

import app.common.util.DateUtil
import app.main.feature.note.data.Note
import com.sample.notepad.app.database.NoteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections

class NoteRepository {
    companion object {

        private var instance: NoteRepository? = null

        /**
         * Synchronized so that concurrent first callers all receive the same instance.
         */
        @Synchronized
        fun getInstance(): NoteRepository {
            if (instance == null) {
                instance = NoteRepository()
            }
            return instance!!
        }
    }

    /**
     * Resolved on first use, which always happens inside an IO coroutine.
     */
    private val databaseLazy = lazy {
        NoteDatabase.getInstance()
    }

    private val database: NoteDatabase?
        get() = databaseLazy.value

    /**
     * The callback fires on success and on failure alike, so the caller learns only that the
     * insert finished. Delete and update follow the same pattern.
     */
    fun insertNote(bean: Note, then: (()->Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                database?.noteDao()!!.insert(bean)
                then?.invoke()
            } catch (e: Exception) {
                then?.invoke()
            }
        }
    }

    fun deleteNote(bean: Note, then: (()->Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                database?.noteDao()!!.delete(bean)
                then?.invoke()
            } catch (e: Exception) {
                then?.invoke()
            }
        }
    }

    fun updateNote(bean: Note, then: (()->Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                database?.noteDao()!!.update(bean)
                then?.invoke()
            } catch (e: Exception) {
                then?.invoke()
            }
        }
    }

    /**
     * The callback gets null when the lookup throws, and otherwise whatever getById returns.
     */
    fun queryNote(id: Int, then: ((Note?)->Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val bean = database?.noteDao()!!.getById(id)
                then?.invoke(bean)
            } catch (e: Exception) {
                then?.invoke(null)
            }
        }
    }

    /**
     * Notes from getTopNotes(true) come first, then those from getTopNotes(false), each group
     * newest first. Empty groups yield an empty list, while any exception yields null.
     */
    fun getAllNotes(then: ((MutableList<Note>?)->Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val topList = database?.noteDao()!!.getTopNotes(true)
                val secondList = database?.noteDao()!!.getTopNotes(false)
                if (topList != null) {
                    // Each note's content is parsed as a yyyy-MM-dd HH:mm:ss timestamp. Comparing
                    // item2 against item1 reverses the order, so later times sort first. An
                    // unparsable value throws, which ends in a null callback.
                    Collections.sort(topList) { item1: Note, item2: Note ->
                        val date1 = DateUtil.parse(item2.content, "yyyy-MM-dd HH:mm:ss")!!
                        val date2 = DateUtil.parse(item1.content, "yyyy-MM-dd HH:mm:ss")
                        date1.compareTo(date2)
                    }
                }
                if (secondList != null) {
                    Collections.sort(secondList) { item1: Note, item2: Note ->
                        val date1 = DateUtil.parse(item2.content, "yyyy-MM-dd HH:mm:ss")!!
                        val date2 = DateUtil.parse(item1.content, "yyyy-MM-dd HH:mm:ss")
                        date1.compareTo(date2)
                    }
                }
                val list = mutableListOf<Note>()
                if (topList != null && topList.size > 0) {
                    list.addAll(topList)
                }
                if(secondList != null && secondList.size > 0) {
                    list.addAll(secondList)
                }
                then?.invoke(list)
            } catch (e: Exception) {
                then?.invoke(null)
            }
        }
    }
}
