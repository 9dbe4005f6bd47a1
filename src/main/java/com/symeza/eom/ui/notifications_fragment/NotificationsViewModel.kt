/*
 * Loads notifications through MobileRepo. getNotifications wraps progress handling and
 * error-to-message mapping in a callback. It then passes the callback, the request params and
 * liveDataMyNotifications to mobileRepo.getNotifications.
 */
package com.symeza.eom.ui.notifications_fragment

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.notification.NotificationsList
import com.symeza.eom.data.repo.MobileRepo

class NotificationsViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    /**
     * NotificationsFragment observes this for the list. Only the repository call receives it, and
     * this class never sets a value itself.
     */
    var liveDataMyNotifications: MutableLiveData<List<NotificationsList>> = MutableLiveData()

    fun getNotifications(
        params: Map<String, Any>,
        activity: Activity
    ) {

        val callBack: BaseDataRequestCallback = object : BaseDataRequestCallback() {

            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // 404 and 500 map to fixed string resources, and 401 logs the user out without
                // showing a snackbar. Every other code shows the server's message as given.
                when (errorCode) {
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    401 -> logOut(activity)
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(message!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            // Only the progress state is cleared here; the notification list is never read or
            // changed by this callback.
            override fun onSuccess() {
                showProgressDialog(false)
            }


        }

        mobileRepo.getNotifications(callBack, liveDataMyNotifications, params)

    }


}
