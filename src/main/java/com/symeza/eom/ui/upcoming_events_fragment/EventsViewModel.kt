/*
 * Requests the event list from MobileRepo and turns that request's lifecycle callbacks into
 * BaseViewModel progress, snackbar and logout actions. The same liveDataModelEvents object is
 * passed to the repository and observed by the fragment for the list, so the callback itself
 * carries no data.
 */
package com.symeza.eom.ui.upcoming_events_fragment

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.events.EventModels
import com.symeza.eom.data.repo.MobileRepo

class EventsViewModel(mRepo: MobileRepo) : BaseViewModel(mRepo) {
     val repo = mRepo

    var liveDataModelEvents : MutableLiveData<List<EventModels>> = MutableLiveData()

    fun getEvents(params: Map<String, Any?>, activity: Activity ){
        var callback : BaseDataRequestCallback = object : BaseDataRequestCallback(){
            // Success only hides the progress indicator, because the list reaches observers
            // through liveDataModelEvents rather than through this callback.
            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onError(errorType: Int, message: String?) {
                showProgressDialog(false)
                // The codes map to localized texts: 500 shows the server-error text and 404 shows
                // the wrong-data text. A 401 logs the user out instead of showing any message, and
                // every other code shows the message that came with the error.
                when (errorType) {
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    401 -> logOut(activity)
                    else -> showSnackBar(message!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

        }
        repo.getEvents(callback,liveDataModelEvents,params)
    }

}
