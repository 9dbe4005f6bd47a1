/*
 * Shows the splash screen, starts loading the parent, contact and social media data, and after a
 * fixed delay opens onboarding or the main screen. onCreate calls loadUserAndInfo before
 * openNextScreen, so the requests are already issued when the timer starts, but navigation does
 * not wait for them to complete.
 */
package com.symeza.eom.ui.splash_activity.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.Fade
import android.view.Window

import androidx.annotation.RequiresApi

import com.symeza.eom.R
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.onbording.OnbordingActivity
import com.symeza.eom.ui.splash_activity.view_model.SplashViewModel
import com.symeza.eom.utils.FirebaseCrashlyticsUtils

import com.orhanobut.hawk.Hawk

import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity() {
    var user: ModelUser? = null


    private val viewModel: SplashViewModel by viewModel()

    fun openNextScreen() {
        Handler().postDelayed({
            // Hawk returns the default true when the key was never stored, so a fresh install goes
            // to onboarding.
            val IS_FIRST_TIME = Hawk.get("IS_FIRST_TIME", true)

            if (IS_FIRST_TIME) {
                startActivity(Intent(this@SplashActivity, OnbordingActivity::class.java))
                // finishAffinity closes the splash and any activities beneath it in the task, so
                // Back does not return here.
                finishAffinity()
            } else {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finishAffinity()
            }
        }, 3000)
    }

    fun loadUserAndInfo() {
        val idLogged = Hawk.get(
            "ISLOGGED",
            false
        )
        // The user is read and the parent request sent only when the stored ISLOGGED flag is true.
        // Contact info and social media are requested in every case.
        if (idLogged) {
            user = Hawk.get("USERLOGINRESULT")

            FirebaseCrashlyticsUtils().setUserInfo(user!!)
            user?.let {
                viewModel.getParentModel(
                    this,
                    it.authentication_key
                )
            }


        }
        viewModel.getContactInfo(
            this@SplashActivity
        )
        viewModel.getSocialMedia(
            this@SplashActivity
        )
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Content transitions must be requested before any content is set, so this comes ahead of
        // setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        window.setEnterTransition(Fade());
        setContentView(R.layout.activity_splash)
        loadUserAndInfo()
        openNextScreen()
    }


}
