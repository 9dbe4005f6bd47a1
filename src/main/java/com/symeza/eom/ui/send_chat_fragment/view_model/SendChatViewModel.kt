/*
 * Loads the list of chat receivers and posts new chat messages through MobileRepo, reporting
 * progress and errors with BaseViewModel helpers. Each request builds its own
 * BaseDataRequestCallback: onLoading shows the progress dialog, every other outcome hides it, and
 * onError maps status codes to messages or to logout. The receiver list and the send response
 * travel through LiveData handed to the repository.
 */
package com.symeza.eom.ui.send_chat_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelReciver
import com.symeza.eom.data.repo.MobileRepo

import okhttp3.MultipartBody

class SendChatViewModel(private  val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    /**
     * Passed to sendNewChat as the target for the send response; nothing in this class writes to
     * it directly.
     */
    var liveDataSendNewMessage= MutableLiveData<String>()
    var liveDataGetAllReceiver= MutableLiveData<List<ModelReciver>>()
    /**
     * Set to true only from the send callback's onSuccess, so observers can react to a finished
     * send without inspecting the response string.
     */
    var sendNewMessageLiveData=MutableLiveData<Boolean>()

    /**
     * Same error mapping as sendNewMessage: 404 and 500 get localized messages, 401 triggers
     * logOut, and other codes show the given message.
     */
    fun getAllReceiver(params: Map<String, Any>, activity: Activity) {
        val requestCallback = object : BaseDataRequestCallback() {
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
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
        mobileRepo.getAllReceiver(requestCallback,liveDataGetAllReceiver, params)

    }

    fun sendNewMessage(builder: MultipartBody.Builder, activity: Activity) {
        // The multipart body is built once, before the callback exists, and that single body is
        // what sendNewChat receives.
        val body = builder.build();
        val requestCallback = object : BaseDataRequestCallback() {
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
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
                // postValue rather than setValue, so this can be called from a non-main thread.
                sendNewMessageLiveData.postValue(true)
            }
        }
        mobileRepo.sendNewChat(requestCallback,liveDataSendNewMessage, body)


    }
}
