/*
 * Drives PagesActivity under Robolectric through its about, fees, activities, gallery and
 * contact-us pages, each chosen by the fragment-type extra in the launching intent. Each test
 * builds the activity with page, reads visible texts through texts and checks which fragment sits
 * in the container through shown. Server-backed content is awaited with waitUntil. The contact
 * details, put into Hawk before the activity is built, are asserted right after setup.
 */
package com.symeza.eom

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.orhanobut.hawk.Hawk
import com.symeza.eom.data.model.ModelContactInfo
import com.symeza.eom.ui.activity_fragment.view.ActivityFragment
import com.symeza.eom.ui.activity_fragment.view.DetailsActivityFragment
import com.symeza.eom.ui.gallery_school_details_fragment.view.GallerySchoolDetailsFragment
import com.symeza.eom.ui.page_view.PagesActivity
import com.symeza.eom.utils.Constants.GlobalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class PagesTest : ServerTest() {
    /**
     * Puts key under KEY_FRAGMENT_TYPE and runs the activity through setup, which creates, starts,
     * resumes and shows it, so the chosen page is laid out before any assertion.
     */
    private fun page(key: String): PagesActivity = Robolectric.buildActivity(PagesActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PagesActivity::class.java).putExtra(GlobalFragment.KEY_FRAGMENT_TYPE, key)
    ).setup().get()

    /**
     * Trims every collected text, so comparisons ignore the padding some views keep around their
     * labels.
     */
    private fun texts(a: PagesActivity) = com.symeza.eom.texts(a).map { it.trim() }

    /**
     * Whatever fragment currently occupies the container; used to tell a list page from its
     * details page after a click.
     */
    private fun shown(a: PagesActivity) = a.supportFragmentManager.findFragmentById(com.symeza.manahilalghad.R.id.container)

    /**
     * Label and amount pairs in one flat list; containsAll checks only that each string is
     * present, not their order or pairing.
     */
    private val fees = listOf("الصف الأول", "12000", "الصف الثالث", "14000", "النقل من المنزل", "2500", "النقل المدرسي",
        "1500", "الكتب", "600", "الزي المدرسي", "400")

    @Test
    fun aboutShowsTextTeachersAndFees() {
        val a = page(GlobalFragment.KEY_FRAGMENT_ABOUT)
        // The first tab's text is awaited before the tabs are read, so the pager and its TabLayout
        // are populated when tabCount is checked.
        waitUntil { "مدرسة المستقبل مدرسة أهلية للمرحلة الابتدائية." in texts(a) }
        val tabs = a.findViewById<TabLayout>(R.id.tabs)
        assertEquals(3, tabs.tabCount)
        // Selecting tab 1 brings the teachers' names into view; tab 2 then brings the fee list.
        tabs.getTabAt(1)!!.select()
        waitUntil { texts(a).containsAll(listOf("أحمد سالم", "نورة علي", "David Brown")) }
        tabs.getTabAt(2)!!.select()
        waitUntil { texts(a).containsAll(fees) }
        // The pager follows the last tab selection, so it ends on index 2.
        assertEquals(2, a.findViewById<ViewPager>(R.id.viewPager).currentItem)

        // The fees key opens the same fee list directly, together with a payment note line.
        val f = page(GlobalFragment.KEY_FRAGMENT_FEES)
        waitUntil { texts(f).containsAll(fees) }
        assertTrue("تدفع الرسوم على قسطين." in texts(f))
    }

    @Test
    fun activitiesListOpenDetailsAndBack() {
        val a = page(GlobalFragment.KEY_FRAGMENT_ACTIVITY)
        waitUntil { texts(a).containsAll(listOf("اليوم المفتوح", "مسابقة القراءة")) }
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        // Position 1 is the second activity; its click replaces the list with
        // DetailsActivityFragment.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { shown(a) is DetailsActivityFragment }
        assertTrue(texts(a).containsAll(listOf("مسابقة القراءة", "فاز طلابنا بالمركز الأول.")))
        // The home view acts as back inside the activity: the list fragment returns and the
        // activity keeps running, as the isFinishing check confirms.
        a.findViewById<View>(R.id.home).performClick()
        waitUntil { shown(a) is ActivityFragment }
        assertTrue(texts(a).containsAll(listOf("اليوم المفتوح", "مسابقة القراءة")))
        assertTrue(!a.isFinishing)
    }

    @Test
    fun galleryAlbumImagesAndImageDialog() {
        val a = page(GlobalFragment.KEY_FRAGMENT_GALLERY)
        // Each album row shows its title and, in parentheses, its image count.
        waitUntil { texts(a).containsAll(listOf("اليوم الرياضي", "(3)", "اليوم الوطني", "(2)")) }
        a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Both conditions are needed: the details fragment can be shown before its adapter holds
        // the three images of the first album.
        waitUntil { shown(a) is GallerySchoolDetailsFragment && a.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount == 3 }
        assertTrue("اليوم الرياضي" in texts(a))
        // No dialog exists before the image click, so the dialog read afterwards can only come
        // from that click.
        assertNull(ShadowDialog.getLatestDialog())
        // Position 2 may not be bound yet, so its view holder is awaited before the click.
        waitUntil { a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(2) != null }
        a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(com.symeza.manahilalghad.R.id.ivItem) != null)
    }

    @Test
    fun contactUsShowsInfoAndSendsMessage() {
        Hawk.put("CONTACT_US", ModelContactInfo("info@school.example", "0500000001", "0110000001"))
        val a = page(GlobalFragment.KEY_FRAGMENT_CONTACT_US)
        assertTrue(texts(a).containsAll(listOf("info@school.example", "0500000001", "0110000001")))
        // Sending with the fields empty shows a required-fields message and adds nothing to the
        // server's contact_messages.
        a.findViewById<View>(R.id.btnSend).performClick()
        waitUntil { "name and message are required" in texts(a) }
        assertEquals(0, server.db.getAsJsonArray("contact_messages").size())
        a.findViewById<EditText>(R.id.etName).setText("ليلى")
        a.findViewById<EditText>(R.id.etEmail).setText("laila@example.com")
        a.findViewById<EditText>(R.id.etMessage).setText("متى يبدأ التسجيل؟")
        a.findViewById<View>(R.id.btnSend).performClick()
        // The confirmation appears in a dialog, so its text is collected from the dialog's decor
        // view, not the activity's.
        waitUntil { ShadowDialog.getLatestDialog()?.let { "your message was received" in texts(it.window!!.decorView) } == true }
        // single also proves that exactly one message was kept despite the earlier refused send.
        val kept = server.db.getAsJsonArray("contact_messages").single().asJsonObject
        assertEquals("ليلى", kept["name"].asString)
        assertEquals("laila@example.com", kept["email"].asString)
        assertEquals("متى يبدأ التسجيل؟", kept["message"].asString)
        // Closing the confirmation dialog finishes the whole activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        assertTrue(a.isFinishing)
    }
}
