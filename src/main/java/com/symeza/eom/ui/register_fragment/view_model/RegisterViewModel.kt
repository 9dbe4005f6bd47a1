/*
 * Runs the registration screen's three network calls: registering a user, loading the class list,
 * and adding a child. Each call hands the repository a callback and a MutableLiveData to fill. The
 * callbacks show the progress dialog while loading and hide it when the call ends. Connection
 * failures and 404, 500 or other errors become snackbar messages. A successful registration first
 * writes the user in liveDataRegister to Hawk, and only then sets modelUserLiveData to true.
 */
package com.symeza.eom.ui.register_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelClasses
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.repo.MobileRepo

import com.orhanobut.hawk.Hawk

import okhttp3.MultipartBody

class RegisterViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {
    var liveDataRegister = MutableLiveData<ModelUser>()
    var liveDataNewChildRegister = MutableLiveData<String>()
    var liveDataModelClasses = MutableLiveData<List<ModelClasses>>()
    /**
     * Both registerNewUser and addNewChild post true here on success, so the value alone does not
     * tell which call finished.
     */
    var modelUserLiveData = MutableLiveData<Boolean>()

    // Persists the login state and account flags of the registered user.
    fun saveUserSession() {
        Hawk.put("ISLOGGED", true)
        // This throws if liveDataRegister is still empty, so call it only after the register
        // request has filled it.
        val modelUser = liveDataRegister.value!!
        // The stored flag is true when Email_Verified is anything but "1", so true here means
        // verification is still outstanding.
        Hawk.put("EMAIL_VERIFY", modelUser.Email_Verified != "1")
        val requestStatus = modelUser.is_request;
        // Only "0" clears the review flag. Any other value, including null, leaves it true, so "2"
        // stores IS_UNDERREVISION true and IS_REJECT_ACCOUNT true.
        var isUnderReview = true
        if (requestStatus == "0")
            isUnderReview = false
        Hawk.put("IS_UNDERREVISION", isUnderReview)
        var rejectAccount = false
        if (requestStatus == "2")
            rejectAccount = true
        Hawk.put("IS_REJECT_ACCOUNT", rejectAccount)
        Hawk.put("USERLOGINRESULT", modelUser)
    }

    fun registerNewUser(activity: Activity, builder: MultipartBody.Builder) {
        // The body is built here, so the caller must add every part to the builder before calling
        // this.
        val mBody = builder.build()

        mobileRepo.registerNewUser(object : BaseDataRequestCallback() {
            override fun onSuccess() {
                showProgressDialog(false)
                // The session is saved before posting true, so an observer that navigates on this
                // signal finds Hawk already populated.
                saveUserSession()
                modelUserLiveData.postValue(true)
            }

            override fun onError(code: Int, errorBody: String?) {
                showProgressDialog(false)
                // Codes other than 404 and 500 show the server's error body text as the message.
                when (code) {
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(errorBody!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

        }, liveDataRegister, mBody)
    }

    fun getAllClasses(activity: Activity) {
        mobileRepo.getAllClasses(object : BaseDataRequestCallback() {
            override fun onSuccess() {
                // Only the dialog is handled here; the class list itself goes through
                // liveDataModelClasses, which is handed to the repository.
                showProgressDialog(false)
            }

            override fun onError(code: Int, errorBody: String?) {
                showProgressDialog(false)
                when (code) {
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(errorBody!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

        }, liveDataModelClasses)
    }

    fun addNewChild(builder: MultipartBody.Builder, activity: Activity) {
        val mBody = builder.build()

        mobileRepo.addNewChild(object : BaseDataRequestCallback() {
            override fun onSuccess() {
                showProgressDialog(false)
                // Unlike registration, no session data is stored here before the success signal.
                modelUserLiveData.postValue(true)
            }

            override fun onError(code: Int, errorBody: String?) {
                showProgressDialog(false)
                when (code) {
                    // Only addNewChild handles 401, and it calls logOut instead of showing a
                    // message.
                    401 -> logOut(activity)
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(errorBody!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            override fun onLoading() {
                showProgressDialog(true)
            }

        }, liveDataNewChildRegister, mBody)
    }
}
