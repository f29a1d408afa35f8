package common.loan.helper.model

object InputValidator {
    /**
     * A plain non-negative decimal such as "30", "4.9" or "0.5"; signs, a lone or trailing point
     * and a second point are refused.
     */
    fun isValid(text: String): Boolean = text.matches(Regex("\\d+(\\.\\d+)?"))
}
