/*
 * Runs the app's side navigation drawer. It builds the menu entries from stored session flags,
 * fills the header with the stored user's details, and passes each picked entry to the host
 * activity through NavigationDrawerCallbacks. The host must implement that interface and call
 * setUp before the open, close and isDrawerOpen calls have any effect. Results from the login view
 * model restart the app, show messages or toggle progress. From onStart onward the fragment
 * listens on EventBus, and an UpdateParentInformation event reloads the header.
 */
package com.symeza.eom.ui.fragment_navigation_drawer_screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer

import com.symeza.eom.R
import com.symeza.eom.adapter.NavAdapter
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.EventBus.UpdateParentInformation
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.NavModel
import com.symeza.eom.ui.login_activity.view_model.LoginViewModel
import com.symeza.eom.ui.main_activity.MainActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.orhanobut.hawk.Hawk

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.androidx.viewmodel.ext.android.viewModel

class FragmentNavigationDrawer : BaseFragment() {
    /**
     * Provided by Koin; logout requests go through it, and its LiveData results come back to the
     * observers set up in onActivityCreated.
     */
    val loginViewModel: LoginViewModel by viewModel()
    private var user: ModelUser? = null

    /**
     * Set in onAttach and cleared in onDetach; selectItem uses a safe call, so once detached a
     * selection only updates the list.
     */
    private var callbacks: NavigationDrawerCallbacks? = null
    /**
     * Stays null until setUp runs, so until then openDrawer and closeDrawer do nothing and
     * isDrawerOpen returns false.
     */
    private var drawerLayout /*DrawerLayout*/: DrawerLayout? = null
    private var listView: ListView? = null
    private var llLogOut: LinearLayout? = null
    private var llAfterLogin: LinearLayout? = null
    private var llLogin: LinearLayout? = null
    private var tvName: TextView? = null
    private var tvMobile: TextView? = null
    private var ivUser: ImageView? = null
    private var tvBarcode: TextView? = null
    /**
     * The drawer panel itself, found in the activity by the id given to setUp; closing and
     * checking the drawer target this view.
     */
    private var drawerView: View? = null
    /**
     * Index of the checked row: restored in onCreate, saved in onSaveInstanceState and updated by
     * selectItem.
     */
    private var selectedPosition = 0


    companion object {
        /**
         * Held in the companion, so notifiAdapter can refresh the list built most recently without
         * a reference to a fragment; each onCreateView replaces it.
         */
        var adapter: NavAdapter? = null
        fun notifiAdapter() {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }

    }

    /**
     * The same list instance is handed to the adapter, so a click position indexes both the rows
     * and these models.
     */
    private val navModels = ArrayList<NavModel>()


    /**
     * Observers use the activity as lifecycle owner, not the fragment view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // Any emission, whatever its value, wipes storage and relaunches MainActivity.
        loginViewModel.modelUserLiveData.observe(requireActivity()
            , Observer {
                restartApp()
            })

        loginViewModel.messageLiveData.observe(requireActivity()
            , Observer {
                showSnackBar(it)
            })

        loginViewModel.progressLiveData.observe(requireActivity()
            , Observer {
                showProgressDialog(it)
            })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the interface fails here with a readable message instead
        // of a bare cast error.
        callbacks = try {
            context as NavigationDrawerCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must implement NavigationDrawerCallbacks.")
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only present when the fragment is recreated; a first creation keeps position 0.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
        listView = view.findViewById(R.id.listItem)
        llLogOut = view.findViewById(R.id.llLogOut)
        llAfterLogin = view.findViewById(R.id.llAfterLogin)
        llLogin = view.findViewById(R.id.llLogin)
        tvName = view.findViewById(R.id.tvName)
        tvBarcode = view.findViewById(R.id.tvBarcode)
        tvMobile = view.findViewById(com.symeza.manahilalghad.R.id.tvMobile)
        ivUser = view.findViewById(com.symeza.manahilalghad.R.id.ivUser)
        listView!!.setItemChecked(selectedPosition, true)
        // buildNavModels writes to the header views with !!, so it must run after the findViewById
        // lookups above.
        adapter = NavAdapter(requireActivity(), buildNavModels())
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (navModels[position] != null) {
                selectItem(position)
            }
        }
        listView!!.adapter = adapter
        llLogOut!!.setOnClickListener {
            logout()
        }
        llAfterLogin!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) = Unit
        })
        tvBarcode!!.setOnClickListener {
            // "-1" means no child is selected; otherwise the shared MODLE_CHILD model is posted to
            // EventBus subscribers, and without a selection a short toast is shown.
            if (BaseActivity.ID_SELECT_CHILD != "-1") {
                EventBus.getDefault().post(BaseFragment.MODLE_CHILD)
            } else {
                Toast.makeText(requireContext(), "الرجاء اختر احد ابنائك", Toast.LENGTH_SHORT).show()

            }

        }

        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        // Registration starts in onStart and ends only here, so events posted while the fragment
        // is stopped still reach it.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)

    }


    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_navigation_drawer_position", selectedPosition)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }


    fun buildNavModels(): ArrayList<NavModel> {
        // The full menu needs ISLOGGED true and IS_UNDERREVISION false; the defaults are false and
        // true, so with ISLOGGED true but no IS_UNDERREVISION key the guest menu is built.
        if (Hawk.get("ISLOGGED", false) && !Hawk.get("IS_UNDERREVISION", true)) {
            // Read without a default; a logged-in flag is expected to come with a stored user.
            val user: ModelUser = Hawk.get("USERLOGINRESULT")

            tvName!!.text = user.name
            tvMobile!!.text = user.id_no
            initGlide().load(user.image).into(ivUser!!)



            // Custom keys attach the user's name, parent id and phone to later crash reports.
            FirebaseCrashlytics.getInstance().setCustomKey("username", user.name)
            FirebaseCrashlytics.getInstance().setCustomKey("userId", user.parent_id)
            FirebaseCrashlytics.getInstance().setCustomKey("userMobile", user.phone)
            llAfterLogin!!.visibility = View.VISIBLE
            llLogOut!!.visibility = View.VISIBLE
            llLogin!!.visibility = View.GONE

            // Thirteen entries; list order is the position passed to the host callback, so
            // reordering changes which screen a row opens.
            navModels.add(NavModel(R.drawable.ic_dashboard_gray, R.drawable.ic_dashboard_green, getString(R.string.dashboard), "0", 1))
            navModels.add(NavModel(R.drawable.ic_bag_student_gray, R.drawable.ic_bag_student_green, getString(R.string.bag_student), "0", 1))
            navModels.add(NavModel(R.drawable.ic_info_user_gray, R.drawable.ic_info_user_green, getString(R.string.personal_data), "0", 1))
            navModels.add(NavModel(R.drawable.ic_work_pabers_gray, R.drawable.ic_work_pabers_green, getString(R.string.working_papers), "0", 1))
            navModels.add(NavModel(R.drawable.ic_my_image_gray, R.drawable.ic_my_image_green, getString(R.string.my_image), "0", 1))
            navModels.add(NavModel(R.drawable.ic_school_schedule_gray, R.drawable.ic_school_schedule_green, getString(R.string.school_schedule), "0", 1))
            navModels.add(NavModel(R.drawable.ic_my_video_gray, R.drawable.ic_my_video, getString(R.string.lessons), "0", 1))
            navModels.add(NavModel(R.drawable.ic_weekly_plans_gray, R.drawable.ic_weekly_plans_green, getString(R.string.weekly_plans), "0", 1))
            navModels.add(NavModel(R.drawable.ic_chats_gray, R.drawable.ic_chats_green, getString(R.string.chats), "0", 1))
            navModels.add(NavModel(R.drawable.ic_upcoming_events_gray, R.drawable.ic_upcoming_events_green, getString(R.string.upcoming_events), "0", 1))
            navModels.add(NavModel(R.drawable.ic_guardian_gray, R.drawable.ic_guardian_green, getString(R.string.guardian), "0", 1))
            navModels.add(NavModel(R.drawable.ic_daily_report_gray, R.drawable.ic_daily_report_green, getString(R.string.daily_report), "0", 1))
            navModels.add(NavModel(R.drawable.ic_invoices_and_payments_gray, R.drawable.ic_invoices_and_payments_green, getString(R.string.Invoices_and_payments), "0", 1))
        } else {
            // Guest state: the list is made INVISIBLE, so it keeps its layout space, while the six
            // guest entries are still built.
            llLogin!!.visibility = View.VISIBLE
            llAfterLogin!!.visibility = View.GONE
            llLogOut!!.visibility = View.GONE
            listView!!.visibility = View.INVISIBLE
            navModels.add(NavModel(R.drawable.ic_dashboard_gray, R.drawable.ic_dashboard_green, getString(R.string.dashboard), "0", 1))
            navModels.add(NavModel(R.drawable.ic_about_school_gray, R.drawable.ic_about_school_green, getString(R.string.about_scholl), "0", 1))
            navModels.add(NavModel(R.drawable.ic_activities_school_gray, R.drawable.ic_activities_school_green, getString(R.string.activities_school), "0", 1))
            navModels.add(NavModel(R.drawable.ic_fees_school_gray, R.drawable.ic_fees_school_green, getString(R.string.fees_school), "0", 1))
            navModels.add(NavModel(R.drawable.ic_galary_school_gray, R.drawable.ic_galary_school_green, getString(R.string.galary_school), "0", 1))
            navModels.add(NavModel(R.drawable.ic_contact_us_gray, R.drawable.ic_contact_us_green, getString(R.string.contact_us), "0", 1))
        }
        return navModels
    }

    fun restartApp() {
        // Hawk is reset before MainActivity relaunches, so the new task starts with nothing
        // stored but IS_FIRST_TIME false, as in BaseViewModel.logOut.
        Hawk.deleteAll()
        Hawk.put("IS_FIRST_TIME", false)
        restartMainActivity()
    }


    fun closeDrawer() {
        // Closes the specific panel found in setUp; with no DrawerLayout the call is skipped, and
        // the panel argument is never evaluated.
        drawerLayout?.closeDrawer(drawerView!!)
    }

    /**
     * Suppresses the lint check on the gravity constant passed to openDrawer.
     */
    @SuppressLint("WrongConstant")
    fun openDrawer() {
        drawerLayout?.openDrawer(Gravity.START)
    }

    fun logout() {
        // The stored user is read again on each call; its authentication key and email must be
        // present, since email is dereferenced with !!.
        user = Hawk.get<ModelUser>("USERLOGINRESULT")
        val hashMap = HashMap<String, String?>()
        hashMap["token"] = user!!.authentication_key
        hashMap["email"] = user!!.email!!
        // The outcome arrives through modelUserLiveData, whose observer restarts the app.
        loginViewModel.logout(hashMap, requireActivity())

    }

    /**
     * A negative position falls back to the first entry's title; a position past the end throws.
     */
    fun getModelTitle(position: Int): String? {
        return if (position >= 0) {
            navModels[position].title
        } else navModels[0].title
    }

    fun isDrawerOpen(): Boolean {
        return if (drawerLayout != null && drawerLayout!!.isDrawerOpen(drawerView!!)) {
            true
        } else false
    }

    /**
     * Records the choice, checks the row, closes the drawer if setUp has run, then notifies the
     * host with isFromUser true.
     */
    fun selectItem(position: Int) {
        selectedPosition = position
        listView?.setItemChecked(position, true)
        if (drawerLayout != null) {
            drawerLayout!!.closeDrawer(drawerView!!)
        }
        callbacks?.onNavigationDrawerItemSelected(position, true)
    }

    /**
     * The host calls this after the fragment is attached, passing the drawer panel's id in its own
     * layout and the DrawerLayout that holds it.
     */
    fun setUp(fragmentId: Int, drawerLayout: DrawerLayout?) {
        drawerView = requireActivity().findViewById(fragmentId)
        this.drawerLayout = drawerLayout
    }

    interface NavigationDrawerCallbacks {
        fun onNavigationDrawerItemSelected(position: Int, isFromUser: Boolean)
    }

    fun restartMainActivity() {
        // finishAffinity closes every activity in this task's affinity, so only the new
        // MainActivity remains.
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        requireActivity().finishAffinity()
    }

    /**
     * MAIN thread mode runs the handler on the main thread, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateParentInformation(event: UpdateParentInformation) {
        event.item
        // The header is reloaded from the stored user rather than from the event's payload.
        val user: ModelUser = Hawk.get("USERLOGINRESULT")
        tvName!!.text = user.name
        tvMobile!!.text = user.id_no
        initGlide().load(user.image).into(ivUser!!)
    }

}
