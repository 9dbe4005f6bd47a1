/*
 * Checks the parent's records pages of MainActivity for the chosen child: work papers by day,
 * weekly plans and their archive, daily reports, invoices and the events calendar. Each test opens
 * MainActivity on a drawer page through main, reads rows and texts, and follows clicks into pages
 * started as new activities, which startedPage returns. The child id is written into the static
 * ID_SELECT_CHILD fields before the activity exists, and the absence of the other child's paper in
 * the first test shows the page uses it.
 */
package com.symeza.eom

import android.app.Activity
import android.app.DownloadManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.events.calendar.views.EventsCalendar
import com.google.android.material.tabs.TabLayout
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.page_view.PagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar

/** Issue 9: the chosen child's work papers, weekly plans, daily reports, invoices and events. */
class RecordsTest : ServerTest() {

    /**
     * MainActivity of a logged-in parent with [child] chosen, on drawer page [page]. The page is
     * chosen before the start page (the child picker) is swapped in: under Robolectric that picker
     * re-selects its spinner every 200 ms, as every setSelection calls its listener there.
     */
    private fun main(page: Int, child: String = "1"): MainActivity {
        logIn()
        // BaseActivity and BaseFragment each hold their own static child id; setting only one
        // would leave the other at its value from an earlier test.
        BaseActivity.ID_SELECT_CHILD = child
        BaseFragment.ID_SELECT_CHILD = child
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        controller.get().onNavigationDrawerItemSelected(page, true)
        controller.start().postCreate(null).resume().visible()
        // Runs the main looper for just 2 ms of virtual time, enough for work posted during
        // start-up, while staying far below the 200 ms repeat described above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
        return controller.get()
    }

    /**
     * Idles after the click so the navigation, dialog or started activity it triggers is in place
     * before the caller asserts.
     */
    private fun click(a: Activity, text: String) {
        row(a, text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tab(a: Activity, i: Int) = a.findViewById<TabLayout>(R.id.tabs).getTabAt(i)!!.select()

    @Test
    fun workPapersOfTheChildByDayOpenAndDownload() {
        val main = main(3)
        shows(main, "الرياضيات", "ورقة عمل الجمع")
        // Belongs to the other child, so it must not be listed.
        assertFalse(texts(main).contains("جدول الضرب")) // the other child's paper
        tab(main, 1)
        shows(main, "اللغة العربية", "حرف الباء")
        assertFalse(texts(main).contains("ورقة عمل الجمع"))
        click(main, "حرف الباء")
        val details = startedPage()
        shows(details, "اللغة العربية", "حرف الباء", "نورة علي", "لون الحروف", "letter-ba.pdf")
        // The file row queues one DownloadManager request for the uploads document path plus the
        // file name and shows the downloading toast.
        details.findViewById<View>(R.id.llFile).performClick()
        val downloads = shadowOf(details.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals("https://school.example/uploads/document/letter-ba.pdf", shadowOf(downloads.getRequest(0)).uri.toString())
        assertEquals(details.getString(R.string.downloading), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weeklyPlanOfThisWeekAndTheArchivedWeeks() {
        val today = LocalDate.now()
        // Weeks start on Sunday: dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so value
        // % 7 is the number of days back to Sunday, e.g. 3 on a Wednesday and 0 on a Sunday. The
        // period runs Sunday to Thursday, four days later, in yyyy/MM/dd.
        fun period(weeksAgo: Long): String {
            val sunday = today.minusDays((today.dayOfWeek.value % 7).toLong()).minusWeeks(weeksAgo)
            val f = DateTimeFormatter.ofPattern("yyyy/MM/dd")
            return sunday.format(f) + " - " + sunday.plusDays(4).format(f)
        }
        val main = main(7)
        shows(main, period(0), "الرياضيات", "الجمع حتى 10", "تمرين صفحة 12", "اللغة العربية", "حرف الألف")
        tab(main, 2)
        shows(main, "الجمع حتى 20")
        // The archive lists only past weeks; the current week's period must be absent from it.
        main.tvWeeklyPlansArchive.performClick()
        val archive = startedPage()
        shows(archive, period(1), period(2))
        assertFalse(texts(archive).contains(period(0)))
        click(archive, period(1))
        shows(archive, "الأعداد حتى 10", "تمرين صفحة 6")
        tab(archive, 2)
        shows(archive, "الحروف الهجائية", "نشيد الحروف")
    }

    @Test
    fun dailyReportsOpenTheirDetailsUnlessTheChildWasAbsent() {
        val main = main(11)
        // Report rows are labelled by number; row 1 is a day present and row 2 an absence.
        shows(main, "1", "2", "3")
        assertTrue(texts(row(main, "1")).contains("حضور"))
        assertTrue(texts(row(main, "2")).contains("غياب"))
        // An absent day shows its message in place and starts no activity, so nextStartedActivity
        // is null.
        click(main, "2")
        shows(main, "لا يوجد تقيمات لهذا اليوم بسبب غياب الطالب")
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        click(main, "1")
        val details = startedPage()
        shows(details, "مشاركة رائعة", "أحمد سالم", "المشاركة", "ممتاز", "الواجبات", "جيد")
    }

    @Test
    fun invoicesAreMarkedPaidOrUnpaidAndOpenTheirDetails() {
        val main = main(12)
        // The leading space belongs to the row label and must match exactly.
        shows(main, " رقم الفاتورة INV-1001", " رقم الفاتورة INV-1002")
        assertTrue(texts(row(main, " رقم الفاتورة INV-1001")).contains("مدفوعة"))
        assertTrue(texts(row(main, " رقم الفاتورة INV-1002")).contains("غير مدفوعة"))
        click(main, " رقم الفاتورة INV-1002")
        val details = startedPage()
        shows(details, "القسط الثاني", "غير مدفوعة")
        // The details text is split into lines, and each expected line must equal a whole line.
        val text = details.findViewById<TextView>(R.id.tvDetails).text.lines()
        assertTrue(text.containsAll(listOf("رقم الفاتورة: INV-1002", "المبلغ: 6000 ريال", "المتبقي: 5000 ريال")))

        // After answerAllWith, reselecting the invoices page loads a single invoice whose
        // creation_timestamp is empty; its date field must then show an empty string.
        answerAllWith("""{"status":1,"data":[{"invoice_no":"INV-1003","amount":"100","due":"100","creation_timestamp":""}]}""")
        main.onNavigationDrawerItemSelected(12, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
        shows(main, " رقم الفاتورة INV-1003")
        assertEquals("", row(main, " رقم الفاتورة INV-1003").findViewById<TextView>(R.id.tvDate).text.toString())
    }

    @Test
    fun eventsAreMarkedInTheirOwnMonthListedByShownMonthAndOpenTheirDialog() {
        val main = main(9)
        shows(main, "رحلة مدرسية", "اختبارات منتصف الفصل")
        val calendar = main.findViewById<EventsCalendar>(R.id.eventsCalendar)
        val month = Calendar.getInstance()
        // The current month marks days 5 and 20, formatted as year-month-day without zero padding.
        assertEquals(listOf(day(month, 5), day(month, 20)), marked(calendar))
        assertFalse(texts(main).contains("حفل التكريم"))
        // The test's Calendar is moved in step with the shown month; only its year and month feed
        // day.
        calendar.nextMonth()
        month.set(Calendar.DAY_OF_MONTH, 1)
        month.add(Calendar.MONTH, 1)
        shows(main, "حفل التكريم")
        assertFalse(texts(main).contains("رحلة مدرسية"))
        assertEquals(listOf(day(month, 10)), marked(calendar))
        click(main, "حفل التكريم")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("حفل التكريم", "تكريم المتفوقين")))
    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1: MONTH 0 with d 5 gives YEAR-1-5.
     */
    private fun day(month: Calendar, d: Int) = "${month.get(Calendar.YEAR)}-${month.get(Calendar.MONTH) + 1}-$d"

    /**
     * Walks the view tree depth first, in child order, and collects the day of every activated
     * TextView tagged with a Calendar, in the same format as day.
     */
    private fun marked(v: View): List<String> = when {
        v is TextView && v.tag is Calendar -> if (v.isActivated) listOf(day(v.tag as Calendar, (v.tag as Calendar).get(Calendar.DAY_OF_MONTH))) else emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { marked(v.getChildAt(it)) }
        else -> emptyList()
    }
}
