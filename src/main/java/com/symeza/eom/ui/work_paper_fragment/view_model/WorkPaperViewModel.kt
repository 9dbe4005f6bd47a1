/*
 * Requests the work-paper list through MobileRepo and turns the request's lifecycle into UI
 * feedback. The callback maps loading, success, error and no-connection events onto
 * BaseViewModel's progress dialog, snackbar and logout calls, using the passed Activity to resolve
 * string resources. liveDataModelWorkPapers is handed to the repository with each request.
 */
package com.symeza.eom.ui.work_paper_fragment.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.work_paper.ModelWorkPapers
import com.symeza.eom.data.repo.MobileRepo

class WorkPaperViewModel constructor(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {


    /**
     * The same LiveData instance goes to the repository on every call, so observers should attach
     * to this instance.
     */
    var liveDataModelWorkPapers = MutableLiveData<List<ModelWorkPapers>>()


    fun getWorkPapersList(params: Map<String, Any>, activity: Activity) {
        // A new callback is built per request so that its error messages resolve against the
        // Activity passed to this call.
        val baseDataRequestCallback: BaseDataRequestCallback = object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onError(code: Int, error: String?) {
                showProgressDialog(false)


                // Known HTTP statuses get fixed messages. For example, 401 does not show a message
                // but calls logOut. Any other code shows the error text supplied with the failure.
                when (code) {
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
                        showSnackBar(error!!)

                    }
                }


            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }
        // The callback and LiveData are passed together, so the repository reports progress
        // through one and delivers the list through the other.
        mobileRepo.getWorkPapersList(baseDataRequestCallback, liveDataModelWorkPapers, params)
    }
}
