/*
 * Builds one radio option per delay value at start-up and returns the picked value to the caller
 * as its activity result; the back button closes without setting one.
 */
package com.lorbebex

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bravonex.app.base.BaseActivity
import com.xy.camera.firstrepair.R

/**
 * Picks the fake call's delay: one choice per value of R.array.call_delay_times, the current one
 * (extra "time") checked. A choice closes the screen with result 102 and "selectTime".
 */
class TimeSettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_call_option

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_option_title).setText(R.string.call_delay_title)
        findViewById<View>(R.id.tv_option_back).setOnClickListener { finish() }
    }

    override fun initD() {
        // Defaults to 0, which checks an option only if the delay array contains 0.
        val current = intent.getIntExtra("time", 0)
        val group = findViewById<RadioGroup>(R.id.rg_call_options)
        // Options appear in the array's order.
        for (seconds in resources.getIntArray(R.array.call_delay_times)) {
            val option = layoutInflater.inflate(R.layout.item_call_option, group, false) as RadioButton
            option.text = getString(R.string.call_delay_option, seconds)
            option.isChecked = seconds == current
            // A tap returns that option's seconds and closes at once, so the RadioGroup's checked
            // state is never read.
            option.setOnClickListener {
                setResult(102, Intent().putExtra("selectTime", seconds))
                finish()
            }
            group.addView(option)
        }
    }
}
