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
 * Picks the fake call's style: one choice per colour of R.array.call_style_colors, shown in that
 * colour, numbered from 1, the current one (extra "style") checked. A choice closes the screen
 * with result 103 and "selectStyle".
 */
class StyleSettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_call_option

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_option_title).setText(R.string.call_style_title)
        findViewById<View>(R.id.tv_option_back).setOnClickListener { finish() }
    }

    override fun initD() {
        val current = intent.getIntExtra("style", 1)
        val group = findViewById<RadioGroup>(R.id.rg_call_options)
        resources.getIntArray(R.array.call_style_colors).forEachIndexed { index, color ->
            val style = index + 1
            val option = layoutInflater.inflate(R.layout.item_call_option, group, false) as RadioButton
            option.text = getString(R.string.call_style_option, style)
            option.setBackgroundColor(color)
            option.setTextColor(getColor(R.color.call_text_light))
            option.isChecked = style == current
            option.setOnClickListener {
                setResult(103, Intent().putExtra("selectStyle", style))
                finish()
            }
            group.addView(option)
        }
    }
}
