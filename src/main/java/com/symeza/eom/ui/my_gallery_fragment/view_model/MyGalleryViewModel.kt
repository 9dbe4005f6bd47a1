/*
 * Loads the gallery list through MobileRepo. getMyGallery builds a callback that turns the
 * progress state on and off and maps failures to user messages. It then passes that callback, the
 * request params and liveDataMyGallery to mobileRepo.getMyGallery.
 */
package com.symeza.eom.ui.my_gallery_fragment.view_model

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelMyGallery
import com.symeza.eom.data.repo.MobileRepo

class MyGalleryViewModel(private val mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    /**
     * Observers read gallery results from here. This class only hands it to the repository and
     * never writes it, so its contents depend on mobileRepo.getMyGallery.
     */
    var liveDataMyGallery: MutableLiveData<List<ModelMyGallery>> = MutableLiveData()

    fun getMyGallery(
        params: Map<String, Any>,
        activity: Activity
    ) {

        val callBack: BaseDataRequestCallback = object : BaseDataRequestCallback() {

            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // 404 and 500 show fixed string resources, and 401 ends the session through logOut
                // with no snackbar. Any other code shows the received message text.
                when (errorCode) {
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    401 -> logOut(activity)
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(message!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }

            // Success only clears the progress state; this callback never touches the result list.
            override fun onSuccess() {
                showProgressDialog(false)
            }


        }

        mobileRepo.getMyGallery(callBack, liveDataMyGallery, params)

    }


}
