/*
 * Holds one graded daily report item with an integer status code.
 */
package com.symeza.eom.data.model.daily_report

data class DetailsDailyReport(
    val grade: String,
    val item: String,
    val status: Int
)
