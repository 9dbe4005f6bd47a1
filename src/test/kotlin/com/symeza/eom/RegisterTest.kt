/*
 * Exercises registration through PagesActivity: filling the child and parent form, attaching
 * documents through the image picker and the file picker dialog, submitting, then checking the
 * records and uploads the server kept and the session left in Hawk. It also covers a refused
 * registration and a child added from MainActivity's child spinner while logged in. A last test
 * has the email verification page react to account-state messages that arrive while it is stopped.
 * Before each test, permissions are granted and the child selection reset; helpers type into
 * fields by id, choose spinner items by their text and idle the main looper so listeners and
 * dialogs run.
 */
package com.symeza.eom

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.fcm.MyFirebaseMessagingService
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.page_view.PagesActivity
import com.symeza.eom.ui.splash_activity.view.SplashActivity
import com.symeza.eom.ui.under_revision_fragment.EmailVerifivicationFragment
import com.symeza.eom.ui.under_revision_fragment.RejectAccountFragment
import com.symeza.eom.ui.under_revision_fragment.UnderRevisionFragment
import com.symeza.eom.utils.Constants.GlobalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class RegisterTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun grantAndClearChild() {
        // Granted up front so the camera and storage actions behind the upload slots are not held
        // back by a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Both static child ids are reset, since statics outlive the activities of the previous
        // test.
        BaseActivity.ID_SELECT_CHILD = "-1"
        BaseFragment.ID_SELECT_CHILD = "-1"
    }

    /**
     * Returns the controller, not the activity, so tests can pause, stop and restart the page.
     */
    private fun open(key: String): ActivityController<PagesActivity> = Robolectric.buildActivity(PagesActivity::class.java,
        Intent(app, PagesActivity::class.java).putExtra(GlobalFragment.KEY_FRAGMENT_TYPE, key)).setup()

    private fun shown(a: PagesActivity) = a.supportFragmentManager.findFragmentById(com.symeza.manahilalghad.R.id.container)
    /**
     * Advances the main looper by ms of virtual time, 300 by default, running every task due
     * within that span.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun choose(a: Activity, id: Int, text: String) {
        val spinner = a.findViewById<Spinner>(id)
        // Picks the first position whose item equals text; first throws NoSuchElementException
        // when no item matches, failing the test at that point.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == text })
        idle()
    }
    private fun students() = server.db.getAsJsonArray("students").map { it.asJsonObject }
    /**
     * The written text serves as the file's content marker, compared later with the uploaded copy.
     */
    private fun file(name: String, bytes: String) = File(app.filesDir, name).apply { writeText(bytes) }

    /** The child's part of the form: name, id, year, class, a birthday from the date picker, gender. */
    private fun fillChild(a: PagesActivity, name: String, code: String) {
        // A class spinner with 4 entries shows the class list has arrived; the extra idle lets its
        // setup finish before any field is touched.
        waitUntil { a.findViewById<Spinner>(R.id.spinnerSelectClasses).count == 4 }
        idle()
        type(a, R.id.etFullNameStudent, name)
        type(a, R.id.etPersonalIDStudent, code)
        choose(a, R.id.spinnerSelectSchoolYear, "2024-2025")
        choose(a, R.id.spinnerSelectClasses, "الصف الثاني")
        choose(a, R.id.spinnerSelectGender, a.getString(R.string.female))
        a.findViewById<View>(R.id.tvBirthday).performClick()
        // The birthday picker is the latest AlertDialog. Its NumberPickers, in view order, are
        // day, month and year, and the month is zero-based: value 2 is kept as month 3, so the
        // server stores 2016-3-15.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val spinners = pickers(picker.window!!.decorView)
        spinners[2].value = 2016
        spinners[1].value = 2
        spinners[0].value = 15
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Collects NumberPickers depth first, in child order, which gives the index order used by
     * fillChild.
     */
    private fun pickers(v: View): List<NumberPicker> = when (v) {
        is NumberPicker -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun fillParent(a: PagesActivity, email: String) {
        type(a, R.id.etFullNameParent, "فهد الحربي")
        type(a, R.id.etPersonalIDParent, "1099999999")
        type(a, R.id.etYouChild, "أب")
        type(a, R.id.etMobileNumber, "0509999999")
        type(a, R.id.etAnotherMobileNumber, "0508888888")
        type(a, R.id.etPhoneHome, "0118888888")
        type(a, R.id.etEmail, email)
        type(a, R.id.etAddress, "جدة")
    }

    /** The upload sheet's "capture image": the device's picker answers with [picked]. */
    private fun pickImage(a: PagesActivity, slot: Int, picked: File) {
        a.findViewById<View>(slot).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCaptureImage).performClick()
        // The capture action must start a GET_CONTENT request; its result is then delivered with
        // the file's Uri.
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idle()
    }

    /** The upload sheet's "pick a file": the file picker's own list marks [picked] and its select button sends it. */
    private fun pickFile(a: PagesActivity, slot: Int, picked: File) {
        a.findViewById<View>(slot).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.symeza.manahilalghad.R.id.tvSelectFile).performClick()
        val dialog = ShadowDialog.getLatestDialog() as FilePickerDialog
        // markFiles ticks the path in the picker's list, and the select button sends the marked
        // file back to the form.
        dialog.markFiles(listOf(picked.path))
        dialog.findViewById<View>(com.github.angads25.filepicker.R.id.select).performClick()
        idle()
    }

    @Test
    fun registerParentWithChildAndTwoDocuments() {
        // The token put in Hawk before submitting is sent with the registration and ends up as the
        // parent's fcm_token.
        Hawk.put("FCM_TOKEN", "push-token-7")
        val a = open(GlobalFragment.KEY_FRAGMENT_REGISTER).get()
        fillChild(a, "ريم فهد", "2025077")
        fillParent(a, "fahad@example.com")
        pickImage(a, R.id.tvSelectFamilyIdCard, file("family.png", "PNG-family"))
        pickFile(a, R.id.tvSelectPassport, file("passport.pdf", "PDF-passport"))
        // A picked passport shows its preview row; opening it starts a VIEW intent typed
        // application/pdf whose content the resolver reads back unchanged.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llShowPassport).visibility)
        a.findViewById<View>(R.id.tvShowPassport).performClick()
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("PDF-passport", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())

        a.findViewById<View>(R.id.btnRegister).performClick()
        // Success is signalled by the dialog with a close view.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvClose) != null }
        val parent = server.db.getAsJsonArray("parents").map { it.asJsonObject }.single { it["email"].asString == "fahad@example.com" }
        // A new parent is stored with is_request 1 and Email_Verified 0, next to the typed fields
        // and the pushed token.
        assertEquals(listOf("فهد الحربي", "1", "0", "جدة", "أب", "push-token-7"),
            listOf("name", "is_request", "Email_Verified", "address", "relative_relation", "fcm_token").map { parent[it].asString })
        val child = students().single { it["student_code"].asString == "2025077" }
        assertEquals(parent["parent_id"].asString, child["parent_id"].asString)
        // class_id 2 comes from choosing the second class, and the birthday from the picker values
        // set in fillChild.
        assertEquals(listOf("ريم فهد", "2", "2024-2025", "2016-3-15", "female"),
            listOf("name", "class_id", "year", "birthday", "sex").map { child[it].asString })
        val docs = child["documents"] as JsonObject
        // Exactly two documents: the family card under img_ssn and the passport under
        // img_passport, each stored as a file under server.uploads.
        assertEquals(setOf("img_ssn", "img_passport"), docs.keySet())
        assertEquals("PNG-family", File(server.uploads, docs["img_ssn"].asString).readText())
        assertEquals("PDF-passport", File(server.uploads, docs["img_passport"].asString).readText())
        assertTrue(Hawk.get("ISLOGGED", false))
        // The stored session key equals the token the server issued to the new parent.
        assertEquals(parent["token"].asString, Hawk.get<ModelUser>("USERLOGINRESULT").authentication_key)
        assertTrue(Hawk.get("IS_UNDERREVISION", false))

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        idle()
        // The new account's email is unverified, so closing the dialog leads to the email
        // verification fragment.
        assertTrue(shown(a) is EmailVerifivicationFragment)
    }

    @Test
    fun refusedRegistrationShowsMessageAndStoresNoSession() {
        val a = open(GlobalFragment.KEY_FRAGMENT_REGISTER).get()
        waitUntil { a.findViewById<Spinner>(R.id.spinnerSelectClasses).count == 4 }
        type(a, R.id.etFullNameStudent, "ريم فهد")
        type(a, R.id.etPersonalIDStudent, "2025077")
        a.findViewById<View>(R.id.btnRegister).performClick()
        // Asserted without waiting, so the school-year message comes straight from the form check.
        assertTrue("اختر العام الدراسي" in texts(a))

        fillChild(a, "ريم فهد", "2025077")
        // Differs from an existing parent's email only in letter case, and the server still
        // refuses it as already registered.
        fillParent(a, "KHALID@example.com")
        a.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { "this email is already registered" in texts(a) }
        // A refusal stores no session and adds no student.
        assertFalse(Hawk.get("ISLOGGED", false))
        assertNull(Hawk.get<ModelUser>("USERLOGINRESULT"))
        assertTrue(students().none { it["student_code"].asString == "2025077" })
    }

    @Test
    fun addChildFromChildrenPage() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A lambda, so the spinner is looked up again after the activity restarts.
        val spinner = { main.get().findViewById<Spinner>(R.id.spinnerSelectYouChild) }
        waitUntil { spinner()?.count == 4 }
        idle()
        // Choosing the add-child entry starts PagesActivity with the register key, read back from
        // the started intent.
        choose(main.get(), R.id.spinnerSelectYouChild, main.get().getString(R.string.add_new_child))
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(GlobalFragment.KEY_FRAGMENT_REGISTER, intent.getStringExtra(GlobalFragment.KEY_FRAGMENT_TYPE))
        // Main is only paused and stopped so it can be restarted at the end.
        main.pause().stop()

        val a = Robolectric.buildActivity(PagesActivity::class.java, intent).setup().get()
        // For a logged-in parent, the parent section of the form is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llParent).visibility)
        fillChild(a, "ليان خالد", "2024001") // سارة's code: refused with the server's message, the parent stays logged in
        a.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { "this student is already registered" in texts(a) }
        assertTrue(Hawk.get("ISLOGGED", false))
        // Drains every started activity until none is left and checks that none is SplashActivity,
        // so the refusal did not end the session.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component!!.className == SplashActivity::class.java.name })
        type(a, R.id.etPersonalIDStudent, "2025088")
        a.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvClose) != null }
        val child = students().single { it["student_code"].asString == "2025088" }
        // The child is stored under parent_id 1, the logged-in parent.
        assertEquals(listOf("1", "ليان خالد", "2"), listOf("parent_id", "name", "class_id").map { child[it].asString })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        idle()
        assertTrue(a.isFinishing)

        // On restart the spinner grows from 4 to 5 entries, with the new child at position 3.
        main.restart().start().resume()
        waitUntil { spinner().count == 5 }
        assertEquals("ليان خالد", spinner().getItemAtPosition(3))
    }

    @Test
    fun emailVerificationResendAndAccountStateChangesThatArriveInTheBackground() {
        // Set before logIn so the login answer leaves EMAIL_VERIFY true.
        server.db.getAsJsonArray("parents")[0].asJsonObject.addProperty("Email_Verified", "0")
        logIn()
        assertTrue(Hawk.get("EMAIL_VERIFY", false))
        val first = open(GlobalFragment.KEY_FRAGMENT_EMAIL_VERIFY)
        // Resend mails the parent's address once, shows the toast and finishes the page.
        first.get().findViewById<View>(R.id.btnResend).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "تم ارسال رابط التفعيل علي الايميل الخاص بك." }
        assertEquals("khalid@example.com", server.db.getAsJsonArray("mails").single().asJsonObject["to"].asString)
        assertTrue(first.get().isFinishing)
        // The first page is destroyed before a second one is opened.
        first.pause().stop().destroy()

        val second = open(GlobalFragment.KEY_FRAGMENT_EMAIL_VERIFY)
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        fun pushInTheBackground(statusId: String) {
            // The page is paused and stopped before each message, so the change only shows when it
            // is restarted.
            second.pause().stop()
            service.onMessageReceived(RemoteMessage.Builder("school").addData("title", "t").addData("body", "b")
                .addData("status", "true").addData("status_id", statusId).build())
        }
        // Set on the server before the push; the stored user only reports Email_Verified 1
        // afterwards, which the wait below checks.
        server.db.getAsJsonArray("parents")[0].asJsonObject.addProperty("Email_Verified", "1")
        pushInTheBackground("1")
        waitUntil { Hawk.get<ModelUser>("USERLOGINRESULT").Email_Verified == "1" }
        assertFalse(Hawk.get("EMAIL_VERIFY", true))
        // Restarting makes the page re-read the flags: with the email verified, the under-revision
        // fragment is shown.
        second.restart().start().resume()
        idle()
        assertTrue(shown(second.get()) is UnderRevisionFragment)

        // status_id 3 arrives while the page is stopped; after restart the reject fragment is
        // shown.
        pushInTheBackground("3")
        second.restart().start().resume()
        idle()
        assertTrue(shown(second.get()) is RejectAccountFragment)
    }
}
