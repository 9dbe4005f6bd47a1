/*
 * Exercises the parent's child pages in MainActivity under Robolectric: the children dashboard and
 * its counters, the QR card, editing a child's profile, notifications, the image gallery, the
 * class schedule, and subject videos with the player. Each test starts with no child chosen. It
 * reaches the logged-in children page through children(), picks a child through the spinner with
 * chooseChild(), then opens a page by clicking a drawer row at a given position. Waiting is done
 * by settle(), which advances the main looper on every poll. Every activity built is kept in
 * opened, so teardown can close it afterwards.
 */
package com.symeza.eom

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.ui.bag_student_fragment.view.BagStudentFragment
import com.symeza.eom.ui.daily_report_fragment.view.DailyReportFragment
import com.symeza.eom.ui.gallery_school_details_fragment.view.MyGalleryFragment
import com.symeza.eom.ui.invoices_fragment.view.InvoicesFragment
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.page_view.PagesActivity
import com.symeza.eom.ui.schoolu640schedule_fragment.view.SchoolScheduleFragment
import com.symeza.eom.ui.user_profile_fragment.view.UserProfileFragment
import com.symeza.eom.ui.videos_fragment.VideosFragment
import com.symeza.eom.ui.youtube_activity.YoutubeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ChildPagesTest : ServerTest() {
    /**
     * Controllers of every activity a test builds, in build order, for closeAll to tear down.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before fun noChildChosen() {
        // Robolectric's own spinner calls onItemSelected on every setSelection, even to the shown row; a device does not.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // These static selections are shared by every test in the process. They are reset to the
        // unselected id -1 and to the placeholder name that heads the child spinner.
        BaseActivity.ID_SELECT_CHILD = "-1"
        BaseFragment.ID_SELECT_CHILD = "-1"
        BaseFragment.NAME_SELECT_CHILD = "--إختر--"
        BaseFragment.MODLE_CHILD = null
    }

    @After fun closeAll() {
        // Reverse order tears down the newest activity first. runCatching lets the remaining
        // controllers close even when one of them throws.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Clearing the property keeps the real spinner selection from carrying into other test
        // classes.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private fun idle(ms: Long = 50) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Each poll advances the main looper 50 ms before checking, so posted work and timers keep
     * running while the test waits.
     */
    private fun settle(done: () -> Boolean) = waitUntil(30_000) { idle(); done() }
    private fun page(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.container)
    private fun items(s: Spinner) = (0 until (s.adapter?.count ?: 0)).map { s.getItemAtPosition(it) }
    private fun student(id: String): JsonObject = server.db.getAsJsonArray("students").map { it.asJsonObject }.first { it["student_id"].asString == id }
    /**
     * Child views come in layout order, which need not match adapter order after scrolling, so
     * they are sorted by adapter position.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { rv.getChildAdapterPosition(it) }

    /** The logged-in parent on MainActivity's children page, its children loaded. */
    private fun children(): MainActivity {
        logIn()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }
        val main = c.get()
        // Four spinner items are the placeholder, the two children and the add-child entry, as the
        // first test asserts.
        settle { page(main) is BagStudentFragment && items(main.findViewById(R.id.spinnerSelectYouChild)).size == 4 }
        // The extra 300 ms lets selection callbacks posted during setup run before a test chooses
        // anything.
        idle(300)
        return main
    }

    private fun choose(main: MainActivity, spinner: Int, name: String) {
        val s = main.findViewById<Spinner>(spinner)
        s.setSelection(items(s).indexOf(name))
        idle(300)
    }

    private fun chooseChild(main: MainActivity, name: String) {
        choose(main, R.id.spinnerSelectYouChild, name)
        // The condition waits until the global id has changed and the amount counter has left 0,
        // which shows that the chosen child's dashboard data arrived.
        settle { BaseActivity.ID_SELECT_CHILD != "-1" && main.findViewById<TextView>(R.id.tvAmount).text != "0" }
    }

    private fun drawer(main: MainActivity, item: Int) {
        val list = main.findViewById<ListView>(R.id.listItem)
        // The row view is built from the adapter, so the drawer's click listener receives a view,
        // position and id as a tap would give them.
        list.performItemClick(list.adapter.getView(item, null, list), item, item.toLong())
    }

    @Test
    fun childrenPageListsChildrenShowsDashboardAndOpensTiles() {
        val main = children()
        assertTrue(main.findViewById<TextView>(R.id.tvPageTitle).text.contains("خالد العتيبي"))
        assertEquals(listOf("--إختر--", "سارة خالد", "عمر خالد", "إضافة ابن جديد"), items(main.findViewById(R.id.spinnerSelectYouChild)))
        settle { main.findViewById<TextView>(R.id.tvNotificationCount).isShown }
        assertEquals("2", main.findViewById<TextView>(R.id.tvNotificationCount).text.toString())

        chooseChild(main, "سارة خالد")
        assertEquals("1", BaseActivity.ID_SELECT_CHILD)
        assertEquals("1", BaseFragment.ID_SELECT_CHILD)
        assertEquals("سارة خالد", BaseFragment.NAME_SELECT_CHILD)
        assertEquals("2024001", BaseFragment.MODLE_CHILD!!.student_code)
        val counts = listOf(R.id.tvAmount, R.id.tvCountAbsense, R.id.tvCountMessage, R.id.tvHomework, R.id.tvMyImage)
        // The amount, absence, message, homework and image counters all come from the chosen
        // child's seeded data.
        assertEquals(listOf("5000", "1", "1", "3", "2"), counts.map { main.findViewById<TextView>(it).text.toString() })

        main.findViewById<View>(R.id.llInvoice).performClick()
        settle { page(main) is InvoicesFragment && texts(main).any { it.contains("INV-") } }
        val invoices = texts(main).filter { it.contains("INV-") }
        // Invoices appear with the higher number first. The label text before each number is
        // stripped off.
        assertEquals(listOf("INV-1002", "INV-1001"), invoices.map { it.substringAfter("رقم الفاتورة").trim() })
    }

    @Test
    fun qrCardShowsChosenChildOrAsksForOne() {
        val main = children()
        main.findViewById<View>(R.id.tvBarcode).performClick()
        // With no child chosen, the QR card is refused with a toast.
        assertEquals("الرجاء اختر احد ابنائك", ShadowToast.getTextOfLatestToast())

        chooseChild(main, "عمر خالد")
        main.findViewById<View>(R.id.tvBarcode).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("عمر خالد", dialog.findViewById<TextView>(R.id.tvName).text.toString())
        // The card shows the chosen child's name and student code.
        assertEquals("2023014", dialog.findViewById<TextView>(R.id.tvPersonalId).text.toString())
    }

    @Test
    fun childProfileSavesNewNameAndChildrenPageListsIt() {
        val main = children()
        chooseChild(main, "سارة خالد")
        // Drawer position 2 opens the chosen child's profile.
        drawer(main, 2)
        settle { page(main) is UserProfileFragment }
        val name = main.findViewById<EditText>(R.id.etFullName)
        assertEquals("سارة خالد", name.text.toString())
        name.setText("سارة خالد العتيبي")
        main.findViewById<View>(R.id.btnSave).performClick()
        // The close button of the result dialog appears once the save has completed.
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvClose)?.isShown == true }
        assertEquals("سارة خالد العتيبي", student("1")["name"].asString)
        // Fields that were not edited keep their values on the server after the save.
        assertEquals("2024001", student("1")["student_code"].asString)
        assertEquals("2018-02-11", student("1")["birthday"].asString)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        // Closing the dialog returns to the children page, whose spinner now lists the new name.
        settle { page(main) is BagStudentFragment && items(main.findViewById(R.id.spinnerSelectYouChild)).contains("سارة خالد العتيبي") }
    }

    @Test
    fun notificationsListTheParentsNotificationsNewestFirst() {
        val main = children()
        main.findViewById<View>(R.id.vlNotification).performClick()
        // The bell starts PagesActivity through an intent, which Robolectric records rather than
        // launches, so the test builds that activity from it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val pages = Robolectric.buildActivity(PagesActivity::class.java, intent).setup().also { opened += it }.get()
        val titles = listOf("اجتماع أولياء الأمور", "فاتورة جديدة", "تقرير يومي")
        settle { texts(pages).count { it in titles } == 3 }
        // Filtering keeps the on-screen order, so the titles must appear in exactly the listed
        // order.
        assertEquals(titles, texts(pages).filter { it in titles })
    }

    @Test
    fun myImagesListChildsImagesAndOpenOneInDialog() {
        val main = children()
        chooseChild(main, "سارة خالد")
        drawer(main, 4)
        settle { page(main) is MyGalleryFragment && main.findViewById<RecyclerView>(R.id.rv).childCount > 0 }
        val rv = main.findViewById<RecyclerView>(R.id.rv)
        assertEquals(2, rv.adapter!!.itemCount)
        // Clicking the second image opens a dialog holding an image view.
        rv.getChildAt(1).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.ivItem) != null)
    }

    @Test
    fun scheduleShowsEachDaysPeriodsInOrderWithTitlesThatHoldWhileScrolling() {
        val routines = server.db.getAsJsonArray("routines")
        // Adds eight Sunday periods for class 1, starting at hours 10 through 17 and each ending
        // at minute 45. The schedule then has more rows than fit on screen and has to recycle
        // views.
        for (h in 10..17) routines.add(JsonObject().apply {
            mapOf("class_id" to "1", "class_routine_id" to "9$h", "day" to "sunday", "subject_id" to "2",
                "time_start" to "$h", "time_start_min" to "00", "time_end" to "$h", "time_end_min" to "45").forEach { (k, v) -> addProperty(k, v) }
        })
        val main = children()
        chooseChild(main, "سارة خالد")
        drawer(main, 5)
        settle { page(main) is SchoolScheduleFragment && main.findViewById<RecyclerView>(R.id.rv).childCount > 0 }
        val rv = main.findViewById<RecyclerView>(R.id.rv)
        val ordinals = listOf("الأولي", "الثانية", "الثالثة", "الرابعة", "الخامسة", "السادسة", "السابعة", "الثامنة", "التاسعة", "العاشرة").map { "الحصة $it" }
        // Each shown row becomes its title, subject and time texts, in adapter order.
        fun shown() = rows(rv).map { listOf(it.findViewById<TextView>(R.id.tvTitle), it.findViewById(R.id.tvDetails), it.findViewById(R.id.tvTime)).map { t -> t.text.toString() } }
        // A recycled row must be retitled for its new position; a wrong ordinal means the view
        // kept the title it was bound with before.
        fun titlesFollowPositions() = rows(rv).forEach { assertEquals(ordinals[rv.getChildAdapterPosition(it)], it.findViewById<TextView>(R.id.tvTitle).text.toString()) }

        // The two seeded periods plus the eight added ones make ten rows.
        assertEquals(10, rv.adapter!!.itemCount)
        assertEquals(listOf(listOf(ordinals[0], "الرياضيات", "08:00 - 08:45"), listOf(ordinals[1], "اللغة العربية", "08:50 - 09:35")), shown().take(2))
        titlesFollowPositions()
        // Scrolling to the end makes the adapter bind recycled views at new positions.
        rv.scrollToPosition(9); idle()
        assertEquals(9, rv.getChildAdapterPosition(rows(rv).last()))
        titlesFollowPositions()
        rv.scrollToPosition(0); idle()
        titlesFollowPositions()
        assertEquals(ordinals[0], shown().first()[0])

        // The second tab shows another day with the same two times but with the subjects swapped.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        assertEquals(listOf(listOf(ordinals[0], "اللغة العربية", "08:00 - 08:45"), listOf(ordinals[1], "الرياضيات", "08:50 - 09:35")), shown())
    }

    @Test
    fun lessonsListSubjectVideosOpenPlayerAndKeepTheChosenChild() {
        val main = children()
        chooseChild(main, "عمر خالد")
        drawer(main, 6)
        // Four items are the placeholder and the three subjects of the chosen child.
        settle { page(main) is VideosFragment && items(main.findViewById(R.id.spinnerSelectYouMaterial)).size == 4 }
        idle(300)
        assertEquals(listOf("--إختر--", "الرياضيات", "اللغة الإنجليزية", "العلوم"), items(main.findViewById(R.id.spinnerSelectYouMaterial)))
        choose(main, R.id.spinnerSelectYouMaterial, "اللغة الإنجليزية")
        settle { main.findViewById<RecyclerView>(R.id.rv).childCount > 0 }
        val rv = main.findViewById<RecyclerView>(R.id.rv)
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("Colors", rv.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())

        rv.getChildAt(0).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(YoutubeActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(YoutubeActivity::class.java, intent).setup().also { opened += it }.get()
        val web = player.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The player is a WebView at the content root, and it loads the video's embed URL.
        assertEquals("https://www.youtube.com/embed/Qw1eR2tY3uI", shadowOf(web).lastLoadedUrl)

        // Opening the player leaves the chosen child unchanged.
        assertEquals("2", BaseFragment.ID_SELECT_CHILD)
        assertEquals("عمر خالد", BaseFragment.NAME_SELECT_CHILD)
        main.findViewById<Spinner>(R.id.spinnerSelectYouMaterial).setSelection(1)
        idle()
        drawer(main, 11) // left before the spinner's 200 ms reselection runs
        settle { page(main) is DailyReportFragment && main.findViewById<RecyclerView>(R.id.rv).adapter != null }
        idle(300)
        // The daily report lists two entries, which shows that the earlier child selection still
        // applies on a new page.
        assertEquals(2, main.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }
}
