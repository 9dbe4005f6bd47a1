/*
 * Loads chat lists and chat details, sends replies and marks messages read, each through one call
 * on MobileRepo. Every public method builds a BaseDataRequestCallback and passes it to the
 * repository, together with the LiveData field tied to that request and the request data. The
 * callback turns the request's stages into progress-dialog and snackbar feedback, and logs out on
 * a 401. Three methods give the same feedback, but updateMessageRead keeps the progress dialog
 * hidden and shows fewer errors.
 */
package com.symeza.eom.ui.chats_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelChats
import com.symeza.eom.data.model.chat_details.ModelChatDetails
import com.symeza.eom.data.repo.MobileRepo

import okhttp3.MultipartBody

/**
 * The same repository goes to BaseViewModel and is kept here for the request calls.
 */
class ChatsViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {
    /**
     * Passed to mobileRepo.getChatList as that request's LiveData, so the chat-list screen
     * observes this field.
     */
    var liveDataModelChats: MutableLiveData<List<ModelChats>> = MutableLiveData()
    /**
     * Passed to mobileRepo.getChatDetailsList as its LiveData.
     */
    var liveDataModelChatDetails: MutableLiveData<List<ModelChatDetails>> = MutableLiveData()
    /**
     * Passed to mobileRepo.updateMessageRead, and typed as a nullable Boolean.
     */
    var liveDataUpdateStatusMessage: MutableLiveData<Boolean?> =
        MutableLiveData()
    /**
     * Passed to mobileRepo.sendReplayChats as its LiveData.
     */
    var liveDataSendReplayMessage: MutableLiveData<Boolean?> =
        MutableLiveData()

    /**
     * The params map goes to the repository unchanged, and the activity supplies string resources
     * and the logOut target.
     */
    fun getChatDetailsList(params: Map<String, Any?>, activity: Activity) {
        val baseDataRequestCallback: BaseDataRequestCallback =
            object : BaseDataRequestCallback() {
                // Success only hides the progress dialog.
                override fun onSuccess() {
                    showProgressDialog(false)
                }

                override fun onError(errorCode: Int, message: String?) {
                    showProgressDialog(false)
                    // A 401 logs the user out, while 500 and 404 show fixed localized texts. For
                    // any other code the server message is shown, so it must be non-null.
                    when (errorCode) {
                        401 -> logOut(activity)
                        500 -> showSnackBar(activity.getString(R.string.server_error))
                        404 -> showSnackBar(activity.getString(R.string.wrong_data))
                        else -> showSnackBar(message!!)
                    }
                }

                override fun onLoading() {
                    showProgressDialog(true)
                }

                // Hides the dialog opened by onLoading and reports the missing connection.
                override fun onNoInternet() {
                    showProgressDialog(false)
                    showSnackBar(activity.getString(R.string.no_connection))
                }
            }
        mobileRepo.getChatDetailsList(baseDataRequestCallback, liveDataModelChatDetails, params)
    }


    /**
     * Has the same callback behaviour as getChatDetailsList and differs only in the repository
     * call and the LiveData it targets.
     */
    fun getChatList(params: Map<String, Any?>, activity: Activity) {
        val baseDataRequestCallback: BaseDataRequestCallback =
            object : BaseDataRequestCallback() {
                override fun onSuccess() {
                    showProgressDialog(false)
                }

                override fun onError(errorCode: Int, message: String?) {
                    showProgressDialog(false)
                    when (errorCode) {
                        401 -> logOut(activity)
                        500 -> showSnackBar(activity.getString(R.string.server_error))
                        404 -> showSnackBar(activity.getString(R.string.wrong_data))
                        else -> showSnackBar(message!!)
                    }
                }

                override fun onLoading() {
                    showProgressDialog(true)
                }

                override fun onNoInternet() {
                    showProgressDialog(false)
                    showSnackBar(activity.getString(R.string.no_connection))
                }
            }
        mobileRepo.getChatList(baseDataRequestCallback, liveDataModelChats, params)
    }

    /**
     * The builder is finished into a MultipartBody request here, and that request goes to the
     * repository, so any field must be set on the builder before this call.
     */
    fun sendReplayChats(builder: MultipartBody.Builder, activity: Activity) {
        // The request is built before the callback is made, so later changes to the builder do not
        // reach this request.
        val request: MultipartBody = builder.build()
        val baseDataRequestCallback: BaseDataRequestCallback =
            object : BaseDataRequestCallback() {
                override fun onSuccess() {
                    showProgressDialog(false)
                }

                override fun onError(errorCode: Int, message: String?) {
                    showProgressDialog(false)
                    when (errorCode) {
                        401 -> logOut(activity)
                        500 -> showSnackBar(activity.getString(R.string.server_error))
                        404 -> showSnackBar(activity.getString(R.string.wrong_data))
                        else -> showSnackBar(message!!)
                    }
                }

                override fun onLoading() {
                    showProgressDialog(true)
                }

                override fun onNoInternet() {
                    showProgressDialog(false)
                    showSnackBar(activity.getString(R.string.no_connection))
                }
            }
        // The built multipart request goes to the repository with liveDataSendReplayMessage as its
        // LiveData.
        mobileRepo.sendReplayChats(baseDataRequestCallback, liveDataSendReplayMessage, request)
    }

    /**
     * Marking messages read gives little feedback: onLoading passes false, so no progress dialog
     * appears.
     */
    fun updateMessageRead(params: Map<String, Any?>, activity: Activity) {
        val baseDataRequestCallback: BaseDataRequestCallback =
            object : BaseDataRequestCallback() {
                override fun onSuccess() {
                    showProgressDialog(false)
                }

                override fun onError(errorCode: Int, message: String?) {
                    showProgressDialog(false)
                    // Only a 401 (logout) and codes other than 500 and 404 reach the user.
                    when (errorCode) {
                        401 -> logOut(activity)
                        // Server errors and not-found are ignored here, unlike in the other three
                        // requests.
                        500 -> {}
                        404 -> {}
                        else -> showSnackBar(message!!)
                    }
                }

                override fun onLoading() {
                    showProgressDialog(false)
                }

                // No connection is not shown to the user in this request.
                override fun onNoInternet() {
                    showProgressDialog(false)
                }
            }
        mobileRepo.updateMessageRead(baseDataRequestCallback, liveDataUpdateStatusMessage, params)
    }

}
