package app.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * Reads text written in the given pattern; text that does not match throws ParseException.
     */
    fun parse(text: String, pattern: String): Date? {
        return SimpleDateFormat(pattern, Locale.getDefault()).parse(text)
    }
}
