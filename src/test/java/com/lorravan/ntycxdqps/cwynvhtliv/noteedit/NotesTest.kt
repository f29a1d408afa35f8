/*
 * Exercises the home screen's notes tab and the note editor against the app's store: the empty
 * list, adding, editing, pinning, deleting through a confirm dialog, refusing empty input, and the
 * store's own ordering. Notes are seeded and read back directly through the repository, blocking
 * on latches. UI steps drain Robolectric's main looper and poll through waitFor until the rows
 * settle. The list starts the editor for a result; startedEditor builds that editor from the
 * recorded intent, and saveAndReturn hands a result back to home.
 */
package com.lorravan.ntycxdqps.cwynvhtliv.noteedit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.feature.note.data.Note
import app.note.data.local.repository.NoteRepository
import com.sample.notepad.app.database.NoteDatabase
import com.xy.camera.firstrepair.R
import com.zalrinix.main.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// A phone-sized screen, so that every row of these tests is laid out.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class NotesTest {
    /**
     * Set by openNotesTab; startedEditor and saveAndReturn read it, so each test opens the tab
     * before using them.
     */
    private lateinit var home: HomeActivity

    @Before
    fun freshStore() {
        // The database and the store are app-wide singletons: each test starts on its own file.
        for (type in listOf(NoteDatabase::class.java, NoteRepository::class.java)) {
            // Reflection clears each class's private static instance field before any seed or
            // activity touches the store.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Runs the main looper until the condition holds; the store answers on IO threads. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Uses a ten-second wall-clock deadline. Each pass drains the main looper first, so posted
        // callbacks run before the condition is checked. It then sleeps 20 ms so the other threads
        // can progress.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun stored(): List<Note> {
        val latch = CountDownLatch(1)
        var notes: List<Note>? = null
        // Returns the notes in whatever order the store gives, which the last test asserts
        // directly; a store that never answers fails after ten seconds.
        NoteRepository.getInstance().getAllNotes { notes = it; latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return notes!!
    }

    private fun seed(title: String, time: String, pinned: Boolean = false) {
        val latch = CountDownLatch(1)
        // The date field carries the body text and the content field the timestamp. The editor
        // later shows "Plan text" as the body of the note seeded as "Plan".
        val note = Note().apply { this.title = title; date = "$title text"; content = time; isTop = pinned }
        NoteRepository.getInstance().insertNote(note) { latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
    }

    private fun openNotesTab(): RecyclerView {
        // Builds a new home screen, keeps it in home, switches to the notes tab and returns that
        // tab's list.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.jazny_yrcewr_uhnyf_ergwu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home.findViewById(R.id.gch_djbas_smmovo_dzvi)
    }

    /**
     * mapNotNull skips children without the title view, such as the empty-state row, so an empty
     * store yields no titles. Only children currently laid out are read.
     */
    private fun RecyclerView.titles(): List<String> = (0 until childCount).mapNotNull {
        getChildAt(it).findViewById<TextView>(R.id.gert_xfrxcu_pxntsq)?.text?.toString()
    }

    /**
     * Throws NoSuchElementException when no laid-out row has that title.
     */
    private fun RecyclerView.row(title: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.text(R.id.gert_xfrxcu_pxntsq) == title }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Swipes the row open as a user does, then taps one of the buttons it uncovers. */
    private fun View.tapRowButton(id: Int) {
        val t = SystemClock.uptimeMillis()
        val y = height / 2f
        // Sends a single leftward drag, all events sharing one timestamp. Down is 10 px from the
        // right edge, the moves reach 200 and then 600 px from it, and up is at 600, a 590-px
        // swipe. The assertion below checks that the row's second child slid left.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to width - 10f, MotionEvent.ACTION_MOVE to width - 200f,
                MotionEvent.ACTION_MOVE to width - 600f, MotionEvent.ACTION_UP to width - 600f)) {
            dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((this as ViewGroup).getChildAt(1).translationX < 0)
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the editor the list asked for, as the system would. */
    private fun startedEditor(): Pair<Intent, NoteEditActivity> {
        // Takes the intent the list started for a result and builds the editor from it, so the
        // editor sees the same extras, such as note_id.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(NoteEditActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(NoteEditActivity::class.java, intent).setup().get()
        // Robolectric leaves the window hidden, where the system shows it; the TextClock ticks only when shown.
        (editor.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idle()
        return intent to editor
    }

    private fun NoteEditActivity.type(title: String, text: String) {
        findViewById<EditText>(R.id.wer_ymidkg_nwkb_suspy).setText(title)
        findViewById<EditText>(R.id.vjtx_safajfj_yrjb_bnlll).setText(text)
    }

    private fun NoteEditActivity.save() = findViewById<View>(R.id.fje_yokiwu_ntqro_lckw).performClick()

    /** Saves, waits for the editor to close and hands its result back to the list. */
    private fun saveAndReturn(intent: Intent, editor: NoteEditActivity) {
        editor.save()
        waitFor("the editor to close") { editor.isFinishing }
        // The list receives RESULT_CANCELED with no data, so the refreshed rows checked next come
        // from the store rather than from anything in the result.
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null)
    }

    @Test
    fun emptyTabShowsTheEmptyView() {
        val list = openNotesTab()
        waitFor("the empty view") {
            // The empty state is a single child without the title view.
            list.childCount == 1 && list.getChildAt(0).findViewById<TextView?>(R.id.gert_xfrxcu_pxntsq) == null
        }
        assertEquals(home.getString(R.string.note_empty), ((list.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
    }

    @Test
    fun addedNoteIsListedWithItsTime() {
        val list = openNotesTab()
        home.findViewById<View>(R.id.kbb_qiwvtx_xzjkgu).performClick()
        val (intent, editor) = startedEditor()
        // A new note is opened with note_id -1; the default 0 would mean the extra was absent.
        assertEquals(-1, intent.getIntExtra("note_id", 0))
        assertEquals("添加便签", editor.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text)
        editor.type("Shopping", "milk, bread")
        saveAndReturn(intent, editor)
        waitFor("the new row") { list.titles() == listOf("Shopping") }
        val row = list.row("Shopping")
        assertEquals("milk, bread", row.text(R.id.hau_xrcyxt_juflcn))
        // The row shows the save time as yyyy-MM-dd HH:mm:ss.
        assertTrue(row.text(R.id.gtizb_gobwme_rcbnn).matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))
    }

    @Test
    fun editFromRowOpensFilledAndSavesTheChange() {
        seed("Plan", "2024-05-01 10:00:00")
        val list = openNotesTab()
        waitFor("the row") { list.titles() == listOf("Plan") }
        list.row("Plan").tapRowButton(R.id.xlhw_ufukg_fehbhn)
        val (intent, editor) = startedEditor()
        val title = editor.findViewById<EditText>(R.id.wer_ymidkg_nwkb_suspy)
        waitFor("the editor to fill") { title.text.toString() == "Plan" }
        assertEquals("编辑便签", editor.findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text)
        assertEquals("Plan text", editor.findViewById<EditText>(R.id.vjtx_safajfj_yrjb_bnlll).text.toString())
        editor.type("Plan B", "new text")
        saveAndReturn(intent, editor)
        waitFor("the changed row") { list.titles() == listOf("Plan B") }
        assertEquals("new text", list.row("Plan B").text(R.id.hau_xrcyxt_juflcn))
        // One stored note after the save: the edit replaced the seeded note rather than adding a
        // second one.
        assertEquals(1, stored().size)
    }

    @Test
    fun pinMovesNoteFirstAndUnpinRestoresDateOrder() {
        seed("old", "2024-01-01 08:00:00")
        seed("newest", "2024-03-01 08:00:00")
        seed("middle", "2024-02-01 08:00:00")
        val list = openNotesTab()
        waitFor("the rows newest first") { list.titles() == listOf("newest", "middle", "old") }
        // The notes are seeded out of order and listed by time string, newest first. The unpinned
        // row offers 置顶.
        assertEquals("置顶", list.row("old").text(R.id.msxy_xfrajqu_oxdmuq))

        list.row("old").tapRowButton(R.id.msxy_xfrajqu_oxdmuq)
        // Pinning moves old ahead of newer rows and flips its label to 取消置顶, while newest keeps
        // 置顶. Unpinning puts old back in date order.
        waitFor("the pinned row first") { list.titles() == listOf("old", "newest", "middle") }
        assertEquals("取消置顶", list.row("old").text(R.id.msxy_xfrajqu_oxdmuq))
        assertEquals("置顶", list.row("newest").text(R.id.msxy_xfrajqu_oxdmuq))

        list.row("old").tapRowButton(R.id.msxy_xfrajqu_oxdmuq)
        waitFor("date order again") { list.titles() == listOf("newest", "middle", "old") }
        assertEquals("置顶", list.row("old").text(R.id.msxy_xfrajqu_oxdmuq))
    }

    @Test
    fun deleteGoesThroughTheConfirmDialog() {
        seed("keep?", "2024-05-01 10:00:00")
        val list = openNotesTab()
        waitFor("the row") { list.titles() == listOf("keep?") }

        list.row("keep?").tapRowButton(R.id.wli_fgdem_iktwb)
        val cancelled = ShadowDialog.getLatestDialog()
        // bl_d0 closes the dialog and leaves the note stored; tv_confirm below closes it and
        // deletes the note.
        cancelled.findViewById<View>(R.id.bl_d0).performClick()
        assertFalse(cancelled.isShowing)
        assertEquals(listOf("keep?"), stored().map { it.title })

        list.row("keep?").tapRowButton(R.id.wli_fgdem_iktwb)
        val confirmed = ShadowDialog.getLatestDialog()
        confirmed.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(confirmed.isShowing)
        waitFor("the empty list") { list.titles().isEmpty() }
        assertTrue(stored().isEmpty())
    }

    @Test
    fun emptyTitleOrTextIsRefusedAndNothingStored() {
        // These editors are built with no intent. Each save with an empty field raises its own
        // toast, neither screen finishes, and nothing reaches the store.
        val noTitle = Robolectric.buildActivity(NoteEditActivity::class.java).setup().get()
        noTitle.type("", "text")
        noTitle.save()
        assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast())

        val noText = Robolectric.buildActivity(NoteEditActivity::class.java).setup().get()
        noText.type("title", "")
        noText.save()
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast())

        assertFalse(noTitle.isFinishing || noText.isFinishing)
        assertTrue(stored().isEmpty())
    }

    @Test
    fun listIsPinnedFirstThenEachGroupNewestFirst() {
        seed("a", "2023-12-31 23:59:59")
        seed("pinned old", "2022-06-01 12:00:00", pinned = true)
        seed("b", "2024-01-01 00:00:00")
        seed("pinned new", "2024-06-01 12:00:00", pinned = true)
        seed("c", "2024-01-01 00:00:01")
        // Pinned notes come first, then the rest, each group newest first by time string. pinned
        // old from 2022 still precedes c from 2024, and c, one second after b, precedes b.
        assertEquals(listOf("pinned new", "pinned old", "c", "b", "a"), stored().map { it.title })
    }
}
