/*
 * Fetches contact info, social media links, walkthrough pages and the signed-in user's record
 * through MobileRepo. Each call passes a BaseDataRequestCallback and one of the four LiveData
 * fields, and onSuccess reads that field's value. On success, contact info and social media are
 * cached in Hawk under fixed keys. The user record is turned into stored flags by saveUserSession,
 * while walkthrough data stays only in its LiveData. Every error path hides the progress dialog
 * and shows a snackbar, except a 401 on the user request, which calls logOut instead.
 */
package com.symeza.eom.ui.splash_activity.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelContactInfo
import com.symeza.eom.data.model.ModelSocialMedia
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.WalkthroughModel
import com.symeza.eom.data.repo.MobileRepo
import com.orhanobut.hawk.Hawk

class SplashViewModel(val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {


    /**
     * Turns the user's string status codes into Hawk booleans, then stores the whole ModelUser
     * under USERLOGINRESULT; it is called from getParentModel's onSuccess.
     */
    fun saveUserSession()
    {


        // The !! throws NullPointerException if liveDataModelUser has no value yet, so this must
        // only run after the user record has been delivered.
        var data  = liveDataModelUser.value !!


        // EMAIL_VERIFY is stored as true while the email is not yet verified
        if (data.Email_Verified.equals("1"))
        {
            Hawk.put("EMAIL_VERIFY",false)




        }
        else
        {
            Hawk.put("EMAIL_VERIFY",true)
        }

        // IS_UNDERREVISION and IS_REJECT_ACCOUNT are set independently from the same field. For
        // example, "1" gives true and false, "2" gives true and true, and "0" gives false and
        // false.
        if (data.is_request.equals("0"))
        {
            Hawk.put("IS_UNDERREVISION",false)

        }
        else
        {
            Hawk.put("IS_UNDERREVISION",true)

        }


        if (data.is_request.equals("2"))
        {
            Hawk.put("IS_REJECT_ACCOUNT",true)

        }
        else
        {
            Hawk.put("IS_REJECT_ACCOUNT",false)
        }
        Hawk.put("USERLOGINRESULT",data)

    }



    /**
     * These four LiveData fields are handed to the MobileRepo calls below and read back inside
     * each callback's onSuccess.
     */
    var liveDataContactInfo: MutableLiveData<ModelContactInfo> =
        MutableLiveData()
    var liveDataSocialMedia: MutableLiveData<ModelSocialMedia> =
        MutableLiveData()
    var liveDataWalkthroughModel: MutableLiveData<List<WalkthroughModel>> =
        MutableLiveData()
    var liveDataModelUser: MutableLiveData<ModelUser> =
        MutableLiveData()


    /**
     * On success, the contact info value is cached in Hawk under CONTACT_US.
     */
    fun getContactInfo(activity: Activity) {
        val dataRequestCallback =
            object : BaseDataRequestCallback() {
                override fun onError(code: Int, message: String?) {
                    showProgressDialog(false)
                    // 404 and 500 map to fixed string resources; any other code shows the message
                    // text passed to onError.
                    when (code) {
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

                override fun onLoading() {
                    showProgressDialog(false)

                }

                override fun onNoInternet() {
                    showProgressDialog(false)
                    showSnackBar(activity.getString(R.string.no_connection))
                }

                override fun onSuccess() {
                    showProgressDialog(false)

                    Hawk.put("CONTACT_US",liveDataContactInfo.value)




                }
            }

        // The callback object captures activity, so its string lookups and logOut use that
        // activity when the repository responds.
        mobileRepo.getContactInfo(dataRequestCallback, liveDataContactInfo)
    }



    /**
     * Requests the user record with the given token; this is the only request here whose success
     * writes session flags and whose 401 logs the user out.
     */
    fun getParentModel(activity: Activity, token: String) {
        val dataRequestCallback =
            object : BaseDataRequestCallback() {
                override fun onError(code: Int, message: String?) {
                    showProgressDialog(false)
                    when (code) {
                        // A 401 shows no snackbar and goes straight to logOut.
                        401 -> {


                            logOut(activity)














                        }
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

                override fun onLoading() {
                    showProgressDialog(false)

                }

                override fun onNoInternet() {
                    showProgressDialog(false)
                    showSnackBar(activity.getString(R.string.no_connection))
                }

                override fun onSuccess() {
                    showProgressDialog(false)
                    // saveUserSession dereferences liveDataModelUser.value, so this relies on the
                    // value being set by the time onSuccess fires.
                    saveUserSession()




                }
            }

        mobileRepo.getParentModel(dataRequestCallback, liveDataModelUser, token)
    }


    /**
     * Same error handling as getContactInfo; on success, the social media value is cached in Hawk
     * under SOCIAL_MEDIA.
     */
    fun getSocialMedia(activity: Activity) {
        val dataRequestCallback =
            object : BaseDataRequestCallback() {
                override fun onError(code: Int, message: String?) {
                    showProgressDialog(false)
                    when (code) {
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

                override fun onLoading() {
                    showProgressDialog(false)
                }

                override fun onNoInternet() {
                    showProgressDialog(false)
                    showSnackBar(activity.getString(R.string.no_connection))
                }

                override fun onSuccess() {
                    showProgressDialog(false)
                    Hawk.put("SOCIAL_MEDIA",liveDataSocialMedia.value)

                }
            }

        mobileRepo.getSocialMedia(dataRequestCallback, liveDataSocialMedia)
    }




    /**
     * Unlike the other requests, a successful walkthrough load writes nothing to Hawk; the pages
     * are available only through liveDataWalkthroughModel.
     */
    fun getWalkthrough(activity: Activity) {
        val dataRequestCallback =
            object : BaseDataRequestCallback() {
                override fun onError(code: Int, message: String?) {
                    showProgressDialog(false)
                    when (code) {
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

                override fun onLoading() {
                    showProgressDialog(false)
                }

                override fun onNoInternet() {
                    showProgressDialog(false)
                    showSnackBar(activity.getString(R.string.no_connection))
                }

                override fun onSuccess() {
                    showProgressDialog(false)

                }
            }

        mobileRepo.getWalkthrough(dataRequestCallback, liveDataWalkthroughModel)
    }
}
