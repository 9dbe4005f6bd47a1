/*
 * Fetches a student's subject list and one subject's videos through MobileRepo for VideosFragment.
 * Each call passes the caller's parameter map and a target LiveData to the repository, together
 * with a callback. The callback shows progress while loading, hides it on every outcome, and
 * reports failures through a snackbar or a logout. The fragment observes the two LiveData fields
 * and the base progress and message state.
 */
package com.symeza.eom.ui.videos_fragment

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.R
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.data.model.MaterialDetailsModel
import com.symeza.eom.data.model.MaterialModel
import com.symeza.eom.data.repo.MobileRepo

class VideosViewModel(mobileRepo: MobileRepo) : BaseViewModel(mobileRepo) {

    private val repo: MobileRepo = mobileRepo

    var liveDataMaterialModel: MutableLiveData<List<MaterialModel>> = MutableLiveData()
    var liveDataMaterialDetailsModel: MutableLiveData<List<MaterialDetailsModel>> =
        MutableLiveData()

    fun getStudentMaterial(params: Map<String, Any?>, activity: Activity) {

        // onSuccess posts nothing itself. The result target is liveDataMaterialModel, which is
        // passed to the repository as the second argument.
        repo.getStudentMaterial(object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }

            // 401 logs out through the given activity, 404 and 500 show fixed string resources,
            // and other codes show the callback's message.
            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when (errorCode) {
                    401 -> logOut(activity)
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(message!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }, liveDataMaterialModel, params)
    }

    /**
     * Same flow for one subject's videos. The fragment calls it with the subject-list map plus
     * subject_id, and the target is liveDataMaterialDetailsModel.
     */
    fun getStudentMaterialDetails(params: Map<String, Any?>, activity: Activity) {

        repo.getStudentMaterialDetails(object : BaseDataRequestCallback() {
            override fun onLoading() {
                showProgressDialog(true)
            }

            override fun onSuccess() {
                showProgressDialog(false)
            }

            override fun onError(errorCode: Int, message: String?) {
                showProgressDialog(false)
                when (errorCode) {
                    401 -> logOut(activity)
                    404 -> showSnackBar(activity.getString(R.string.wrong_data))
                    500 -> showSnackBar(activity.getString(R.string.server_error))
                    else -> showSnackBar(message!!)
                }
            }

            override fun onNoInternet() {
                showProgressDialog(false)
                showSnackBar(activity.getString(R.string.no_connection))
            }
        }, liveDataMaterialDetailsModel, params)
    }

}
