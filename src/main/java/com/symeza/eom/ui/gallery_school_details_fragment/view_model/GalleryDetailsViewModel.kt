/*
 * Asks the repository for the images of one gallery and shows each stage of that request through
 * the base view model's progress dialog and snackbar. Results reach callers through
 * liveDataGalleryDetails, which is passed to the repository together with the gallery id. The
 * callback itself only toggles progress and turns failures into messages.
 */
package com.symeza.eom.ui.gallery_school_details_fragment.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.ModelGalleryDetails
import com.symeza.eom.data.repo.MobileRepo

class GalleryDetailsViewModel (val mobileRepo: MobileRepo):BaseViewModel(mobileRepo){

    var liveDataGalleryDetails = MutableLiveData<List<ModelGalleryDetails>>()

    fun getAllGalleryDetails(activity: Activity,idGallery:String) {

        mobileRepo.getAllGalleryDetails(object :
            BaseDataRequestCallback() {
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                // Status 500 and 404 map to fixed localized texts. Any other code shows the
                // message that came with the error.
                when (errorCode) {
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

            override fun onSuccess() {
                showProgressDialog(false)
            }
        },liveDataGalleryDetails,idGallery)

    }
}
