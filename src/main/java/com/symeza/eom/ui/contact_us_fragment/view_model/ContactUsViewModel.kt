/*
 * Sends a contact-us message through MobileRepo and maps each callback event to progress-dialog
 * and snackbar calls inherited from BaseViewModel. The Activity is used only to resolve string
 * resources, and liveDataContactUs goes to the repo along with the params.
 */
package com.symeza.eom.ui.contact_us_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.repo.MobileRepo

import javax.net.ssl.HttpsURLConnection

class ContactUsViewModel(val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {
    /**
     * Handed to the repo on each send; nothing in this class writes to it directly.
     */
    var liveDataContactUs = MutableLiveData<String>()

    fun sendMessageContactUs(activity: Activity, params: Map<String, Any?>) {
        mobileRepo.sendMessageContactUs(object : BaseDataRequestCallback() {
            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)

                // Only HTTP 500 and 404 get localized texts; any other code shows the server
                // message, or an empty snackbar text when that message is null.
                when (errorCode) {
                    HttpsURLConnection.HTTP_INTERNAL_ERROR -> {
                        showSnackBar(activity.getString(R.string.server_error))

                    }
                    HttpsURLConnection.HTTP_NOT_FOUND -> {
                        showSnackBar(activity.getString(R.string.wrong_data))


                    }
                    else -> {

                        showSnackBar(message ?: "")

                    }
                }
            }
        }, liveDataContactUs, params)
    }
}
