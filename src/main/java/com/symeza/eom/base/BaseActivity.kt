/*
 * Base for the app's screens: onCreate hides the window title and keyboard and forces
 * right-to-left layout, and setTitle binds the custom toolbar and wires its back, archive and
 * notification buttons. The toolbar fields are lateinit and only setTitle fills them, so a
 * subclass must set a content view containing tool_bar and call setTitle before using them. Shared
 * helpers show one progress dialog, a child's QR dialog through Glide, and a bottom Flashbar
 * alert.
 */
package com.symeza.eom.base

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.symeza.eom.R
import com.symeza.eom.data.model.ModelChild
import com.symeza.eom.ui.page_view.PagesActivity

import com.andrognito.flashbar.Flashbar
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Assigned only in setTitle; reading any toolbar field before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: RelativeLayout
    lateinit var ivLogo: ImageView
    lateinit var aTitle: TextView
    lateinit var menuBtn: TextView
    lateinit var home: TextView
    lateinit var tvNotificationCount: TextView
    lateinit var tvWeeklyPlansArchive: TextView
    lateinit var vlNotification: ConstraintLayout

    var isMainActivity = false
    lateinit var progressDialog: ProgressDialog
    var progressFlashBar: Flashbar? = null

    /**
     * Uses the view's window token, so the view must be attached to a window; flag 0 adds no extra
     * hide conditions.
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Each call builds a new RequestManager tied to this activity's lifecycle, with the
     * placeholder shown while loading and on error; per-request options override these defaults.
     */
    fun initGlide(): RequestManager {
        //create the request options
        val requestOptions: RequestOptions = RequestOptions()
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
        //create the request manager with the default options
        return Glide.with(this).setDefaultRequestOptions(requestOptions)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun applyRtlLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
    }

    /**
     * requestWindowFeature must run before any content is set, or the platform throws.
     */
    fun setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after super.onCreate so the features are requested before a subclass calls
        // setContentView.
        setupWindow()
        applyRtlLayout()
    }

    /**
     * Calling setTitle again rebinds the views and replaces their click listeners.
     */
    override fun setTitle(title: CharSequence) {
        toolbar = findViewById(com.symeza.manahilalghad.R.id.tool_bar)
        ivLogo = toolbar.findViewById(com.symeza.manahilalghad.R.id.ivLogo)
        aTitle = toolbar.findViewById(com.symeza.manahilalghad.R.id.tvTitle)
        menuBtn = toolbar.findViewById(com.symeza.manahilalghad.R.id.menu)
        home = toolbar.findViewById(androidx.appcompat.R.id.home)
        tvNotificationCount = toolbar.findViewById(R.id.tvNotificationCount)
        vlNotification = toolbar.findViewById(R.id.vlNotification)
        tvWeeklyPlansArchive = toolbar.findViewById(R.id.tvWeeklyPlansArchive)
        aTitle.text = title

        home.setOnClickListener {
            onBackPressed()
        }

        // Both buttons open PagesActivity and choose its fragment through the key-fragment-type
        // extra; the transition is overridden right after startActivity so it applies to that
        // launch.
        tvWeeklyPlansArchive.setOnClickListener {
            startActivity(Intent(this, PagesActivity::class.java).apply {
                putExtra(
                    "key-fragment-type",
                    "KEY_FRAGMENT_WEEKLY_PLANS_ARCHIVE"
                )
            })
            overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }

        vlNotification.setOnClickListener {
            startActivity(
                Intent(this, PagesActivity::class.java).apply {
                    putExtra(
                        "key-fragment-type",
                        "KEY_FRAGMENT_NOTIFICATION"
                    )
                }

            )
            overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }

        // Keeps the framework's activity title in step with the toolbar text.
        super.setTitle(title)
    }

    /**
     * Each show dismisses the dialog shown before and builds a new non-cancelable one. A hide
     * before any show is a no-op because of the isInitialized check.
     */
    open fun showProgressDialog(showProgress: Boolean) {
        if (showProgress) {
            if (::progressDialog.isInitialized) progressDialog.dismiss()
            progressDialog = ProgressDialog(this)
            progressDialog.setMessage(getString(R.string.wait_please))
            progressDialog.setCancelable(false)
            // If show() throws, the exception is swallowed and the dialog dismissed, so callers
            // never see a failure here.
            try {
                progressDialog.show()
            } catch (exception: Exception) {
                progressDialog.dismiss()
            }
        } else if (::progressDialog.isInitialized)
            progressDialog.dismiss()

    }

    /**
     * The dialog belongs to the given activity but its layout is inflated with this activity's
     * inflater; a null root means the layout's root params are ignored.
     */
    open fun showQrImageDialog(activity: Activity, child: ModelChild) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val view = layoutInflater.inflate(R.layout.dialog_show_qr_image_layout, null)
        val ivQrCode = view.findViewById<ImageView>(R.id.ivQrCode)
        val ivUser = view.findViewById<ImageView>(com.symeza.manahilalghad.R.id.ivUser)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvPersonalId = view.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvPersonalId)
        tvName.text = child.name
        tvPersonalId.text = child.student_code
        // The user photo's own placeholder overrides the initGlide default; the QR image keeps the
        // default.
        initGlide()
            .load(child.images)
            .placeholder(R.drawable.ic_placeholder_user)
            .into(ivUser)
        initGlide()
            .load(child.image_qr)
            .into(ivQrCode)


        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    companion object {
        @JvmField
        var ID_SELECT_CHILD = "-1"
    }

    /**
     * msg must be non-null: the !! throws before any bar is built. The bar can be swiped away and
     * hides after 5000 ms.
     */
    fun showSnackBar(msg: String?) {
        val builder = Flashbar.Builder(this)
        builder.title(R.string.alert)
        builder.message(msg!!)
        builder.enableSwipeToDismiss()
        builder.gravity(Flashbar.Gravity.BOTTOM)
        builder.messageSizeInSp(16f)
        builder.duration(5000)
        builder.show()
    }
}
