/*
 * Sends a child-profile update to MobileRepo as a multipart body and turns the request's progress
 * into UI signals. The callback shows the base-class progress dialog while the request loads and
 * hides it on every outcome. On success it posts true to modelUserLiveData, and on failure it logs
 * out or shows a snackbar. liveDataUpdateUserProfile is handed to the repository along with the
 * callback.
 */
package com.symeza.eom.ui.user_profile_fragment.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.repo.MobileRepo
import okhttp3.MultipartBody

class UserProfileViewModel(mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    private val repo: MobileRepo = mobileRepo

    var liveDataUpdateUserProfile = MutableLiveData<String>()
    var modelUserLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun updateUserProfile(builder: MultipartBody.Builder, activity: Activity) {
        repo.updateChildProfile(object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onSuccess() {
                showProgressDialog(false)
                modelUserLiveData.postValue(true)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // Status codes are checked in order: 401 logs out through the passed activity, 404
                // and 500 show fixed string resources, and any other code shows the callback's
                // message.
                when (errorCode) {
                    401 -> logOut(activity)
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(message!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }, liveDataUpdateUserProfile, builder.build())
    }
}
