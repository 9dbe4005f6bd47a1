/*
 * Holds dashboard counts as Ints; @Keep stops code shrinking from removing or renaming it.
 */
package com.symeza.eom.data.model

import androidx.annotation.Keep

@Keep
data class ModelDashboard(
    val amount: Int,
    val count_absense: Int,
    val count_message: Int,
    val events: Int,
    val homework: Int,
    val images_std: Int
)
