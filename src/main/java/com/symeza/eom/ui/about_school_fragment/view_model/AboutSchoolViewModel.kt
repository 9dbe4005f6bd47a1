/*
 * Fetches three about-school data sets (general info, fees and teachers) through MobileRepo, and
 * exposes each one as its own MutableLiveData for fragments to observe. Each getter builds a
 * BaseDataRequestCallback that turns the request's loading, success, error and offline events into
 * calls to the inherited showProgressDialog and showSnackBar helpers. It then passes that callback
 * and the matching LiveData to the repository. The three getters differ only in the repository
 * method and LiveData they use, and the Activity is used only to resolve string resources.
 */
package com.symeza.eom.ui.about_school_fragment.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelAboutSchool
import com.symeza.eom.data.model.fees.ModelFeesSchool
import com.symeza.eom.data.model.teacher.ModelTeacher
import com.symeza.eom.data.repo.MobileRepo

/**
 * The same repository instance is handed to BaseViewModel and kept here for the three fetch calls.
 */
class AboutSchoolViewModel(val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {
    /**
     * These are var, so observers stay bound to the instance they subscribed to; assigning a new
     * one would leave them on the old object.
     */
    var liveDataAboutSchool = MutableLiveData<ModelAboutSchool>()
    var liveDataFeesSchool = MutableLiveData<ModelFeesSchool>()
    var liveDataTeacherSchool = MutableLiveData<ModelTeacher>()


    /**
     * Requests the about-school data; the repository writes the result into liveDataAboutSchool,
     * and the callback shows and hides progress and reports failures.
     */
    fun getAboutSchool(activity: Activity) {
        val callback = object : BaseDataRequestCallback() {
            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

            // Every terminal path (success, error or no connection) hides progress first, so the
            // indicator does not outlive the request.
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // 404 and 500 map to fixed localized strings; any other code, such as 401, shows
                // the message passed in, so that branch requires a non-null message.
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

            // Loss of connection arrives through its own callback rather than onError, so no error
            // code is involved.
            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }

        mobileRepo.getAboutSchool(callback, liveDataAboutSchool)
    }

    /**
     * Same callback pattern as getAboutSchool, but it feeds liveDataFeesSchool.
     */
    fun getFeesSchool(activity: Activity) {
        val callback = object : BaseDataRequestCallback() {
            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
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

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }

        mobileRepo.getFeesSchool(callback, liveDataFeesSchool)
    }

    /**
     * Same pattern again, feeding liveDataTeacherSchool, the stream that TeacherFragment observes.
     */
    fun getTeacherSchool(activity: Activity) {
        val callback = object : BaseDataRequestCallback() {
            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // For example, a 500 shows the server_error string no matter what message text
                // arrived with it.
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

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }

        // The repository receives the LiveData itself instead of returning a value, so results
        // reach observers without passing through this method.
        mobileRepo.getTeacherSchool(callback, liveDataTeacherSchool)
    }


}
