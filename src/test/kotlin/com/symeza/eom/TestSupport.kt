package com.symeza.eom

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import schoolserver.SchoolServer
import java.net.InetAddress
import java.net.ServerSocket

/**
 * The app builds its Retrofit client once per JVM, when it first starts, from the setting
 * eom.api.url: this runner sets it to a free loopback port before any app starts, and each test
 * starts a fresh stand-in server on that port.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            // The property is set only when absent, so a value given with -D on the command line
            // is kept.
            if (System.getProperty("eom.api.url") == null) {
                val port = ServerSocket(0).use { it.localPort }
                System.setProperty("eom.api.url", "http://127.0.0.1:$port/")
            }
        }
    }
}

fun serverPort() = System.getProperty("eom.api.url")!!.substringAfterLast(':').trimEnd('/').toInt()

/** Starts the stand-in school server for each test, at the address the app was given. */
@RunWith(AppTestRunner::class)
abstract class ServerTest {
    lateinit var server: SchoolServer
    private var other: MockWebServer? = null

    @Before
    fun startServer() {
        server = SchoolServer()
        server.start(serverPort())
    }

    /** Puts in the stand-in's place a server that answers every request with [json], a reply the stand-in never gives. */
    fun answerAllWith(json: String) {
        server.shutdown()
        other = MockWebServer().apply {
            dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse().setBody(json) }
            start(InetAddress.getByName("127.0.0.1"), serverPort())
        }
    }

    @After
    fun stopServer() {
        // Koin refuses to start while it is already started, so it is stopped before the next
        // test's app starts.
        stopKoin()
        // Shuts down whichever server holds the port now.
        if (other != null) other!!.shutdown() else server.shutdown()
    }
}

/** Runs the main looper until [done] holds: results arrive there from the network threads. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The check runs after done(), so a state reached at the last moment still returns.
        // Otherwise this throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(5)
    }
}

/** The shown texts under [root]. */
fun texts(root: View): List<String> = when {
    // GONE and INVISIBLE subtrees both give nothing. Buttons are TextViews, so their labels count.
    root.visibility != View.VISIBLE -> emptyList()
    root is TextView -> listOf(root.text.toString())
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

fun texts(activity: Activity) = texts(activity.window.decorView)

fun View.findText(text: String): TextView? = when {
    // isShown also requires every ancestor to be visible. The search is depth-first and returns
    // the first match.
    this is TextView && this.text.toString() == text && isShown -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findText(text) }.firstOrNull()
    else -> null
}

/** Logs a seeded parent in through the app's own login screen; the session is then in Hawk. */
fun logIn(email: String = "khalid@example.com", password: String = "khalid123") {
    val login = org.robolectric.Robolectric.buildActivity(com.symeza.eom.ui.login_activity.view.LoginActivity::class.java).setup().get()
    login.findViewById<android.widget.EditText>(R.id.etEmail).setText(email)
    login.findViewById<android.widget.EditText>(R.id.etPassword).setText(password)
    login.findViewById<View>(R.id.btnLogin).performClick()
    waitUntil { com.orhanobut.hawk.Hawk.get("ISLOGGED", false) }
    // Clears what the login started, so a later next() sees only activities the test itself
    // caused.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities()
}

/** Builds the PagesActivity that the app asked to start last. */
fun startedPage(): com.symeza.eom.ui.page_view.PagesActivity {
    val intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
    org.junit.Assert.assertEquals(com.symeza.eom.ui.page_view.PagesActivity::class.java.name, intent.component!!.className)
    return org.robolectric.Robolectric.buildActivity(com.symeza.eom.ui.page_view.PagesActivity::class.java, intent).setup().get()
}

/**
 * Each text must equal the whole text of some shown TextView.
 */
fun shows(a: Activity, vararg text: String) = waitUntil { texts(a).containsAll(text.toList()) }

/** The list row that shows [text]. */
fun row(a: Activity, text: String): View {
    var v: View = a.window.decorView.findText(text)!!
    // Walks up to the row directly under the RecyclerView. It fails when no RecyclerView is above
    // the text.
    while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
    return v
}
