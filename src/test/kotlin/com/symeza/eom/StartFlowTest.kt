package com.symeza.eom

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.orhanobut.hawk.Hawk
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelContactInfo
import com.symeza.eom.data.model.ModelSocialMedia
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.bag_student_fragment.view.BagStudentFragment
import com.symeza.eom.ui.guardian_fragment.GuardianFragment
import com.symeza.eom.ui.home_fragment.view.HomeFragment
import com.symeza.eom.ui.login_activity.view.LoginActivity
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.onbording.OnbordingActivity
import com.symeza.eom.ui.page_view.PagesActivity
import com.symeza.eom.ui.splash_activity.view.SplashActivity
import com.symeza.eom.ui.upcoming_events_fragment.UpcomingEventsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class StartFlowTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Takes one intent that the app passed to startActivity off Robolectric's record of started
     * activities, or returns null when none is left. Each intent can be taken only once.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * Runs the main-looper tasks that fall due within ms of simulated time. This is how the
     * splash's delay passes without real waiting.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Each round advances the clock by 1 ms before it tests done, so posted delays can also fire
     * while network replies are awaited. waitUntil throws after 10 s of real time.
     */
    private fun settle(done: () -> Boolean) = waitUntil { idleFor(1); done() }

    /**
     * Builds, creates, starts and resumes the activity class named in the intent, and gives it
     * that intent, as the system would on startActivity.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * Lets 3000 ms of simulated time pass after the splash starts, then returns the screen the
     * splash asked for. The !! fails the test if it asked for none by then.
     */
    private fun splash(): Intent {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleFor(3000)
        return next()!!
    }

    /**
     * The fragment in R.id.container, the slot where MainActivity's pages are checked. The cast
     * fails for an activity that is not an AppCompatActivity.
     */
    private fun shown(activity: Activity) = (activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.container)
    /**
     * The first record of the server's parents array. It is edited in place, so the server's later
     * replies carry the change.
     */
    private fun parent() = server.db.getAsJsonArray("parents")[0].asJsonObject

    @Test
    fun firstRunGoesThroughOnboardingToHomeAndLaterStartsGoStraightToMain() {
        // Hawk holds no IS_FIRST_TIME yet, so the splash is expected to start onboarding. If it
        // starts anything else, the cast fails.
        val onboarding = open(splash()) as OnbordingActivity
        // The page titles come from the server's school.walkthrough list, so Next is tapped once
        // per page: three titles give three taps, after which the activity must be finishing.
        val titles = server.db.getAsJsonObject("school").getAsJsonArray("walkthrough").map { it.asJsonObject["title"].asString }
        for (title in titles) {
            // Waits until the title is on screen, so each tap acts on a page whose data has
            // loaded.
            settle { onboarding.window.decorView.findText(title) != null }
            onboarding.findViewById<View>(R.id.btnNext).performClick()
        }
        assertTrue(onboarding.isFinishing)
        // The default true comes back when the key is absent, so this passes only if onboarding
        // stored false.
        assertEquals(false, Hawk.get("IS_FIRST_TIME", true))
        val main = open(next()!!)
        settle { shown(main) is HomeFragment }
        // With IS_FIRST_TIME now false, a second splash skips onboarding and goes straight to
        // MainActivity.
        assertEquals(MainActivity::class.java.name, splash().component!!.className)
    }

    @Test
    fun loggedInSplashRefreshesTheUserAndARefusedTokenLogsOut() {
        // The session is stored in Hawk, and the intents started by the login screen are cleared,
        // so later next() calls see only what the splash starts.
        logIn()
        // Changing the parent on the server makes the refreshed user differ from the logged-in
        // one. The test expects is_request "1" to come back as IS_UNDERREVISION true.
        parent().addProperty("name", "خالد المحدث")
        parent().addProperty("is_request", "1")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Waits until the new name and both the social-media and contact entries are in Hawk
        // before checking any of them.
        settle { Hawk.get<ModelUser>("USERLOGINRESULT").name == "خالد المحدث" && Hawk.contains("SOCIAL_MEDIA") && Hawk.contains("CONTACT_US") }
        assertEquals(true, Hawk.get("IS_UNDERREVISION", false))
        assertEquals("info@school.example", Hawk.get<ModelContactInfo>("CONTACT_US").email)
        assertEquals("https://twitter.com/school_example", Hawk.get<ModelSocialMedia>("SOCIAL_MEDIA").twitter)

        // The server's token no longer matches the stored session. The splash is then expected to
        // clear ISLOGGED and USERLOGINRESULT and restart itself.
        parent().addProperty("token", "another-token")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        settle { !Hawk.get("ISLOGGED", false) }
        assertFalse(Hawk.contains("USERLOGINRESULT"))
        assertEquals(SplashActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun guestHomeCardsOpenWhatTheyNameAndSocialButtonsTheirLinks() {
        // No logIn runs here, so MainActivity starts as a guest.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Besides waiting for the home page, waits until tvLinkedin is GONE, so the social buttons
        // are in the state the link checks below expect.
        settle { shown(main) is HomeFragment && main.findViewById<View>(R.id.tvLinkedin).visibility == View.GONE }
        // Maps each card to the key-fragment-type extra that PagesActivity should receive. Each
        // click is checked against its own intent before the next card is clicked.
        val cards = mapOf(R.id.cvAbout to "KEY_FRAGMENT_ABOUT", R.id.cvActivity to "KEY_FRAGMENT_ACTIVITY",
            R.id.cvGallery to "KEY_FRAGMENT_GALLERY", R.id.cvContactUs to "KEY_FRAGMENT_CONTACT_US",
            R.id.cvCreateNewAccount to "KEY_FRAGMENT_REGISTER")
        for ((card, key) in cards) {
            main.findViewById<View>(card).performClick()
            val intent = next()!!
            assertEquals(PagesActivity::class.java.name, intent.component!!.className)
            assertEquals(key, intent.getStringExtra("key-fragment-type"))
        }
        // For a guest, the bag-student card leads to LoginActivity instead of a page.
        main.findViewById<View>(R.id.cvBagStudent).performClick()
        assertEquals(LoginActivity::class.java.name, next()!!.component!!.className)

        // Each of these buttons should start an ACTION_VIEW intent for the link that the server
        // holds.
        val links = mapOf(R.id.tvFacebook to "https://facebook.com/school.example", R.id.tvWhatsapp to "https://wa.me/966500000001")
        for ((button, link) in links) {
            main.findViewById<View>(button).performClick()
            val intent = next()!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(link, intent.dataString)
        }
    }

    @Test
    fun drawerShowsTheChosenPageAndBackReturnsToStartThenAsksTwice() {
        logIn()
        // Both static copies of the child selection are set to "-1" before MainActivity starts. As
        // statics, they would otherwise keep what an earlier test in the same JVM left.
        BaseActivity.ID_SELECT_CHILD = "-1"
        BaseFragment.ID_SELECT_CHILD = "-1"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun childrenPage() {
            // The logged-in start page counts as ready once its child spinner has more than two
            // entries. The extra 300 ms lets posted work finish.
            settle { shown(main) is BagStudentFragment && (main.findViewById<Spinner>(R.id.spinnerSelectYouChild)?.adapter?.count ?: 0) > 2 }
            idleFor(300)
        }
        childrenPage()
        val list = main.findViewById<ListView>(R.id.listItem)
        val title = main.findViewById<TextView>(R.id.tvTitle)
        // Opens the drawer and clicks a row built from the list's adapter, so position is an index
        // into the drawer list. The test expects 9 to be upcoming events, 3 the bag-student page
        // and 10 the guardian page.
        fun choose(position: Int) {
            main.findViewById<View>(R.id.menu).performClick()
            idleFor(1)
            list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        }

        choose(9)
        settle { shown(main) is UpcomingEventsFragment }
        assertEquals(app.getString(R.string.upcoming_events), title.text.toString())

        choose(3)
        childrenPage()
        // Going back to the children page shows this Arabic toast, and the title switches back to
        // bag_student.
        assertEquals("الرجاء اختر احد ابنائك", ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.bag_student), title.text.toString())

        choose(10)
        settle { shown(main) is GuardianFragment }
        // Back from another page returns to the start page instead of leaving the app.
        main.onBackPressed()
        childrenPage()
        // On the start page, the first Back only shows the toast. The second Back finishes
        // MainActivity.
        main.onBackPressed()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
