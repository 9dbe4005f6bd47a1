/*
 * Hosts the app's main screen. A navigation drawer picks a numbered position, and the activity
 * restyles the toolbar and status bar and swaps the matching fragment into the container. A
 * selection flows from onNavigationDrawerItemSelected to selectPage, which only sets newFragment
 * and currentPosition. It then reaches a posted fragment transaction and a title lookup. Login
 * state is read from Hawk into isLoggedIn, which decides between in-app fragments and
 * PagesActivity screens, and most logged-in pages also need ID_SELECT_CHILD to differ from "-1".
 * EventBus events, registered from onStart, can refresh the login flag, open a position or show a
 * QR dialog.
 */
package com.symeza.eom.ui.main_activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.symeza.eom.R
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.data.EventBus.ChangeAccountState
import com.symeza.eom.data.EventBus.OpenBagStudent
import com.symeza.eom.data.model.ModelChild
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.bag_student_fragment.view.BagStudentFragment
import com.symeza.eom.ui.chats_fragment.view.ChatsFragment
import com.symeza.eom.ui.daily_report_fragment.view.DailyReportFragment
import com.symeza.eom.ui.fragment_navigation_drawer_screen.FragmentNavigationDrawer
import com.symeza.eom.ui.gallery_school_details_fragment.view.MyGalleryFragment
import com.symeza.eom.ui.guardian_fragment.GuardianFragment
import com.symeza.eom.ui.home_fragment.view.HomeFragment
import com.symeza.eom.ui.invoices_fragment.view.InvoicesFragment
import com.symeza.eom.ui.page_view.PagesActivity
import com.symeza.eom.ui.schoolu640schedule_fragment.view.SchoolScheduleFragment
import com.symeza.eom.ui.upcoming_events_fragment.UpcomingEventsFragment
import com.symeza.eom.ui.user_profile_fragment.view.UserProfileFragment
import com.symeza.eom.ui.videos_fragment.VideosFragment
import com.symeza.eom.ui.weekly_plans_fragment.view.WeeklyPlansFragment
import com.symeza.eom.ui.work_paper_fragment.view.WorkPaperFragment
import com.symeza.eom.utils.Constants
import com.symeza.eom.utils.InAppUpdateHelper

import com.orhanobut.hawk.Hawk

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implementing the drawer callback routes drawer taps into onNavigationDrawerItemSelected.
 * Implementing the interaction listener lets fragments ask for the activity's back handling.
 */
class MainActivity : BaseActivity(), FragmentNavigationDrawer.NavigationDrawerCallbacks,
    OnFragmentInteractionListener {

    /**
     * Looked up by id in setupNavigation. The !! uses in setupNavigation and onBackPressed rely on
     * that lookup having run first.
     */
    private var navigationDrawer: FragmentNavigationDrawer? = null
    /**
     * Text shown in aTitle by updateTitle. Starts as the app name and is replaced by the drawer's
     * model title on every selection.
     */
    private var title: CharSequence? = null
    var fragmentManager: FragmentManager? = null
    var ft: FragmentTransaction? = null
    /**
     * Fragment chosen by the latest selectPage call. The posted transaction commits it, and it
     * receives the forwarded activity and permission results.
     */
    var newFragment: Fragment? = null
    /**
     * Position of the last page shown in-app. Positions that launch PagesActivity leave it
     * unchanged. It is copied into Constants.GlobalVar.Position after each selection.
     */
    private var currentPosition = 0
    /**
     * Set on the first back press at the start page and cleared 2000 ms later, so only a second
     * press inside that window finishes the activity.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Delay in milliseconds before the posted fragment transaction runs.
     */
    val DElAY_TIME = 1
    /**
     * Created in onCreate before setupNavigation. Being lateinit, reading it before that
     * assignment throws.
     */
    private lateinit var updateHelper: InAppUpdateHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before anything below looks up the container, drawer fragment or
        // toolbar views by id.
        setContentView(R.layout.activity_main)
        updateHelper = InAppUpdateHelper(this)
        updateHelper.checkUpdate(this, findViewById<FrameLayout>(R.id.container))

        // Runs last in onCreate, so the first page is selected only after the layout and update
        // helper exist.
        setupNavigation()
    }

    /**
     * Computes login state, binds the drawer to its layout and wires the menu and home buttons. It
     * then selects position 1 when logged in or 0 otherwise.
     */
    fun setupNavigation() {
        title = this.getString(R.string.app_name)
        // Clears the activity's own title. The visible title is aTitle, filled from the title
        // field.
        setTitle("")
        // Logged in only when ISLOGGED is true and IS_UNDERREVISION is false. Both default to
        // false when absent, so a store without these keys starts logged out.
        isLoggedIn = Hawk.get("ISLOGGED", false) && !Hawk.get("IS_UNDERREVISION", false)
        // The cast throws if the fragment at R.id.navigation_drawer is missing or is of another
        // type.
        navigationDrawer =
            supportFragmentManager.findFragmentById(R.id.navigation_drawer) as FragmentNavigationDrawer
        navigationDrawer!!.setUp(
            R.id.navigation_drawer,
            findViewById<DrawerLayout>(R.id.drawer_layout)
        )
        menuBtn.setOnClickListener {
            // Posting defers opening the drawer to a later main-thread message instead of running
            // it inside the click callback.
            Handler().post {
                navigationDrawer!!.openDrawer()
            }
        }
        // Safe call: the listener is attached only when home is non-null, and it always goes to
        // position 0 regardless of login.
        home?.setOnClickListener {
            onNavigationDrawerItemSelected(0, true)
        }
        // The start page is 1 when logged in and 0 otherwise. onBackPressed uses the same rule to
        // decide where back returns.
        if (isLoggedIn)
            onNavigationDrawerItemSelected(1, true)
        else
            onNavigationDrawerItemSelected(0, true)
    }

    /**
     * Handles every page change: drawer taps, the home button, back presses, fragment requests and
     * EventBus. selectPage must set newFragment and currentPosition before they are published to
     * GlobalVar, used for the title and committed by the posted transaction.
     */
    override fun onNavigationDrawerItemSelected(position: Int, isFromUser: Boolean) {
        // Get the density of the display
        val density = resources.displayMetrics.density
        // Converts dp to pixels, rounding half up. At density 2.625, 80dp gives 210 + 0.5 = 210.5,
        // truncated to 210 px, and 60dp gives 157.5 + 0.5 = 158 px. Only the home page (0) gets
        // the taller toolbar.
        if (position == 0)
            toolbar.layoutParams.height =
                (80 * density + 0.5f).toInt() // 80dp converted to pixels
        else
            toolbar.layoutParams.height =
                (60 * density + 0.5f).toInt() // 60dp converted to pixels

        selectPage(position)
        // Written after selectPage so shared state sees the page actually shown. When selectPage
        // launched PagesActivity instead, this is still the previous position.
        Constants.GlobalVar.Position = currentPosition
        // Called after GlobalVar.Position is set, so anything it reads from there is already
        // current.
        FragmentNavigationDrawer.notifiAdapter()
        // The runnable runs at least DElAY_TIME ms later and reads newFragment only then. A second
        // selection inside that window decides which fragment is committed.
        Handler().postDelayed({
            newFragment?.let {
                try {
                    // retainInstance asks the FragmentManager to keep this same instance across
                    // configuration changes.
                    it.retainInstance = true
                    fragmentManager = supportFragmentManager
                    ft = fragmentManager!!.beginTransaction()
                    // replace removes whatever fragment is in the container.
                    // commitNowAllowingStateLoss runs synchronously and does not throw when state
                    // was already saved, so the change can be missing after a restore.
                    ft!!.replace(com.symeza.manahilalghad.R.id.container, newFragment!!)
                        .commitNowAllowingStateLoss()
                } catch (e: Exception) {
                    // Any failure restarts the activity. That reruns onCreate and setupNavigation
                    // and lands on the start page for the current login state.
                    e.printStackTrace()
                    recreate()
                }
            }
        }, DElAY_TIME.toLong())
        // The title is looked up by currentPosition. After a PagesActivity launch, the title stays
        // that of the page still shown underneath.
        navigationDrawer?.let {
            title = it.getModelTitle(currentPosition)
            updateTitle()
        }
    }

    fun updateTitle() {
        // aTitle is asserted non-null, so this throws if called before the views exist.
        aTitle!!.text = title
    }

    @RequiresApi(api = 21)
    override fun onFragmentInteraction() {
        // A fragment reaching this goes through the same back handling as the system back key,
        // including the return-to-start-page rule.
        onBackPressed()
    }

    /**
     * Chooses the fragment and restyles the chrome for a position without committing anything; the
     * caller commits newFragment. Logged out, positions 1, 2, 4, 5 and 6 open PagesActivity
     * instead.
     */
    fun selectPage(page: Int) {
        // Hidden first so that only position 1, when logged in, turns it back on.
        vlNotification!!.visibility = View.GONE
        when (page) {
            0 -> {
                if (Build.VERSION.SDK_INT >= 21) {
                    window.statusBarColor = resources.getColor(R.color.white)
                    // A white status bar with the light-status-bar flag, which requests dark
                    // status icons so they stay visible on white.
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                // Logged out, the menu button is hidden. The logo's margins are zeroed by copying
                // its current layout params, which keeps width and height, into new LinearLayout
                // params.
                if (isLoggedIn)
                    menuBtn!!.visibility = View.VISIBLE
                else {
                    menuBtn!!.visibility = View.GONE
                    val params = LinearLayout.LayoutParams(ivLogo!!.layoutParams)
                    params.setMargins(0, 0, 0, 0)
                    ivLogo!!.layoutParams = params
                }
                // The home page draws the toolbar transparent and shows the logo in place of
                // aTitle.
                toolbar!!.setBackgroundColor(resources.getColor(R.color.transparent))
                ivLogo!!.visibility = View.VISIBLE
                aTitle!!.visibility = View.GONE
                tvWeeklyPlansArchive!!.visibility = View.GONE
                menuBtn!!.setTextColor(resources.getColor(R.color.gray2))
                // A new fragment instance is created on every selection, even when that page is
                // already shown.
                newFragment = HomeFragment()
                currentPosition = 0
            }
            // Logged out, position 1 opens PagesActivity with KEY_FRAGMENT_ABOUT and keeps
            // newFragment and currentPosition as they were.
            1 -> {
                if (isLoggedIn) {
                    vlNotification!!.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        // Assigning systemUiVisibility replaces all flags. Setting LAYOUT_STABLE
                        // here therefore also clears the light-status-bar flag that page 0 sets.
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    newFragment = BagStudentFragment()
                    currentPosition = 1
                } else {
                    val intent = Intent(this, PagesActivity::class.java)
                    intent.putExtra(
                        "key-fragment-type",
                        "KEY_FRAGMENT_ABOUT"
                    )
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                }
            }
            2 -> if (isLoggedIn) {
                // Pages from here on need a selected child, and "-1" means none. In that case the
                // user gets a short toast and is sent to position 1.
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    newFragment = UserProfileFragment()
                    currentPosition = 2
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    // This call lands in the logged-in branch of position 1, which sets
                    // BagStudentFragment and currentPosition 1, so the recursion stops after one
                    // level. The caller then commits and titles from those values.
                    selectPage(1)
                }
            } else {
                // Logged out, positions 2, 4, 5 and 6 each map to a PagesActivity key. Positions 5
                // and 6 both use KEY_FRAGMENT_CONTACT_US.
                val intent = Intent(this, PagesActivity::class.java)
                intent.putExtra(
                    "key-fragment-type",
                    "KEY_FRAGMENT_ACTIVITY"
                )
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
            3 -> if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    // Same styling as positions 2 to 6; only the fragment and the stored position
                    // differ.
                    newFragment = WorkPaperFragment()
                    currentPosition = 3
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            }
            4 -> if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    newFragment = MyGalleryFragment()
                    currentPosition = 4
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            } else {
                val intent = Intent(this, PagesActivity::class.java)
                intent.putExtra(
                    "key-fragment-type",
                    "KEY_FRAGMENT_GALLERY"
                )
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
            5 -> if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    newFragment = SchoolScheduleFragment()
                    currentPosition = 5
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            } else {
                val intent = Intent(this, PagesActivity::class.java)
                intent.putExtra(
                    "key-fragment-type",
                    "KEY_FRAGMENT_CONTACT_US"
                )
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
            6 -> if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    newFragment = VideosFragment()
                    currentPosition = 6
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            } else {
                val intent = Intent(this, PagesActivity::class.java)
                intent.putExtra(
                    "key-fragment-type",
                    "KEY_FRAGMENT_CONTACT_US"
                )
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
            7 -> if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    // Position 7 is the only page that shows tvWeeklyPlansArchive. It is colored
                    // white to match the toolbar text.
                    tvWeeklyPlansArchive!!.visibility = View.VISIBLE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    tvWeeklyPlansArchive!!.setTextColor(resources.getColor(R.color.white))
                    newFragment = WeeklyPlansFragment()
                    currentPosition = 7
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            }
            8 -> if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    newFragment = ChatsFragment()
                    currentPosition = 8
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            }
            // Positions 9 and 10 need login but not a selected child.
            9 -> if (isLoggedIn) {
                if (Build.VERSION.SDK_INT >= 21) {
                    window.statusBarColor = resources.getColor(R.color.colorPrimary)
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
                toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                ivLogo!!.visibility = View.GONE
                aTitle!!.visibility = View.VISIBLE
                tvWeeklyPlansArchive!!.visibility = View.GONE
                menuBtn!!.setTextColor(resources.getColor(R.color.white))
                aTitle!!.setTextColor(resources.getColor(R.color.white))
                newFragment = UpcomingEventsFragment()
                currentPosition = 9
            }
            10 -> if (isLoggedIn) {
                if (Build.VERSION.SDK_INT >= 21) {
                    window.statusBarColor = resources.getColor(R.color.colorPrimary)
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
                toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                ivLogo!!.visibility = View.GONE
                aTitle!!.visibility = View.VISIBLE
                tvWeeklyPlansArchive!!.visibility = View.GONE
                menuBtn!!.setTextColor(resources.getColor(R.color.white))
                aTitle!!.setTextColor(resources.getColor(R.color.white))
                newFragment = GuardianFragment()
                currentPosition = 10
            }
            11->if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    newFragment = DailyReportFragment()
                    currentPosition = 11
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            }
            12->   if (isLoggedIn) {
                if (ID_SELECT_CHILD != "-1") {
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.statusBarColor = resources.getColor(R.color.colorPrimary)
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                    toolbar!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    ivLogo!!.visibility = View.GONE
                    aTitle!!.visibility = View.VISIBLE
                    tvWeeklyPlansArchive!!.visibility = View.GONE
                    menuBtn!!.setTextColor(resources.getColor(R.color.white))
                    aTitle!!.setTextColor(resources.getColor(R.color.white))
                    newFragment = InvoicesFragment()
                    currentPosition = 12
                } else {
                    Toast.makeText(
                        this,
                        "الرجاء اختر احد ابنائك",
                        Toast.LENGTH_SHORT
                    ).show()
                    selectPage(1)
                }
            }
            else -> if (isLoggedIn) {
                // Any other position, including values from OpenBagStudent outside 0 to 12, falls
                // back to the start page for the current login state.
                selectPage(1)
            } else {
                try {
                    selectPage(0)
                } finally {
                }
            }
        }
    }

    /**
     * Back first returns to the start page: 1 when logged in, 0 otherwise. Only on that page does
     * it close an open drawer or run the double-press exit.
     */
    override fun onBackPressed() {
        if (isLoggedIn) {
            if (currentPosition != 1) {
                onNavigationDrawerItemSelected(1, true)
                return
            }
        } else {
            if (currentPosition != 0) {
                onNavigationDrawerItemSelected(0, true)
                return
            }
        }
        // navigationDrawer is asserted non-null, which holds only after setupNavigation has run.
        if (navigationDrawer!!.isDrawerOpen()) navigationDrawer!!.closeDrawer() else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            // The first press only arms the flag and shows a toast. A second press within 2000 ms
            // reaches super.onBackPressed.
            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
            Handler().postDelayed(
                { doubleBackToExitPressedOnce = false },
                2000
            )
        }
    }

    /**
     * Runs on the main thread for every ModelChild posted on the default EventBus while this
     * activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showQrDialog(model: ModelChild) {
        showQrImageDialog(this, model)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ChangeAccountState(event: ChangeAccountState) {
        // Only refreshes the flag from Hawk. The current page and toolbar stay as they are until
        // the next selection.
        isLoggedIn =
            Hawk.get("ISLOGGED", false) && !Hawk.get("IS_UNDERREVISION", false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OpenBagStudent(event: OpenBagStudent) {
        // event.item is converted with toInt and treated as a drawer position. It then goes
        // through the same styling, commit and title steps as a drawer tap.
        onNavigationDrawerItemSelected(event.item.toInt(), true)
    }

    /**
     * Declared late in the class but initialized at construction, before onCreate. setupNavigation
     * and ChangeAccountState later overwrite it from Hawk.
     */
    private var isLoggedIn = false
    override fun onDestroy() {
        super.onDestroy()
        // Unregistered only at destroy, so events posted while the activity is stopped but alive
        // are still delivered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check matters because onStart runs on every return to the foreground,
        // and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded to newFragment, the most recently chosen fragment. After a PagesActivity
        // launch, that is still the previous page's fragment.
        if (newFragment != null)
            newFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded the same way, to whichever fragment newFragment holds
        // at that moment.
        if (newFragment != null)
            newFragment!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
