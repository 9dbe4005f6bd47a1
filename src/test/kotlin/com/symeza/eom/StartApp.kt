package com.symeza.eom

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.symeza.eom.ui.splash_activity.view.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command (not a test; run with -Dtest=StartApp): starts the app at its
 * launcher, SplashActivity, under Robolectric against the stand-in school server, and prints each
 * screen it reaches while it waits out the splash and goes through onboarding to the main screen.
 * It only does the host's part: starting the activities the app asks for, letting time pass, and
 * tapping "next" as a user would.
 */
class StartApp : ServerTest() {
    /**
     * Gives null for an activity that is not an AppCompatActivity, which prints as an empty
     * fragment list.
     */
    private fun show(activity: Activity) {
        val fragments = (activity as? AppCompatActivity)?.supportFragmentManager?.fragments
            ?.filter { it.isVisible }?.joinToString { it.javaClass.simpleName }
        println("== ${activity.javaClass.simpleName}  fragments: [${fragments ?: ""}]")
        println("   texts: " + texts(activity).filter { it.isNotBlank() }.joinToString(" | "))
    }

    private fun settle() {
        // Twenty rounds of idling with a 50 ms sleep, about a second in all, give replies from
        // network threads time to reach the main looper. A slower reply is not seen in this pass.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    private fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun start() {
        println("stand-in school server at ${System.getProperty("eom.api.url")}")
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle()
        show(activity)
        // Moves the main looper's clock 3 s ahead, so work the splash posted with a delay comes
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        var intent = next()
        // Each activity the app asks for is built in turn, until nothing more is asked for.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            show(activity)
            val nextButton = activity.findViewById<android.view.View>(R.id.btnNext)
            // This loop ends only when the activity finishes itself.
            while (nextButton != null && !activity.isFinishing) {
                nextButton.performClick()
                settle()
                if (!activity.isFinishing) show(activity)
            }
            intent = next()
        }
    }
}
