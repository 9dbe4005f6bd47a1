/*
 * Starts an invoice request through MobileRepo and turns the repo's callback events into the base
 * view model's progress and message outputs. onSuccess only stops the progress. The invoice list
 * reaches observers through liveDataModelInvoice, which is handed to the repo along with the
 * callback.
 */
package com.symeza.eom.ui.invoices_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelInvoice
import com.symeza.eom.data.repo.MobileRepo

class InvoicesViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    /**
     * The fragment observes this, and each value it receives replaces the whole list.
     */
    var liveDataModelInvoice: MutableLiveData<List<ModelInvoice>> = MutableLiveData()

    fun getInvoice(
        params: Map<String, Any>,
        activity: Activity
    ) {
        // A fresh callback is made for each call. It captures activity to resolve string resources
        // and to log out.
        val callback: BaseDataRequestCallback = object : BaseDataRequestCallback() {
            override fun onSuccess() {
                showProgressDialog(false)


            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // 401 logs the user out, and 500 and 404 show fixed resource strings. Any other
                // code shows the message it received as it is.
                when (errorCode) {
                    401 -> {
                        logOut(activity)

                    }
                    500 -> {
                        showSnackBar(activity.getString(R.string.server_error))
                    }
                    404 -> {
                        showSnackBar(activity.getString(R.string.wrong_data))
                    }
                    else -> {
                        showSnackBar(message!!)
                    }
                }

            }

            // Each failure path turns the progress off before showing its message.
            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            override fun onLoading() {
                showProgressDialog(true)

            }
        }
        // The repo receives the callback, the LiveData to fill and the request map (token,
        // parent_id, student_id).
        mobileRepo.getInvoice(callback, liveDataModelInvoice, params)
    }

}
