/*
 * Base view model offering message and progress LiveData, set with postValue so any thread may
 * call them while values reach observers on the main thread, plus a logout that wipes Hawk storage
 * and restarts at SplashActivity.
 */
package com.symeza.eom.base

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symeza.eom.data.repo.MobileRepo
import com.symeza.eom.ui.splash_activity.view.SplashActivity
import com.orhanobut.hawk.Hawk

open class BaseViewModel(mobileRepo: MobileRepo) : ViewModel() {

    val messageLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val progressLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun logOut( activity:Activity){
        Hawk.deleteAll()
        // Written after deleteAll, which would otherwise erase it.
        Hawk.put("IS_FIRST_TIME", false)


        activity.startActivity(Intent(activity, SplashActivity::class.java))
        // finishAffinity closes this task's activities, so back cannot return to them.
        activity.finishAffinity()

    }

    fun showProgressDialog(showProgress: Boolean) {
        progressLiveData.postValue(showProgress)
    }

    fun showSnackBar(message: String) {
        messageLiveData.postValue(message)
    }
}
