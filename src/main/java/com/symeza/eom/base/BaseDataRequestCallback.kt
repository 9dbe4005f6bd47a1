package com.symeza.eom.base

/**
 * Reports the stages of a data request: no connection, loading, error with code, or success.
 */
interface BaseDataRequestCallback {
    fun onNoInternet()

    fun onLoading()

    fun onError(
        errorCode: Int,
        message: String
    )

    fun onSuccess()
}
