/*
 * Feeds Firebase messages to MyFirebaseMessagingService and checks their effects: account flags
 * and the stored login user in Hawk, ChangeAccountState events on the default EventBus, system
 * notifications whose tap opens SplashActivity, and the refresh token sent at the next login. A
 * Listener is registered before each test and unregistered after it, collecting event items in
 * events. A MainActivity a test starts is kept in started so teardown can pause, stop and destroy
 * it. push builds data messages carrying status true and a status_id.
 */
package com.symeza.eom

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.hawk.Hawk
import com.symeza.eom.data.EventBus.ChangeAccountState
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.fcm.MyFirebaseMessagingService
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.splash_activity.view.SplashActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class PushTest : ServerTest() {
    /**
     * Items of the ChangeAccountState events received, in arrival order; tests compare whole
     * lists, so a missing or duplicate event fails them.
     */
    val events = ArrayList<String>()

    /**
     * Inner so each handler call appends to the events list of the running test instance.
     */
    inner class Listener {
        @Subscribe fun on(event: ChangeAccountState) { events += event.item }
    }

    private val listener = Listener()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so only tests that push or send a token create the service.
     */
    private val service by lazy { Robolectric.setupService(MyFirebaseMessagingService::class.java) }

    @Before fun listen() = EventBus.getDefault().register(listener)
    private var started: ActivityController<MainActivity>? = null

    @After fun stopListening() {
        EventBus.getDefault().unregister(listener)
        // started stays null when a test launches no MainActivity, and then nothing is torn down.
        started?.pause()?.stop()?.destroy()
    }

    /**
     * Every notification posted so far, read from the shadow of the system NotificationManager.
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    /**
     * The first parent record in the server's JSON data; each call reads it afresh, so properties
     * added through it change the server's copy.
     */
    private fun parent() = server.db.getAsJsonArray("parents")[0].asJsonObject

    /** Khalid's account as the server holds it while under revision with an unverified email, logged in. */
    private fun accountUnderRevision() {
        // Both properties are set on the server record before logIn, so the login answer carries
        // them and IS_UNDERREVISION ends up true in Hawk.
        parent().addProperty("is_request", "1")
        parent().addProperty("Email_Verified", "0")
        logIn()
        assertTrue(Hawk.get("IS_UNDERREVISION", false))
    }

    /**
     * Data-only message with title, body, status true and status_id; in these tests 2 accepts the
     * account, 3 rejects it and 1 marks the email verified.
     */
    private fun push(statusId: String, title: String = "حالة الحساب") = service.onMessageReceived(
        RemoteMessage.Builder("x").addData("title", title).addData("body", "تم تحديث حالة حسابك")
            .addData("status", "true").addData("status_id", statusId).build()
    )

    @Test
    fun acceptedAccountMessageUpdatesStoredAccountNotifiesAndMainActivityReacts() {
        accountUnderRevision()
        // MainActivity starts its in-app update check too; no store answers here.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started = it }.get()
        // While the account is under revision, the menu button is hidden.
        assertEquals(View.GONE, main.menuBtn.visibility)

        // status_id 2 clears IS_UNDERREVISION, sets is_request to 0 on the stored user, posts one
        // event with item 2 and posts one notification titled with the pushed title.
        push("2", "تم قبول طلبك")
        assertFalse(Hawk.get("IS_UNDERREVISION", true))
        assertEquals("0", Hawk.get<ModelUser>("USERLOGINRESULT").is_request)
        assertEquals(listOf("2"), events)
        val n = notifications().single()
        assertEquals("تم قبول طلبك", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        // After the event, a home click makes the menu button visible again.
        main.home.performClick()
        assertEquals(View.VISIBLE, main.menuBtn.visibility)
    }

    @Test
    fun rejectedAndEmailVerifiedMessagesSetTheirFlags() {
        accountUnderRevision()
        assertTrue(Hawk.get("EMAIL_VERIFY", false))
        // status_id 3 sets the reject flag and moves is_request to 2; the following status_id 1
        // clears EMAIL_VERIFY.
        push("3")
        assertTrue(Hawk.get("IS_REJECT_ACCOUNT", false))
        assertEquals("2", Hawk.get<ModelUser>("USERLOGINRESULT").is_request)
        push("1")
        assertFalse(Hawk.get("EMAIL_VERIFY", true))
        assertEquals(listOf("3", "1"), events)
    }

    @Test
    fun messagesWithoutAccountStatusAreShownAndNewTokenIsSentAtLogin() {
        // A notification-style message, built from gcm.notification keys instead of data, still
        // yields a notification with that title and body.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.notification.e", "1")
            putString("gcm.notification.title", "اجتماع أولياء الأمور")
            putString("gcm.notification.body", "الأحد القادم")
        }))
        val n = notifications().single()
        assertEquals("اجتماع أولياء الأمور", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("الأحد القادم", n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        // A data message without status is also shown, yet neither message posts an event.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("title", "رحلة مدرسية").addData("body", "الخميس").build())
        assertTrue(notifications().any { it.extras.getString(Notification.EXTRA_TITLE) == "رحلة مدرسية" })
        assertTrue(events.isEmpty())

        // The new token is kept in Hawk and sent with the next logIn, so the server's parent
        // record holds it afterwards.
        service.onNewToken("fcm-token-42")
        assertEquals("fcm-token-42", Hawk.get<String>("FCM_TOKEN"))
        logIn()
        assertEquals("fcm-token-42", parent()["fcm_token"].asString)
    }
}
