/*
 * Receives push messages and turns them into local notifications pointing at SplashActivity,
 * updating the stored login state along the way. A data payload whose status_id matches a known
 * constant changes the user saved in Hawk, writes a flag to Hawk and posts a ChangeAccountState
 * event for EventBus subscribers. A message with only a notification block is shown as it is. New
 * registration tokens are saved to Hawk.
 */
package com.symeza.eom.fcm

import android.content.Intent
import android.util.Log
import com.symeza.eom.data.EventBus.ChangeAccountState
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.splash_activity.view.SplashActivity
import com.symeza.eom.utils.Constants
import com.symeza.eom.utils.NotificationHelperUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus

/**
 * The fields hold the values parsed from the last data message; each data message overwrites all
 * four before they are read.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    private var title: String? = null
    private var body: String? = null
    private var statusId: Int? = null
    private var status: Boolean? = null
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        var helper: NotificationHelperUtils? = null
        helper = NotificationHelperUtils(this)
        Log.e("onMessageReceived", "" + remoteMessage.data)
        Log.e("onMessageReceived", "" + remoteMessage.notification)
        if (remoteMessage.data.isNotEmpty()) {
            title = remoteMessage.data["title"]
            body = remoteMessage.data["body"]
            // A missing status_id gives null, which matches no branch below; a non-numeric value
            // throws NumberFormatException.
            statusId =
                if (remoteMessage.data["status_id"] != null) Integer.parseInt(remoteMessage.data["status_id"])
                else null
            // parseBoolean yields true only for "true" in any letter case, so "yes" or "1" become
            // false and the message is dropped.
            status =
                if (remoteMessage.data["status"] != null) java.lang.Boolean.parseBoolean(remoteMessage.data["status"])
                else null

            println("statusId -- $statusId --- status -- $status")
            // A payload without "status" is shown as a plain notification; only "false" drops it.
            if(status != false) {

                // With no saved user, no account state changes, but the notification below is
                // still shown.
                val modelUser: ModelUser? = Hawk.get("USERLOGINRESULT")
                if (modelUser != null) {
                    // status_id: 1 = email verified, 2 = accepted (no longer under revision), 3 = rejected
                    when (statusId) {
                        Constants.FCM.STATUS_ACTIVE_EMAIL -> {

                            modelUser.Email_Verified = "1"
                            // The flag is set just after Email_Verified becomes "1", so it always
                            // stores false.
                            Hawk.put(
                                "EMAIL_VERIFY",
                                modelUser.Email_Verified != "1"
                            )
                            // The string matches the status code of this branch, so subscribers
                            // can tell the three changes apart.
                            EventBus.getDefault().post(ChangeAccountState("1"))
                        }
                        Constants.FCM.STATUS_ACTIVE_ACCOUNT -> {

                            // Setting "0" makes the IS_UNDERREVISION flag below store false.
                            modelUser.is_request = "0"

                            Hawk.put(
                                "IS_UNDERREVISION",
                                modelUser.is_request != "0"

                            )
                            // Saves the changed user back, so later reads of USERLOGINRESULT see
                            // the new is_request.
                            Hawk.put("USERLOGINRESULT", modelUser)
                            EventBus.getDefault().post(ChangeAccountState("2"))
                        }
                        Constants.FCM.STATUS_REJECT_ACCOUNT -> {

                            // Setting "2" makes the IS_REJECT_ACCOUNT flag below store true.
                            modelUser.is_request = "2"
                            Hawk.put(
                                "IS_REJECT_ACCOUNT",
                                modelUser.is_request == "2"
                            )
                            Hawk.put("USERLOGINRESULT", modelUser)
                            EventBus.getDefault().post(ChangeAccountState("3"))
                        }
                    }
                }



                // Reached for every shown data message, whatever statusId was; title and body may
                // be null if the payload lacks those keys.
                val notificationIntent = Intent(applicationContext, SplashActivity::class.java)
                helper.buildNotificationWithIntent(title, body, notificationIntent)
            }
        } else if (remoteMessage.notification != null) {
            // Reached only when the data map is empty; the notification block's own title and body
            // are used.
            val notificationIntent = Intent(applicationContext, SplashActivity::class.java)
            helper
                .buildNotificationWithIntent(
                    remoteMessage.notification!!.title,
                    remoteMessage.notification!!.body, notificationIntent
                )
        }
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // Overwrites any earlier token, so Hawk holds only the newest one under FCM_TOKEN.
        Hawk.put("FCM_TOKEN", newToken)
    }
}
