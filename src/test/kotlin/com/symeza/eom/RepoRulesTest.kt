/*
 * Calls MobileRepo, taken from the Koin context, against the test server and records how each
 * answer reaches a BaseDataRequestCallback. Recorder reduces the callbacks to one outcome string,
 * and on success it snapshots the LiveData's value at that moment, which shows whether data was
 * published before onSuccess. await waits for that outcome. The tests cover success with data,
 * refusals and their codes, login's and forgetPassword's own rules, a logged-out token, and
 * transport failure with and without a network.
 */
package com.symeza.eom

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import com.symeza.eom.base.BaseDataRequestCallback
import com.symeza.eom.data.model.ModelChild
import com.symeza.eom.data.model.ModelClasses
import com.symeza.eom.data.model.ModelSocialMedia
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.repo.MobileRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules MobileRepo applies to the school server's answers, through the client that di builds. */
class RepoRulesTest : ServerTest() {
    /**
     * A getter, so each access resolves the repository from the current Koin context.
     */
    private val repo get() = KoinContextHandler.get().get<MobileRepo>()

    /** Records what the repository reports, and what the LiveData held when it did. */
    private inner class Recorder(val data: MutableLiveData<*>? = null) : BaseDataRequestCallback() {
        // Null until a callback other than onLoading arrives. Errors read as error, code, message,
        // and a null message prints as null, e.g. error 500 null.
        var outcome: String? = null
        var dataAtSuccess: Any? = null
        // The value is read before outcome is set, so await never returns ahead of the snapshot.
        override fun onSuccess() { dataAtSuccess = data?.value; outcome = "success" }
        override fun onError(errorCode: Int, message: String?) { outcome = "error $errorCode $message" }
        override fun onLoading() {}
        override fun onNoInternet() { outcome = "no internet" }
    }

    private fun Recorder.await(): String { waitUntil { outcome != null }; return outcome!! }

    @Test
    fun statusOnePublishesDataBeforeSuccess() {
        val classes = MutableLiveData<List<ModelClasses>>()
        val rec = Recorder(classes)
        repo.getAllClasses(rec, classes)
        assertEquals("success", rec.await())
        // The first two class names show the list was already in the LiveData when onSuccess ran.
        assertEquals(listOf("الصف الأول", "الصف الثاني"), (rec.dataAtSuccess as List<ModelClasses>).take(2).map { it.name })

        val social = MutableLiveData<ModelSocialMedia>()
        val socialRec = Recorder(social)
        repo.getSocialMedia(socialRec, social)
        assertEquals("success", socialRec.await())
        assertEquals("https://facebook.com/school.example", social.value!!.facebook)
    }

    @Test
    fun refusalsMapToTheirCodes() {
        val children = MutableLiveData<List<ModelChild>>()
        val refused = Recorder()
        repo.getAllChild(refused, children, mapOf("token" to "not-a-token", "parent_id" to "1"))
        // An invalid token becomes 401, and the children LiveData is never set.
        assertEquals("error 401 invalid token", refused.await())
        assertNull(children.value)

        // a refusal other than the token is passed on as the HTTP code with the server's message
        val noThread = Recorder()
        repo.getChatDetailsList(noThread, MutableLiveData(), mapOf("token" to "token-parent-1", "parent_id" to "1", "message_thread_code" to "none"))
        assertEquals("error 200 conversation not found", noThread.await())

        // login does not map status 0: the HTTP code is passed on with the server's message
        val wrongPassword = Recorder()
        repo.login(wrongPassword, MutableLiveData<ModelUser>(), mapOf("email" to "khalid@example.com", "password" to "nope", "fcm_token" to ""))
        // Only the code, the second word of the outcome, is checked, so the message text may vary.
        assertEquals(200, wrongPassword.await().split(" ")[1].toInt())

        // forgetPassword: any 200 is success with an empty message; an unknown email is a 404
        val message = MutableLiveData<String>()
        val known = Recorder(message)
        repo.forgetPassword(known, message, mapOf("email" to "khalid@example.com"))
        assertEquals("success", known.await())
        // A known email succeeds and publishes an empty string as the message.
        assertEquals("", message.value)
        val unknown = Recorder()
        repo.forgetPassword(unknown, MutableLiveData(), mapOf("email" to "nobody@example.com"))
        // The trailing space is the empty message after the 404 code.
        assertEquals("error 404 ", unknown.await())
    }

    @Test
    fun loggedOutTokenIsRefused() {
        val logout = Recorder()
        repo.logout(logout, MutableLiveData(), mapOf("email" to "khalid@example.com", "token" to "token-parent-1"))
        assertEquals("success", logout.await())
        val after = Recorder()
        repo.getAllChild(after, MutableLiveData(), mapOf("token" to "token-parent-1", "parent_id" to "1"))
        // After logout the same token is refused with 401.
        assertEquals("401", after.await().split(" ")[1])
    }

    @Test
    fun transportFailureIsServerErrorOnlineAndNoInternetOffline() {
        server.shutdown()
        val online = Recorder()
        repo.getAllClasses(online, MutableLiveData())
        // With the server shut down but a network present, the failure is reported as 500 with no
        // message.
        assertEquals("error 500 null", online.await())

        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the repository reports onNoInternet instead of an error code.
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = Recorder()
        repo.getAllClasses(offline, MutableLiveData())
        assertEquals("no internet", offline.await())
    }
}
