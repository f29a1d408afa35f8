package app.common.utils

import java.util.Calendar
import java.util.Date

object DateUtils {
    /**
     * True when the date falls on the current calendar day of the device's time zone.
     */
    fun isToday(date: Date): Boolean {
        val day = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
