/*
 * Loads the full activity list through the repository and reports the request's progress to the
 * user. The callback turns loading, success, no-connection and error events into progress-dialog
 * and snackbar calls from the base view model. The repository receives liveDataActivity so it can
 * deliver the list into it. The Activity argument is used only to resolve string resources for
 * messages.
 */
package com.symeza.eom.ui.activity_fragment.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelActivity
import com.symeza.eom.data.repo.MobileRepo

class ActivityViewModel(val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo)  {

    /**
     * Handed to the repository in getAllActivity, and this view model never sets it itself, so
     * observers see only what the repository posts.
     */
    var liveDataActivity: MutableLiveData<List<ModelActivity>> = MutableLiveData()

        fun getAllActivity( activity: Activity) {

            mobileRepo.getAllActivity(
                object : BaseDataRequestCallback() {
                    override fun onError(errorCode: Int, message: String?) {
                        showProgressDialog(false)
                        // 404 and 500 map to fixed localized texts, and any other code shows the
                        // message passed with the error.
                        when (errorCode) {
                            404 -> {
                                showSnackBar(activity.getString(R.string.wrong_data))
                            }

                            500 -> {
                                showSnackBar(activity.getString(R.string.server_error))
                            }
                            else -> {
                                showSnackBar(message!!)
                            }
                        }
                    }

                    override fun onLoading() {
                        showProgressDialog(true)
                    }

                    override fun onNoInternet() {
                        showProgressDialog(false)
                        showSnackBar(activity.getString(R.string.no_connection))
                    }

                    override fun onSuccess() {
                        showProgressDialog(false)
                    }
                }, liveDataActivity
            )
        }
}
