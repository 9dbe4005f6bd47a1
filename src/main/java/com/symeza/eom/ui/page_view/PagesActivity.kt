/*
 * Hosts most single pages of the app. It reads a string extra, builds the matching fragment and
 * places it in the container. It implements OnFragmentInteractionListener, so a page's close ends
 * up in onBackPressed here. Activity results and permission answers are handed to whichever
 * fragment is in the container at that moment.
 */
package com.symeza.eom.ui.page_view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.symeza.eom.R
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.about_school_fragment.view.AboutSchoolFragment
import com.symeza.eom.ui.about_school_fragment.view.FeesFragment
import com.symeza.eom.ui.activity_fragment.view.ActivityFragment
import com.symeza.eom.ui.chat_details_fragment.ChatDetailsFragment
import com.symeza.eom.ui.contact_us_fragment.view.ContactUsFragment
import com.symeza.eom.ui.details_daily_report.DetailsDailyReportFragment
import com.symeza.eom.ui.gallery_school_fragment.view.GallerySchoolFragment
import com.symeza.eom.ui.invoice_details_fragment.InvoiceDetailsFragment
import com.symeza.eom.ui.notifications_fragment.NotificationsFragment
import com.symeza.eom.ui.register_fragment.RegisterFragment
import com.symeza.eom.ui.send_chat_fragment.view.SendChatFragment
import com.symeza.eom.ui.under_revision_fragment.EmailVerifivicationFragment
import com.symeza.eom.ui.under_revision_fragment.RejectAccountFragment
import com.symeza.eom.ui.under_revision_fragment.UnderRevisionFragment
import com.symeza.eom.ui.weekly_plans_archive.view.WeeklyPlansArchiveFragment
import com.symeza.eom.ui.work_paper_details_fragment.WorkPaperDetailsFragment
import com.symeza.eom.utils.Constants.GlobalFragment

/**
 * Shows the page named by the extra GlobalFragment.KEY_FRAGMENT_TYPE. The pages draw their own
 * toolbar and push their sub-pages into the same container.
 */
class PagesActivity : BaseActivity(), OnFragmentInteractionListener {

    /**
     * The container is looked up anew on each access, so this is the page on top, including a
     * sub-page pushed over the first one.
     */
    private val page: Fragment?
        get() = supportFragmentManager.findFragmentById(com.symeza.manahilalghad.R.id.container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout set here must hold the container that the transaction and the page getter
        // use.
        setContentView(R.layout.activity_pages)
        // After a recreation the fragment manager restores the page itself.
        if (savedInstanceState != null) return
        // Sixteen keys are mapped, and a new page type needs its own branch here. A missing extra
        // (null) or an unknown key takes the else branch.
        val fragment = when (intent.getStringExtra(GlobalFragment.KEY_FRAGMENT_TYPE)) {
            GlobalFragment.KEY_FRAGMENT_ABOUT -> AboutSchoolFragment()
            GlobalFragment.KEY_FRAGMENT_FEES -> FeesFragment()
            GlobalFragment.KEY_FRAGMENT_ACTIVITY -> ActivityFragment()
            GlobalFragment.KEY_FRAGMENT_GALLERY -> GallerySchoolFragment()
            GlobalFragment.KEY_FRAGMENT_CONTACT_US -> ContactUsFragment()
            GlobalFragment.KEY_FRAGMENT_NOTIFICATION -> NotificationsFragment()
            GlobalFragment.KEY_FRAGMENT_REGISTER -> RegisterFragment()
            GlobalFragment.KEY_FRAGMENT_EMAIL_VERIFY -> EmailVerifivicationFragment()
            GlobalFragment.KEY_FRAGMENT_UNDER_REVISION -> UnderRevisionFragment()
            GlobalFragment.KEY_FRAGMENT_REJECT_ACCOUNT -> RejectAccountFragment()
            GlobalFragment.KEY_FRAGMENT_WEEKLY_PLANS_ARCHIVE -> WeeklyPlansArchiveFragment()
            GlobalFragment.KEY_FRAGMENT_WORK_PAPER_DETAILS -> WorkPaperDetailsFragment()
            GlobalFragment.KEY_FRAGMENT_DETAILS_DAILY_REPORT -> DetailsDailyReportFragment()
            GlobalFragment.KEY_FRAGMENT_DETAILS_INVOICES -> InvoiceDetailsFragment()
            GlobalFragment.KEY_FRAGMENT_CHAT_DETAILS -> ChatDetailsFragment()
            GlobalFragment.KEY_FRAGMENT_SEND_CHAT -> SendChatFragment()
            else -> {
                // finish does not end onCreate, so the return is needed to skip committing with no
                // fragment.
                finish()
                return
            }
        }
        // The first page is not added to the back stack, so Back from it finishes the activity
        // instead of leaving an empty container.
        supportFragmentManager.beginTransaction()
            .replace(com.symeza.manahilalghad.R.id.container, fragment)
            .commit()
    }

    /** Back: pops a sub-page ("Details") if there is one, else closes this screen. */
    override fun onFragmentInteraction() {
        // onBackPressed pops the back stack when it has an entry; otherwise it finishes this
        // activity.
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment in the container receives the result; a page underneath a pushed
        // sub-page does not.
        page?.onActivityResult(requestCode, resultCode, data)
    }

    // BaseFragment asks for permissions through the activity, so the answer is handed on.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // As with activity results, only the page on top receives the permission answer.
        page?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
