package com.symeza.eom.ui.login_activity.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.orhanobut.hawk.Hawk
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.repo.MobileRepo
import okhttp3.MultipartBody

/**
 * Login, logout, password reset and parent profile update. Each success posts true to
 * modelUserLiveData; progress and messages go through BaseViewModel.
 */
class LoginViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    /**
     * All four calls post true here, so an observer cannot tell from the value which call
     * succeeded.
     */
    var modelUserLiveData = MutableLiveData<Boolean>()
    var liveDataModelUser = MutableLiveData<ModelUser>()
    var liveDataLogout = MutableLiveData<String>()
    var liveDataForgetPassword = MutableLiveData<String>()

    /**
     * The siblings' callback: progress while loading, [done] on success, and their error mapping.
     * 401 logs out only where someone is logged in ([logOutOn401]); login and the password reset
     * (also used to resend the activation link) show the server's message instead.
     */
    private fun callback(activity: Activity, logOutOn401: Boolean, done: () -> Unit) =
        object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onSuccess() {
                showProgressDialog(false)
                done()
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when {
                    // A 401 without logOutOn401 matches no branch above else, so the server's own
                    // message is shown.
                    errorCode == 401 && logOutOn401 -> logOut(activity)
                    errorCode == 404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    errorCode == 500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(message ?: "")
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }

    /**
     * params needs "email", "password" and "fcm_token". The session is stored as
     * SplashViewModel.saveUserSession stores it, before modelUserLiveData is posted.
     */
    fun login(params: Map<String, Any?>, activity: Activity) {
        mobileRepo.login(callback(activity, false) {
            // This assumes the repo has filled liveDataModelUser before onSuccess; the !! throws
            // otherwise.
            val modelUser = liveDataModelUser.value!!
            Hawk.put("ISLOGGED", true)
            // EMAIL_VERIFY holds true while verification is still needed. Any is_request other
            // than "0" sets IS_UNDERREVISION, so "2" sets it together with IS_REJECT_ACCOUNT.
            Hawk.put("EMAIL_VERIFY", modelUser.Email_Verified != "1")
            Hawk.put("IS_UNDERREVISION", modelUser.is_request != "0")
            Hawk.put("IS_REJECT_ACCOUNT", modelUser.is_request == "2")
            Hawk.put("USERLOGINRESULT", modelUser)
            // The post comes after the Hawk writes, so MainActivity reads the new session.
            modelUserLiveData.postValue(true)
        }, liveDataModelUser, params)
    }

    /** params needs "token" and "email". */
    fun logout(params: Map<String, Any?>, activity: Activity) {
        // The reply goes to liveDataLogout, but success is signalled through modelUserLiveData
        // like the others.
        mobileRepo.logout(callback(activity, true) { modelUserLiveData.postValue(true) }, liveDataLogout, params)
    }

    /** params needs "email". */
    fun forgetPassword(params: Map<String, Any?>, activity: Activity) {
        mobileRepo.forgetPassword(callback(activity, false) { modelUserLiveData.postValue(true) }, liveDataForgetPassword, params)
    }

    /**
     * The returned user is written to "USERLOGINRESULT" before modelUserLiveData is posted, keeping
     * the stored authentication_key when the reply has none.
     */
    fun updateParentProfile(builder: MultipartBody.Builder, activity: Activity) {
        mobileRepo.updateParentProfile(callback(activity, true) {
            var modelUser = liveDataModelUser.value!!
            if (modelUser.authentication_key.isNullOrEmpty())
                // A reply without a key would otherwise overwrite the stored one, leaving later
                // requests without a token.
                modelUser = modelUser.copy(authentication_key = Hawk.get<ModelUser>("USERLOGINRESULT").authentication_key)
            Hawk.put("USERLOGINRESULT", modelUser)
            modelUserLiveData.postValue(true)
        }, liveDataModelUser, builder.build())
    }
}
