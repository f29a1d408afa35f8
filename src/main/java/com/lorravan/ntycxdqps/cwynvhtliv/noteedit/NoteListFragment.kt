/*
 * Shows the user's notes in a vertical list with banner ads, and routes each row's delete, edit
 * and pin buttons, plus an add button, through runWithPermission. Every change ends in loadNotes,
 * which fetches all notes again from the NoteRepository singleton and replaces the adapter's list.
 * The add and edit paths both open NoteEditActivity with request code 999, and onActivityResult
 * reloads on that code. The adapter is built in initView and must exist before loadNotes runs,
 * because loadNotes dereferences it with !!.
 */
package com.lorravan.ntycxdqps.cwynvhtliv.noteedit

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xy.camera.firstrepair.R
import com.camera.app.base.BaseSettingsFragment
import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import common.permission.helper.runWithPermission
import app.main.feature.note.data.Note
import app.main.feature.note.dialog.ConfirmDialog
import app.note.data.local.repository.NoteRepository

class NoteListFragment : BaseSettingsFragment() {
    /**
     * Null until initView runs; the click listener and loadNotes assume it is set.
     */
    var adapter: NoteListAdapter? = null


    /**
     * Puts a banner in this frame; initView adds a second banner in another container.
     */
    override fun initContainer() {
        val activity = requireActivity()
        val backgroundView = requireView().findViewById<FrameLayout>(R.id.osdx_qredzv_tzney)
        BannerAdHelper.showBanner(activity, backgroundView)
    }

    override fun initView() {

        BannerAdHelper.showBanner(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.lpp_nfsev_uauko_xrxqgi))

        BannerAdHelper.preload(requireActivity())


        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).layoutManager = layoutManager

        adapter = NoteListAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).adapter = adapter

        // Layout shown while the list has no notes
        adapter!!.setEmptyView(R.layout.layout_note_empty)

        // The position indexes adapter.data directly, and each element is cast to Note.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val note = adapter.data[position] as Note
            when (view.id) {
                R.id.wli_fgdem_iktwb -> {
                    requireActivity().runWithPermission {
                        val dialog = ConfirmDialog(requireActivity())
                        dialog.setConfirmListener(object : ConfirmDialog.ConfirmListener {
                            override fun onConfirm() {
                                // Deletion happens only after the user confirms in the dialog.
                                deleteNote(note)
                            }

                        })
                        dialog.show()
                    }
                }

                R.id.xlhw_ufukg_fehbhn -> {
                    requireActivity().runWithPermission {
                        val intent = Intent(
                            requireActivity(),
                            NoteEditActivity::class.java
                        )
                        intent.putExtra("note_id", note.id)
                        // The editor receives the row's id, and 999 marks the return that
                        // onActivityResult reloads on.
                        startActivityForResult(intent, 999)
                    }

                }

                R.id.msxy_xfrajqu_oxdmuq -> {
                    requireActivity().runWithPermission {
                        // Flips the flag on the same object held in adapter.data, so the row's
                        // data changes before the store saves it; the reload in the callback then
                        // replaces the list.
                        note.isTop = !note.isTop
                        NoteRepository.getInstance().updateNote(note) {
                            loadNotes()
                        }
                    }

                }
            }
        }

        loadNotes()


        val ivAdd = requireView().findViewById<ImageView>(R.id.kbb_qiwvtx_xzjkgu)
        ViewClicks.clickThrottled(ivAdd, object : ViewClicks.OnEventClickListener {
            override fun onEventClick() {
                requireActivity().runWithPermission {
                    // -1 opens the editor for a new note
                    val intent = Intent(
                        requireActivity(),
                        NoteEditActivity::class.java
                    )
                    intent.putExtra("note_id", -1)
                    startActivityForResult(intent, 999)
                }

            }

        })
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_note_list
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the note editor: refresh the list
        if (requestCode == 999) {
            // resultCode is not checked, so a cancelled edit also refetches.
            loadNotes()
        }

    }


    /**
     * Replaces the adapter's whole list with every stored note; if the fragment has no activity
     * when the callback arrives, the update is dropped.
     */
    private fun loadNotes() {


        // The store calls back on an IO thread: the list is set on the main one.
        NoteRepository.getInstance().getAllNotes { notes -> activity?.runOnUiThread {
            if (notes != null) {
                adapter!!.setList(notes)
            } else {
                // A null result is treated as no notes, so the empty layout shows.
                adapter!!.setList(arrayListOf())
            }

        } }

    }


    private fun deleteNote(note: Note) {

        // Reloads only inside the repository's callback, after the delete has been handed to the
        // store.
        NoteRepository.getInstance().deleteNote(note) {
            loadNotes()
        }


    }
}
