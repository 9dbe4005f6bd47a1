/*
 * Fetches archived weekly plans through the repository and hands it liveDataModelWeeklyPlan as the
 * holder for the result. A callback turns the request's loading, success, error and offline states
 * into progress dialog, snackbar or logout feedback tied to the given activity.
 */
package com.symeza.eom.ui.weekly_plans_archive.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan
import com.symeza.eom.data.repo.MobileRepo

class WeeklyPlansArchiveViewModel(val repo: MobileRepo) : BaseViewModel(repo) {

    /**
     * This same instance is passed into the repository call, so observers should subscribe to this
     * field rather than replace it.
     */
    var liveDataModelWeeklyPlan = MutableLiveData<List<ModelWeeklyPlan>>()

    fun getWeeklyPlanArchiveList(params: Map<String, Any>, activity: Activity) {
        val callback = object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // A 401 logs the user out instead of showing a message, 404 and 500 map to fixed
                // string resources, and any other code shows the message from the response.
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
        }
        repo.getWeeklyPlanArchiveList(callback,liveDataModelWeeklyPlan,params)
    }
}
