// Stand-in for the parts of the Anko library (org.jetbrains.anko, no longer served by any
// registry) that this app calls: starting an activity by type and a TextView's text colour.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView

inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
