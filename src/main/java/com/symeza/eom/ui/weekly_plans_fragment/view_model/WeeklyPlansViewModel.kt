/*
 * Loads the weekly plan list through MobileRepo and turns each request stage into UI effects.
 * getWeeklyPlanList builds a callback that shows a progress dialog while loading and hides it on
 * success, error or lost connection. It also maps error codes to snack bar messages or a logout.
 * The repository gets that callback, the shared LiveData and the caller's params.
 */
package com.symeza.eom.ui.weekly_plans_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan
import com.symeza.eom.data.repo.MobileRepo

class WeeklyPlansViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    /**
     * Observers read the plans from this LiveData; the ViewModel never writes it itself, it only
     * hands it to the repository.
     */
    var liveDataModelWeeklyPlan: MutableLiveData<List<ModelWeeklyPlan>> = MutableLiveData()

    fun getWeeklyPlanList(params: Map<String, Any>, activity: Activity) {

        val callback = object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                showProgressDialog(false)
                // 404 and 500 show fixed string resources and 401 logs the user out via the given
                // activity. Any other code, e.g. 403, shows the errorMessage passed in as is.
                when (errorCode) {
                    404 -> {
                        showSnackBar(activity.getString(R.string.wrong_data))
                    }
                    401 -> {
                        logOut(activity)
                    }
                    500 -> {
                        showSnackBar(activity.getString(R.string.server_error))
                    }
                    else -> {
                        showSnackBar(errorMessage!!)
                    }
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))

            }
        }
        // Each call builds a fresh callback bound to the activity passed in, so messages and
        // logout use that activity.
        mobileRepo.getWeeklyPlanList(callback, liveDataModelWeeklyPlan, params)
    }
}
