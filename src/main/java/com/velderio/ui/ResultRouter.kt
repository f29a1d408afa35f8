package com.velderio.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.xy.camera.firstrepair.R
import common.loan.helper.model.LoanRequest
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Works out a mortgage and shows the result in a dialog: the monthly payment in 元 (the first
 * month's for 等额本金, whose payments fall month by month), the total interest and the total
 * repayment in 万元. A combined loan is the sum of its commercial and provident parts, both over
 * the same term and repayment type.
 */
object ResultRouter {

    fun showResult(activity: Activity, loan: LoanRequest) {
        val months = (loan.termYears.toDouble() * 12).roundToInt()
        val commercial = repayment(loan.commercialAmount, loan.commercialRate, months, loan.repayType)
        val provident = repayment(loan.providentAmount, loan.providentRate, months, loan.repayType)
        val principal = (loan.commercialAmount.toDouble() + loan.providentAmount.toDouble()) * 10000
        val interest = commercial[1] + provident[1]
        val monthlyLabel = if (loan.repayType == "等额本金") R.string.loan_first_month else R.string.loan_monthly
        AlertDialog.Builder(activity)
            .setTitle(loan.repayType)
            .setMessage(activity.getString(
                R.string.loan_result,
                activity.getString(monthlyLabel),
                commercial[0] + provident[0],
                interest / 10000,
                (principal + interest) / 10000
            ))
            .setPositiveButton(R.string.loan_ok, null)
            .show()
    }

    /**
     * The first monthly payment and the total interest, both in 元, of an amount in 万元 at a
     * yearly rate in percent. 等额本息 pays the same sum each month; 等额本金 pays back the same
     * principal each month plus the interest on what is still owed.
     */
    private fun repayment(amount: String, rate: String, months: Int, repayType: String): DoubleArray {
        val principal = amount.toDouble() * 10000
        val monthlyRate = rate.toDouble() / 100 / 12
        if (repayType == "等额本金") {
            return doubleArrayOf(
                principal / months + principal * monthlyRate,
                principal * monthlyRate * (months + 1) / 2
            )
        }
        if (monthlyRate == 0.0) return doubleArrayOf(principal / months, 0.0)
        val growth = (1 + monthlyRate).pow(months)
        val monthly = principal * monthlyRate * growth / (growth - 1)
        return doubleArrayOf(monthly, monthly * months - principal)
    }
}
