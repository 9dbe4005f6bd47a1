/*
 * Wraps the list of daily report items under a single daily_report field.
 */
package com.symeza.eom.data.model.daily_report

data class ModelDetailsDailyReport(
    val daily_report: List<DetailsDailyReport>
)
