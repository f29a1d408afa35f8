package com.lorravan.ntycxdqps.cwynvhtliv.noteedit

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xy.camera.firstrepair.R
import com.notepad.app.base.BaseSettingsFragment
import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import common.permission.helper.runWithCheck
import common.permission.helper.runWithPermission
import common.permission.helper.showInContainer
import common.note.data.local.bean.NoteBean
import app.main.feature.note.dialog.ConfirmDialog
import common.note.data.local.store.DataStore

class NoteListFragment : BaseSettingsFragment() {
    var adapter: NoteListAdapter? = null


    override fun initContainer() {
        val activity = requireActivity()
        val backgroundView = requireView().findViewById<FrameLayout>(R.id.osdx_qredzv_tzney)
        activity.showInContainer(backgroundView)
    }

    override fun initView() {

        BannerAdHelper.showBanner(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.lpp_nfsev_uauko_xrxqgi))

        BannerAdHelper.preload(requireActivity())


        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).layoutManager = layoutManager

        adapter = NoteListAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.gch_djbas_smmovo_dzvi).adapter = adapter

        // Layout shown while the list has no notes
        adapter!!.setEmptyView(2131427536)

        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val note = adapter.data[position] as NoteBean
            when (view.id) {
                R.id.kstds_oinq_jygqer -> {
                    requireActivity().runWithPermission {
                        val dialog = ConfirmDialog(requireActivity())
                        dialog.listener = object : ConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                                deleteNote(note)
                            }

                        }
                        dialog.show()
                    }
                }

                R.id.bkaawd_xkp_gsgxo -> {
                    requireActivity().runWithCheck {
                        val intent = Intent(
                            requireActivity(),
                            NoteEditActivity::class.java
                        )
                        intent.putExtra("note_id", note.noteId)
                        // 999 must match the code checked in onActivityResult, or edits will not
                        // refresh the list.
                        startActivityForResult(intent, 999)
                    }

                }

                R.id.bokbauxpx_ndh_ydhcoa -> {
                    requireActivity().runWithPermission {
                        // Flips the pin flag on the same object the adapter holds, then persists
                        // it. The list is rebuilt only from the store's callback.
                        note.isTop = !note.isTop
                        DataStore.instance.updateNote(note) {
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

        return 2131427520
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the note editor: refresh the list
        if (requestCode == 999) {
            loadNotes()
        }

    }


    /**
     * Requires the adapter that initView assigns; every call here comes after that assignment.
     */
    private fun loadNotes() {


        DataStore.instance.getAllNotes { notes ->
            if (notes != null) {
                adapter!!.djㅾㅻxkʰatjɛ(notes)
            } else {
                adapter!!.djㅾㅻxkʰatjɛ(arrayListOf())
            }

        }

    }


    private fun deleteNote(note: NoteBean) {

        // The list is reloaded only after the store reports the delete, so the row stays visible
        // until then.
        DataStore.instance.deleteNote(note) {
            loadNotes()
        }


    }
}
