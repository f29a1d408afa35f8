/*
 * Lets the user create or edit a note. The integer extra "note_id" picks the mode: -1, which is
 * also the default, means adding, and any other value makes the screen query the repository and
 * fill both text fields from the returned note. A throttled click on the save view runs save()
 * through PermissionHelper.runWithPermission. save() reads both fields and rejects empty ones with
 * a toast, then either inserts a new Note or updates the loaded one, finishing the activity in the
 * repository callback. The fields note and dataLoaded are shared between the query callback and
 * save().
 */
package com.lorravan.ntycxdqps.cwynvhtliv.noteedit

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView

import com.xy.camera.firstrepair.R
import com.bravonex.app.base.BaseActivity

import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import app.common.utils.ToastUtils
import common.permission.helper.PermissionHelper
import app.note.data.local.repository.NoteRepository
import app.main.feature.note.data.Note

class NoteEditActivity : BaseActivity() {
    /**
     * Holds the note passed to the query callback; it stays null when adding, and also stays null
     * if the callback passes null, which save() reports with a toast.
     */
    private var note: Note? = null
    /**
     * Set only inside the query callback, so it stays false for the whole life of an add-mode
     * screen.
     */
    private var dataLoaded = false
    // -1 means a new note is being added
    private var noteId: Int? = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_note_edit
    }

    override fun initD() {
        BannerAdHelper.showBanner(this, findViewById(R.id.osdx_qredzv_tzney))
    }

    override fun initV(savedInstanceState: Bundle?) {
        BannerAdHelper.showBanner(
            this, findViewById(
                R.id.lpp_nfsev_uauko_xrxqgi
            )
        )
        BannerAdHelper.preload(this)
        findViewById<ImageView>(R.id.ite_zwqiqgg_itvn_rxrdrgp).setOnClickListener {
            finish()
        }
        // Because the default is -1, an intent without "note_id" opens the screen in add mode.
        noteId = intent?.getIntExtra("note_id", -1)
        if (noteId != -1) {
            findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text = "编辑便签"
            // The note loads through a callback, and save() refuses to edit until that callback
            // has run. It comes on an IO thread, so the fields are filled on the main one.
            NoteRepository.getInstance().queryNote(noteId!!) { runOnUiThread {
                dataLoaded = true
                note = it
                note?.let { note ->
                    findViewById<EditText>(R.id.wer_ymidkg_nwkb_suspy).text =
                        Editable.Factory.getInstance().newEditable(note.title)
                    findViewById<EditText>(R.id.vjtx_safajfj_yrjb_bnlll).text =
                        Editable.Factory.getInstance().newEditable(note.date)
                }
            } }
        } else {
            findViewById<TextView>(R.id.fknt_hqeegpd_fyjvxe).text = "添加便签"
        }

        ViewClicks.clickThrottled(
                findViewById<TextView>(R.id.fje_yokiwu_ntqro_lckw), object :
                    ViewClicks.OnEventClickListener {
                    override fun onEventClick() {
                        // Saving runs inside the PermissionHelper.runWithPermission callback rather
                        // than directly on click.
                        PermissionHelper.runWithPermission(this@NoteEditActivity) { this@NoteEditActivity.save() }
                    }
                })
    }

    fun save() {
        val title = findViewById<EditText>(R.id.wer_ymidkg_nwkb_suspy).getText().toString()
        if (title.isEmpty()) {
            ToastUtils.show("请输入标题！")
            return
        }
        val date = findViewById<EditText>(R.id.vjtx_safajfj_yrjb_bnlll).getText().toString()
        if (date.isEmpty()) {
            ToastUtils.show("请输入内容！")
            return
        }
        // A fresh Note is filled from the same views and inserted; finish() runs only in the
        // insert callback, so the screen stays open until the repository answers.
        if (noteId == -1) {
            val n = Note()
            n.title = (findViewById<EditText>(R.id.wer_ymidkg_nwkb_suspy).getText().toString())
            n.date = (findViewById<EditText>(R.id.vjtx_safajfj_yrjb_bnlll).getText().toString())
            // content is not typed by the user: it takes whatever text the TextClock shows at the
            // moment of saving.
            n.content =
                (findViewById<TextClock>(R.id.fzyyq_jiiz_nkhod).getText().toString())
            NoteRepository.getInstance().insertNote(n) {
                this@NoteEditActivity.finish()
            }
        } else {
            if (!dataLoaded) {
                ToastUtils.show("请稍后再试")
                return
            }
            if (note == null) {
                ToastUtils.show("未知异常，请退出重试")
                return
            }
            // The loaded object itself is changed and passed to updateNote, so any fields this
            // screen never sets keep the values the query returned.
            note!!.title = (findViewById<EditText>(R.id.wer_ymidkg_nwkb_suspy).getText().toString())
            note!!.date = (findViewById<EditText>(R.id.vjtx_safajfj_yrjb_bnlll).getText().toString())
            note!!.content =
                (findViewById<TextClock>(R.id.fzyyq_jiiz_nkhod).getText().toString())
            NoteRepository.getInstance().updateNote(note!!) {
                this@NoteEditActivity.finish()
            }
        }
    }
}
