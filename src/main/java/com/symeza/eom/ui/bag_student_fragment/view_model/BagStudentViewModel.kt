/*
 * Loads three pieces of data for the student bag screen: the list of children, a child's dashboard
 * and the notification count. Each public method builds its own request callback and passes it to
 * MobileRepo along with the matching LiveData field and the caller's params. A screen observes the
 * field and calls the method to fill it. The callbacks only drive the progress dialog, snackbars
 * and logout from BaseViewModel, and none of them touches the loaded data.
 */
package com.symeza.eom.ui.bag_student_fragment.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelChild
import com.symeza.eom.data.model.ModelDashboard
import com.symeza.eom.data.model.notification.CountNotificationModel
import com.symeza.eom.data.repo.MobileRepo

class BagStudentViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    /**
     * The repo is handed whichever object these vars hold at call time. Reassigning one after
     * observers subscribe would leave them watching an object that later calls no longer receive.
     */
    var liveDataModelChild = MutableLiveData<List<ModelChild>>()
    var liveDataModelCountNotification = MutableLiveData<CountNotificationModel>()
    var liveDataModelDashboard = MutableLiveData<ModelDashboard>()

    fun getAllChild(params: Map<String, Any?>, activity: Activity) {
        val callback = object : BaseDataRequestCallback() {
            // Each failure first closes the progress dialog and then maps the code to a reaction.
            // 401 logs the user out through the activity, 404 and 500 show fixed localized
            // messages, and any other code shows the server's own message text.
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when (errorCode) {
                    401 -> {
                        logOut(activity)
                    }
                    404 -> {
                        showSnackBar(activity.getString(R.string.wrong_data))
                    }
                    500 -> {
                        showSnackBar(activity.getString(R.string.server_error))
                    }
                    else -> {
                        // For any code other than 401, 404 and 500, message must be non-null,
                        // since it is forced here.
                        showSnackBar(message!!)
                    }
                }
            }

            override fun onLoading() {
                showProgressDialog(false)
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }

        }
        mobileRepo.getAllChild(callback, liveDataModelChild, params)

    }


    /**
     * Handles errors the same way as getAllChild, but onLoading opens the progress dialog. The
     * dialog then stays up until success, an error or no connection closes it.
     */
    fun getChildDashboard(params: Map<String, Any?>, activity: Activity) {
        val callback = object : BaseDataRequestCallback() {
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when (errorCode) {
                    401 -> {
                        logOut(activity)
                    }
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

        }
        mobileRepo.getChildDashboard(callback, liveDataModelDashboard, params)

    }

    /**
     * Follows the dashboard's callback pattern: loading opens the dialog, and each other outcome
     * closes it.
     */
    fun getCountNotifications(params: Map<String, Any?>, activity: Activity) {
        val callback = object : BaseDataRequestCallback() {
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when (errorCode) {
                    401 -> {
                        logOut(activity)
                    }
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

        }
        // The count is not read here; the caller gets it only by observing
        // liveDataModelCountNotification.
        mobileRepo.getCountNotifications(callback, liveDataModelCountNotification, params)

    }

}
