package com.symeza.eom.ui.login_activity.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.orhanobut.hawk.Hawk
import com.symeza.eom.R
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.ui.login_activity.view_model.LoginViewModel
import com.symeza.eom.ui.main_activity.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Parent login (opened from the home page's bag-student card by a guest), and the forgotten
 * password link sent to the entered email.
 */
class LoginActivity : BaseActivity() {
    private val viewModel: LoginViewModel by viewModel()

    // modelUserLiveData answers both calls; this tells which one was made last.
    private var isLogin = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Login and the password reset both end here with the same true value. Only isLogin tells
        // them apart.
        viewModel.modelUserLiveData.observe(this) {
            if (isLogin) {
                // The view model has stored the session; MainActivity starts anew on the children page.
                startActivity(
                    Intent(this, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            } else {
                showSnackBar("تم إرسال رابط استعادة كلمة المرور إلى بريدك الإلكتروني")
            }
        }
        viewModel.messageLiveData.observe(this) { showSnackBar(it) }
        viewModel.progressLiveData.observe(this) {
            progressBarSend.visibility = if (it) View.VISIBLE else View.GONE
        }

        btnLogin.setOnClickListener {
            // isLogin is set before the call, so the answer is read as a login.
            isLogin = true
            hideKeyboardFrom(this, btnLogin)
            viewModel.login(
                mapOf(
                    "email" to etEmail.text.toString(),
                    "password" to etPassword.text.toString(),
                    "fcm_token" to Hawk.get("FCM_TOKEN", "")
                ), this
            )
        }
        tvForgetPassword.setOnClickListener {
            // isLogin is cleared first, so a reply here only shows the note and does not open
            // MainActivity.
            isLogin = false
            hideKeyboardFrom(this, tvForgetPassword)
            viewModel.forgetPassword(mapOf("email" to etEmail.text.toString()), this)
        }
    }
}
