package common.loan.helper.model

/**
 * One mortgage calculation as typed on a tab: amounts in 万元, yearly rates in percent, the term in
 * years. A part the tab has no field for stays "0" and adds nothing to the result.
 */
data class LoanRequest(
    val repayType: String,
    val commercialAmount: String = "0",
    val commercialRate: String = "0",
    val providentAmount: String = "0",
    val providentRate: String = "0",
    val termYears: String
)
