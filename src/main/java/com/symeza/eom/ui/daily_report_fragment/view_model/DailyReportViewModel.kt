/*
 * Loads the list of daily reports and the details of one report through MobileRepo, and exposes
 * the results in two LiveData fields that fragments observe. Each public method builds a
 * BaseDataRequestCallback and passes it to the matching repository call, together with the target
 * LiveData and the request params. The callback drives the progress indicator inherited from
 * BaseViewModel and turns failures into snackbar messages or a logout. Observers must watch the
 * same LiveData instances that were handed to the repository.
 */
package com.symeza.eom.ui.daily_report_fragment.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelDailyReport
import com.symeza.eom.data.model.daily_report.ModelDetailsDailyReport
import com.symeza.eom.data.repo.MobileRepo

class DailyReportViewModel(val repo: MobileRepo) : BaseViewModel(repo) {
    /**
     * These are vars, so replacing either instance would leave existing observers on the old
     * object, which later repository calls no longer receive.
     */
    var liveDataModelDailyReport = MutableLiveData<List<ModelDailyReport>>()
    var liveDataModelDetailsDailyReport = MutableLiveData<ModelDetailsDailyReport>()

    fun getDailyReportList(params: Map<String, Any>, activity: Activity) {
        val callback: BaseDataRequestCallback = object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
            // Error mapping: 404 shows the wrong-data text, 500 the server-error text, and 401
            // logs the user out with no message. Any other code shows the message sent with the
            // error, for example a 422 with its server text.
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when (errorCode) {
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    401 -> logOut(activity)
                    else -> {
                        showSnackBar(message!!)
                    }
                }
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }
        }
        // The same LiveData instance goes to the repo on every call, so each reload reaches the
        // observers already attached.
        repo.getDailyReportList(callback,liveDataModelDailyReport,params)
    }
    fun getDetailsDailyReportList(params: Map<String, Any>, activity: Activity) {
        val callback: BaseDataRequestCallback = object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
            // Same mapping as the list request, so 401 here also logs the user out.
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when (errorCode) {
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    401 -> logOut(activity)
                    else -> {
                        showSnackBar(message!!)
                    }
                }
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }
        }
        repo.getDetailsDailyReportList(callback,liveDataModelDetailsDailyReport,params)
    }
}
