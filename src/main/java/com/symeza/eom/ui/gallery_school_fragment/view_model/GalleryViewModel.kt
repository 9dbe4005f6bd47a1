/*
 * Loads the gallery list through the repository and turns each request state into UI feedback. The
 * progress dialog is shown while loading and hidden on every other outcome, and failures become
 * snackbar messages. liveDataGallery is handed to the repository together with the callback.
 */
package com.symeza.eom.ui.gallery_school_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelGallery
import com.symeza.eom.data.repo.MobileRepo

class GalleryViewModel constructor(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {
    var liveDataGallery: MutableLiveData<List<ModelGallery>> = MutableLiveData<List<ModelGallery>>()

    /**
     * The callback only reports status and never touches liveDataGallery; onSuccess just hides the
     * progress dialog.
     */
    fun getAllGallery(activity: Activity) = mobileRepo.getAllGallery(object : BaseDataRequestCallback() {
        override fun onSuccess() {
            showProgressDialog(false)
        }

        override fun onLoading() {
            showProgressDialog(true)
        }

        override fun onNoInternet() {
            showProgressDialog(false)
            showSnackBar(activity.getString(R.string.no_connection))
        }

        override fun onError(errorCode: Int, message: String?) {
            showProgressDialog(false)
            // 404 and 500 map to fixed string resources, and any other code shows the message
            // given with the error.
            when (errorCode) {
                404 -> showSnackBar(activity.getString(R.string.wrong_data))
                500 -> showSnackBar(activity.getString(R.string.server_error))
                else ->showSnackBar(message!!)
            }
        }
    }, liveDataGallery)
}
