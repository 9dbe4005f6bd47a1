package com.symeza.eom.base

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symeza.eom.data.repo.MobileRepo
import com.symeza.eom.ui.splash_activity.view.SplashActivity
import f.k.a.g_2

/**
 * mobileRepo is accepted but not stored here.
 */
open class BaseViewModel(mobileRepo: MobileRepo) : ViewModel() {

    private var messageLiveDataValue: MutableLiveData<String>? = null

    /**
     * Created lazily on first access so observers and posters share one instance.
     */
    fun getMessageLiveData() : MutableLiveData<String> {
        if (messageLiveDataValue == null) {
            messageLiveDataValue = MutableLiveData()
        }
        return messageLiveDataValue!!
    }

    private var progressLiveDataValue: MutableLiveData<Boolean>? = null

    fun getProgressLiveData(): MutableLiveData<Boolean> {
        if (progressLiveDataValue==null){
            progressLiveDataValue= MutableLiveData()
        }
        return progressLiveDataValue!!
    }

    /**
     * Clears stored preferences, then restores IS_FIRST_TIME as false, so the order matters:
     * reversing it would wipe the flag. finishAffinity closes the task's activities beneath the
     * new splash screen.
     */
    fun logOut( activity:Activity){
        g_2.b()
        g_2.f("IS_FIRST_TIME", false)


        activity.startActivity(Intent(activity, SplashActivity::class.java))
        activity.finishAffinity()

    }

    /**
     * postValue allows calls from background threads; rapid posts before the main thread runs may
     * deliver only the last value.
     */
    fun showProgressDialog(showProgress: Boolean) {
        getProgressLiveData().postValue(showProgress)
    }

    fun showSnackBar(message: String) {
        getMessageLiveData().postValue(message)
    }
}
