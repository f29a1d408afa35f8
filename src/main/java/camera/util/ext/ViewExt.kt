package camera.util.ext

import android.view.View

fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}
