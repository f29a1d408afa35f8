package common.web.core.page

import android.content.Context
import android.content.Intent
import app.common.utils.PreferenceHelper

/**
 * Opens web pages in the app's WebPageActivity: open() takes the page's address from the setting
 * stored under key (the agreement links the splash screen stores), openUrl() takes it directly.
 */
object WebPageHelper {
    fun open(context: Context, key: String, title: String, type: Int = 0) {
        context.startActivity(
            Intent(context, WebPageActivity::class.java)
                .putExtra(WebPageActivity.EXTRA_URL, PreferenceHelper.getString(key))
                .putExtra(WebPageActivity.EXTRA_TITLE, title)
                .putExtra(WebPageActivity.EXTRA_TYPE, type)
        )
    }

    fun openUrl(context: Context, url: String, title: String) {
        context.startActivity(
            Intent(context, WebPageActivity::class.java)
                .putExtra(WebPageActivity.EXTRA_URL, url)
                .putExtra(WebPageActivity.EXTRA_TITLE, title)
        )
    }
}
