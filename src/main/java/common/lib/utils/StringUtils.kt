package common.lib.utils

object StringUtils {
    /** True for null, empty or whitespace-only text. */
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()
}
