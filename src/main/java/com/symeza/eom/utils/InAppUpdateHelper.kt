/*
 * Runs the Play Core flexible in-app update. checkUpdate must run first, because it stores the
 * View and creates the manager that the listener and snackbar use. It registers
 * installStateListener and queries update info asynchronously. When an update is available and
 * flexible updates are allowed, it starts the update flow. When a download has already finished,
 * it shows a restart snackbar. Otherwise it unregisters the listener. The listener shows the same
 * snackbar once a download completes and unregisters itself after installation.
 */
package com.symeza.eom.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import com.symeza.eom.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

class InAppUpdateHelper(var context: Context) {

    /**
     * Passed to startUpdateFlowForResult, so the activity's result callback sees the update flow's
     * outcome under this code.
     */
    private val requestCode = 11
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Both lateinit fields are read by the listener and the snackbar, so using them before
     * checkUpdate throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Fires while a flexible download progresses. DOWNLOADED prompts for a restart, and INSTALLED
     * detaches the listener because no further states are needed.
     */
    private var installStateListener: InstallStateUpdatedListener = object : InstallStateUpdatedListener {

        override fun onStateUpdate(state: InstallState) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                val BUG_REPORT = "InstallStateUpdatedListener: state: " + state.installStatus()
                popupSnackbarForCompleteUpdate(view)
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                val BUG_REPORT = "InstallStateUpdatedListener: state: " + state.installStatus()
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(this)
                }
            } else {
                val BUG_REPORT = "InstallStateUpdatedListener: state: " + state.installStatus()
            }
        }
    }

    fun checkUpdate(activity: Activity, v: View) {
        view = v

        // Each call makes a new manager and moves the listener over from the previous one.
        if (::appUpdateManager.isInitialized) appUpdateManager.unregisterListener(installStateListener)
        appUpdateManager = AppUpdateManagerFactory.create(context)

        appUpdateManager.registerListener(installStateListener)

        // The query is asynchronous. Everything in the success listener runs later, after
        // checkUpdate has returned.
        val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()


        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                Log.e("checkForAppUpdate121212", "checkForAppUpdateAvailability: " + appUpdateInfo.updateAvailability())

                try {
                    val pInfo: PackageInfo = context.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
                    val versionCode = pInfo.versionCode
                    val BUG_REPORT = "checkUpdate: " + versionCode.toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                // Flexible updates download in the background while the app stays usable, so both
                // conditions are needed before starting that flow.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE

                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)

                ) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,

                            AppUpdateType.FLEXIBLE,

                            activity,

                            requestCode

                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }

                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate(view)
                } else {
                    // No update and no pending install, so the listener would have nothing to
                    // report.
                    if (appUpdateManager != null) {
                        appUpdateManager.unregisterListener(installStateListener)
                    }
                }
            }
        })
    }

    /**
     * The snackbar is indefinite, so it stays until the user taps restart or it is dismissed.
     * completeUpdate installs the downloaded update and restarts the app.
     */
    fun popupSnackbarForCompleteUpdate(v: View?) {


        val snackbar = Snackbar.make(
            v!!,
            context.getString(R.string.an_update_has_just_been_downloaded),
            Snackbar.LENGTH_INDEFINITE
        )


        snackbar.setAction(R.string.restart, object : View.OnClickListener {
            override fun onClick(view: View) {
                appUpdateManager.completeUpdate()
            }
        })
        snackbar.setActionTextColor(context.getResources().getColor(R.color.colorAccent))
        snackbar.show()
    }
}
