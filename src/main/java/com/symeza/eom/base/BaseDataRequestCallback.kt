/*
 * Hooks a data request calls for no network, loading, errors and success.
 */
package com.symeza.eom.base

abstract class BaseDataRequestCallback {
    abstract fun onNoInternet()

    abstract fun onLoading()

    abstract fun onError(
        errorCode: Int,
        message: String?
    )

    abstract fun onSuccess()
}
