package common.util.helper

import android.content.Context

/** The install channel: the manifest's UMENG_CHANNEL meta-data, "" when it has none. */
object ChannelHelper {
    fun getChannel(context: Context): String =
        context.applicationInfo.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
}
