/*
 * A settings screen for a simulated incoming call: the user picks a delay, a call style, a caller
 * name and number, and two option flags, then presses start. Delay and style come back from two
 * child activities through onActivityResult, and name and number come from text dialogs. The
 * values live in the fragment's fields and views and are only gathered when start is pressed.
 * Pressing start posts a reset event, stores the delay in CallStateManager, then posts a start or
 * update request chosen by the manager's current state. The fragment subscribes to EventBus for
 * its view's lifetime and answers stop requests with a Stopped event.
 */
package com.lorbebex

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.xy.camera.firstrepair.R
import com.camera.app.base.BaseSettingsFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.utils.BannerAdHelper
import app.common.utils.ViewClicks
import common.permission.helper.PermissionHelper
import appcore.call.helper.state.CallState
import appcore.call.helper.state.CallStateManager
import appcore.call.helper.state.TextPickerDialog

class CallSettingsFragment : BaseSettingsFragment() {

    /**
     * Delay in seconds sent to CallStateManager on start; it is nullable because a returned result
     * is read through a safe call on the intent.
     */
    private var selectTime: Int? = 5
    /**
     * Style number copied into every request built by postStateEvent.
     */
    private var selectStyle: Int? = 1

    override fun getLayoutId(): Int {
       return R.layout.fragment_call_settings
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any stop request is acknowledged by posting Stopped back on the bus; the fragment keeps no
     * state of its own for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CallState.StopRequest) {
        EventBus.getDefault().post(CallState.Stopped)
    }

    override fun initView() {
        BannerAdHelper.showBanner(
            requireActivity(),
            requireView().findViewById(R.id.ad_container)
        )
        // Registering here rather than in onCreate matches the unregister in onDestroyView, so
        // each view creation gets one registration.
        EventBus.getDefault().register(this)
        // When the manager reports it needs a reset, it is set to Default, zero delay and not
        // running before any click can read it.
        if(CallStateManager.needsReset()){
            CallStateManager.setState(CallState.Default)
            CallStateManager.setDelayTime(0)
            CallStateManager.setRunning(false)
        }
        // Toggling this box only runs the permission check; its checked state is read later, when
        // postStateEvent builds a request.
        requireView().findViewById<CheckBox>(R.id.cb_primary_option).setOnCheckedChangeListener { _, _ ->
            PermissionHelper.runWithPermission(requireActivity()) {
            }
        }

        // Every row goes through clickThrottled and runPermission, so a fast double tap or a
        // missing permission does not open a screen.
        ViewClicks.clickThrottled(
            requireView().findViewById(R.id.rl_delay_time),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(requireActivity()) {
                        startActivityForResult(Intent(
                            requireContext(),
                            TimeSettingsActivity::class.java
                        ).apply {
                            // The current delay is recovered from the label by dropping its last
                            // two characters, for example "5s后" gives "5" and then 5; this relies
                            // on the label format written in onActivityResult.
                            putExtra("time",requireView().findViewById<TextView>(R.id.tv_delay_time).text.subSequence(0,requireView().findViewById<TextView>(R.id.tv_delay_time).text.length-2).toString().toInt())
                        }, 101)
                    }
                }
            })

        // This row uses the same request code 101 as the delay row; the two results are told apart
        // by their result codes.
        ViewClicks.clickThrottled(
            requireView().findViewById(R.id.rl_call_style),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(requireActivity()) {
                        startActivityForResult(Intent(
                            requireContext(),
                            StyleSettingsActivity::class.java
                        ).apply {
                            // Only the last character of the label is parsed, so "来电样式1" yields 1;
                            // a style number with more than one digit would not survive this.
                            putExtra("style",requireView().findViewById<TextView>(R.id.tv_call_style).text.subSequence(requireView().findViewById<TextView>(R.id.tv_call_style).text.length-1,requireView().findViewById<TextView>(R.id.tv_call_style).text.length).toString().toInt())
                        }, 101)
                    }
                }
            })

        ViewClicks.clickThrottled(
            requireView().findViewById(R.id.rl_caller_name),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(requireActivity()) {
                        // The picked text is written straight into the label, and postStateEvent
                        // later reads it back from that label.
                        TextPickerDialog(requireActivity(), 0).apply {
                            setOnTextPickedListener(object :
                                TextPickerDialog.OnTextPickedListener {
                                override fun onTextPicked(text: String?) {
                                    requireView().findViewById<TextView>(R.id.tv_caller_name).text =
                                        text
                                }

                            })
                            show()
                        }

                    }
                }
            })

        ViewClicks.clickThrottled(
            requireView().findViewById(R.id.rl_caller_number),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(requireActivity()) {
                        TextPickerDialog(requireActivity(), 1).apply {
                            setOnTextPickedListener(object :
                                TextPickerDialog.OnTextPickedListener {
                                override fun onTextPicked(text: String?) {
                                    requireView().findViewById<TextView>(R.id.tv_caller_number).text =
                                        text
                                }

                            })
                            show()
                        }
                    }
                }
            })

        ViewClicks.clickThrottled(
            requireView().findViewById(R.id.tv_start),
            object : ViewClicks.OnEventClickListener {
                override fun onEventClick() {
                    PermissionHelper.runWithPermission(requireActivity()) {
                        // Order matters: the Default event and timer value are posted first, then
                        // the delay is stored, and only then is the current state read to choose
                        // the request.
                        postDefaultEvent()
                        CallStateManager.setDelayTime(selectTime!!)
                        postStateEvent()
                    }
                }
            })


    }

    /**
     * Results from both child activities arrive here under request code 101.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            when (resultCode) {
                // Result code 102 carries the delay; when the extra is absent getIntExtra gives 0,
                // and the label is rewritten in the form that the delay row later parses.
                102 -> {selectTime = data?.getIntExtra("selectTime",0)
                    requireView().findViewById<TextView>(R.id.tv_delay_time).text = "${selectTime}s后"
                }

                // Result code 103 carries the style, and the label ends with the number so the
                // style row can read it back as its last character.
                103 -> {
                    selectStyle = data?.getIntExtra("selectStyle",0)
                    requireView().findViewById<TextView>(R.id.tv_call_style).text = "来电样式${selectStyle}"
                }
            }
        }
    }


    override fun onEmptyHook() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CallState.Default) {


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: CallState.Active) {

    }

    /**
     * Builds a request from the current views and fields; in every branch the payload holds name,
     * number, both checkbox states and selectStyle.
     */
    fun postStateEvent() {
        // Default, Pending and Stopped produce a StartRequest and Active produces an
        // UpdateRequest; the when covers only these four states.
        when (val state = CallStateManager.currentState()) {
            is CallState.Default -> {

                // In Default and Stopped the mode is taken from CallStateManager.currentMode(),
                // while Pending and Active take it from the state object itself.
                EventBus.getDefault().post(
                    CallState.StartRequest(
                        CallStateManager.currentMode(),
                        requireView().findViewById<TextView>(R.id.tv_caller_name).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_caller_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_primary_option).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_secondary_option).isChecked,
                        selectStyle!!
                    )
                )
            }
            is CallState.Pending -> {
                EventBus.getDefault().post(
                    CallState.StartRequest(
                        state.mode(),
                        requireView().findViewById<TextView>(R.id.tv_caller_name).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_caller_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_primary_option).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_secondary_option).isChecked,
                        selectStyle!!
                    )
                )
            }
            is CallState.Active -> {
                // An active call gets an update rather than a second start, so changed settings
                // apply to the running call.
                EventBus.getDefault().post(
                    CallState.UpdateRequest(
                        state.mode(),
                        requireView().findViewById<TextView>(R.id.tv_caller_name).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_caller_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_primary_option).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_secondary_option).isChecked,
                        selectStyle!!
                    )
                )
            }
            is CallState.Stopped -> {
                EventBus.getDefault().post(
                    CallState.StartRequest(
                        CallStateManager.currentMode(),
                        requireView().findViewById<TextView>(R.id.tv_caller_name).text.toString(),
                        requireView().findViewById<TextView>(R.id.tv_caller_number).text.toString(),
                        requireView().findViewById<CheckBox>(R.id.cb_primary_option).isChecked,
                        requireView().findViewById<CheckBox>(R.id.cb_secondary_option).isChecked,
                        selectStyle!!
                    )
                )
            }
        }

    }



    /**
     * Posts Default before the start sequence continues and stores a fixed timer value in
     * CallStateManager.
     */
    fun postDefaultEvent() {
        EventBus.getDefault().post(CallState.Default)
        CallStateManager.setTimerValue(9999)
    }


    override fun onResume() {
        super.onResume()
    }
}
