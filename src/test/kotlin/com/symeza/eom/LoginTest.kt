/*
 * Covers the account flows against the test server: logging in from the guest home after a refused
 * password, the forgotten-password mail, logout, and the guardian editing name and picture.
 * Robolectric does not launch the screens the app starts. nextStarted polls for the recorded
 * intent, and open builds and sets up the activity it names. Assertions read both Hawk, where the
 * app keeps session flags and the logged-in user, and the server's data in server.db.
 */
package com.symeza.eom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.orhanobut.hawk.Hawk
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.bag_student_fragment.view.BagStudentFragment
import com.symeza.eom.ui.guardian_fragment.GuardianFragment
import com.symeza.eom.ui.home_fragment.view.HomeFragment
import com.symeza.eom.ui.login_activity.view.LoginActivity
import com.symeza.eom.ui.main_activity.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class LoginTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Each poll advances the looper 1 ms, so posted work runs without firing longer timers early.
     */
    private fun settle(done: () -> Boolean) = waitUntil { idleFor(1); done() }
    private fun shown(activity: Activity) = (activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.container)
    private fun parent() = server.db.getAsJsonArray("parents")[0].asJsonObject
    private fun Activity.shows(text: String) = window.decorView.findText(text) != null

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // The start may follow a server reply, so the recorded intent is polled rather than read
        // once.
        settle { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun childrenPage(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The spinner holds a placeholder and an add entry even without children, so more than two
        // items means that children arrived.
        settle { shown(main) is BagStudentFragment && (main.findViewById<Spinner>(R.id.spinnerSelectYouChild)?.adapter?.count ?: 0) > 2 }
        idleFor(300)
        return main
    }

    private fun LoginActivity.submit(email: String, password: String) {
        findViewById<EditText>(R.id.etEmail).setText(email)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<View>(R.id.btnLogin).performClick()
    }

    @Test
    fun guestLogsInToTheChildrenPageAndAWrongPasswordStoresNothing() {
        // A push token is stored first; a successful login must send it to the server, where it is
        // checked as fcm_token.
        Hawk.put("FCM_TOKEN", "fcm-7")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { shown(home) is HomeFragment }
        // Tapping the children tile as a guest starts the login screen.
        home.findViewById<View>(R.id.cvBagStudent).performClick()
        val login = open(nextStarted()) as LoginActivity

        login.submit("khalid@example.com", "wrong")
        settle { login.shows("wrong email or password") }
        // A refused login leaves neither the login flag nor the stored user behind.
        assertFalse(Hawk.contains("ISLOGGED") || Hawk.contains("USERLOGINRESULT"))

        login.submit("khalid@example.com", "khalid123")
        val main = open(nextStarted()) as MainActivity
        assertEquals("fcm-7", parent()["fcm_token"].asString)
        // Login stores the logged-in flag as true and the three account-state flags as false.
        assertEquals(listOf(true, false, false, false), listOf("ISLOGGED", "EMAIL_VERIFY", "IS_UNDERREVISION", "IS_REJECT_ACCOUNT").map { Hawk.get<Boolean>(it) })
        settle { shown(main) is BagStudentFragment }
        assertEquals("خالد العتيبي", main.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun forgottenPasswordShowsTheOutcomeForKnownAndUnknownEmails() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etEmail).setText("khalid@example.com")
        login.findViewById<View>(R.id.tvForgetPassword).performClick()
        settle { login.shows("تم إرسال رابط استعادة كلمة المرور إلى بريدك الإلكتروني") }
        // Exactly one mail was recorded, addressed to the known email.
        assertEquals("khalid@example.com", server.db.getAsJsonArray("mails").single().asJsonObject["to"].asString)

        login.findViewById<EditText>(R.id.etEmail).setText("nobody@example.com")
        login.findViewById<View>(R.id.tvForgetPassword).performClick()
        settle { login.shows(app.getString(R.string.wrong_data)) }
        // An unknown email adds no mail, so the count stays at 1.
        assertEquals(1, server.db.getAsJsonArray("mails").size())
    }

    @Test
    fun logoutEndsTheSessionHereAndOnTheServer() {
        logIn()
        val main = childrenPage()
        main.findViewById<View>(R.id.llLogOut).performClick()
        // Logout finishes MainActivity, removes the session keys, marks the first run as done and
        // restarts into the guest home. It also clears the token on the server.
        val restarted = nextStarted()
        assertTrue(main.isFinishing)
        assertFalse(Hawk.contains("ISLOGGED") || Hawk.contains("USERLOGINRESULT"))
        assertEquals(false, Hawk.get("IS_FIRST_TIME", true))
        val guest = open(restarted)
        settle { shown(guest) is HomeFragment }
        assertTrue(parent()["token"].asString.isEmpty())
    }

    @Test
    fun guardianChangesNameAndPictureAndTheDrawerShowsTheNewName() {
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = childrenPage()
        val list = main.findViewById<ListView>(R.id.listItem)
        // Drawer position 10 opens the guardian page.
        list.performItemClick(list.adapter.getView(10, null, list), 10, 10)
        settle { shown(main) is GuardianFragment }

        main.findViewById<EditText>(R.id.etFullName).setText("خالد بن سعد")
        main.findViewById<View>(R.id.tvChangeImage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSelectImage).performClick()
        // Choosing the gallery option starts a GET_CONTENT picker for a result. The test answers
        // it with a content URI whose stream the shadow resolver serves.
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // These bytes are compared with the uploaded file later, so the upload must store them
        // unchanged.
        val picture = byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)
        val uri = Uri.parse("content://media/external/images/media/42")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { picture.inputStream() }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))

        main.findViewById<View>(R.id.btnSave).performClick()
        // The drawer's name label changes only after the save returns.
        settle { main.findViewById<TextView>(R.id.tvName).text.toString() == "خالد بن سعد" }
        assertEquals("خالد بن سعد", parent()["name"].asString)
        assertArrayEquals(picture, File(server.uploads, parent()["image"].asString).readBytes())
        // The user stored in Hawk carries the new name as well.
        assertEquals("خالد بن سعد", Hawk.get<ModelUser>("USERLOGINRESULT").name)
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.findText("تم تحديث بيانات ولي الأمر بنجاح، شكرا لك") != null)

        main.findViewById<EditText>(R.id.etFullName).setText("خالد سعد العتيبي")
        main.findViewById<View>(R.id.btnSave).performClick()
        settle { parent()["name"].asString == "خالد سعد العتيبي" }
        assertEquals(2, server.uploads.list()!!.size) // one picture a save: the second form is sent fresh
    }
}
