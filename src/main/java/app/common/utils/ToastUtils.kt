package app.common.utils

import android.widget.Toast
import com.base.context.AppContext

object ToastUtils {
    fun show(text: CharSequence?) {
        Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_SHORT).show()
    }
}
