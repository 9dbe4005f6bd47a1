/*
 * Requests the school schedule list through MobileRepo and turns each stage of that request into
 * UI feedback from BaseViewModel. The caller observes liveDataModelSchoolSchedule. This class
 * never writes to it and only passes it to the repository along with a callback that toggles the
 * progress dialog and reports errors.
 */
package com.symeza.eom.ui.schoolu640schedule_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.schoolu640schedule.ModelSchoolSchedule
import com.symeza.eom.data.repo.MobileRepo

class SchoolScheduleViewModel(private  val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    var liveDataModelSchoolSchedule= MutableLiveData<List<ModelSchoolSchedule>>()

    /**
     * params is forwarded unchanged; activity is used only to resolve string resources and to call
     * logOut.
     */
    fun getSchoolScheduleList(params: Map<String, Any>, activity: Activity) {
        val requestCallback = object : BaseDataRequestCallback() {
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // 404 and 500 show localized messages, 401 logs the user out with no message, and
                // any other code shows the callback's message text as given.
                when (errorCode) {
                    404 -> {
                        showSnackBar(activity.getString(R.string.wrong_data))
                    }
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    401 -> logOut(activity)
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
        mobileRepo.getSchoolScheduleList(requestCallback,liveDataModelSchoolSchedule, params)

    }
}
