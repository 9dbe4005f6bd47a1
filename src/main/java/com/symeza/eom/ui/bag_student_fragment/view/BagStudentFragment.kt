/*
 * Shows a child picker for the logged-in parent and, for the chosen child, a dashboard of counts
 * plus category shortcuts. setupContent reads the user from Hawk, puts token and parent_id into
 * the shared params map, and asks BagStudentViewModel for the child list and the notification
 * count. It also observes three LiveData streams: the child list fills the spinner, and spinner
 * selections flow into onChildSelected, which adds student_id to params and requests that child's
 * dashboard. The selection is mirrored into ID_SELECT_CHILD, NAME_SELECT_CHILD and
 * BaseActivity.ID_SELECT_CHILD, so it can be restored when the spinner is rebuilt. Category tiles
 * post OpenBagStudent events on the default EventBus instead of navigating directly.
 */
package com.symeza.eom.ui.bag_student_fragment.view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.symeza.eom.R
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.EventBus.OpenBagStudent
import com.symeza.eom.data.model.ModelChild
import com.symeza.eom.data.model.ModelDashboard
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.notification.CountNotificationModel
import com.symeza.eom.ui.bag_student_fragment.view_model.BagStudentViewModel
import com.symeza.eom.ui.page_view.PagesActivity
import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BagStudentFragment : BaseFragment() {

    companion object {
        fun newInstance() = BagStudentFragment()
    }

    var user: ModelUser? = null
    /**
     * Set when the user leaves to register a new child, so onResume reruns setupContent once and
     * the child list is fetched again.
     */
    var refreshOnResume = false
    lateinit var tvNotificationCount: TextView

    private val viewModel: BagStudentViewModel by lazy {
        getViewModel(BagStudentViewModel::class)
    }

    var childList: List<ModelChild> = ArrayList()

    var selectedChildName = ""
    /**
     * "-1" marks that no child is chosen, and populateChildSpinner compares ID_SELECT_CHILD with
     * this value to decide whether to restore a selection.
     */
    var selectedChildId = "-1"

    /**
     * One map is reused by every view-model call: setupContent fills token and parent_id, and
     * onChildSelected adds student_id, which then stays in the map for later requests.
     */
    val params: MutableMap<String, Any> = HashMap()

    fun getBagViewModel(): BagStudentViewModel {
        return viewModel
    }


    /**
     * Applies a spinner label as the current child by matching it against childList by name, so
     * two children with the same name resolve to the first one. Spinner positions are list index +
     * 1 because position 0 holds the placeholder, so childList[2] sits at position 3.
     */
    fun onChildSelected(selectName: String?) {

        // For null, the selection is reset after a 200 ms delay, and the spinner is looked up
        // again at that time, so nothing happens if the view is gone by then.
        if (selectName == null) {
            selectedChildId = "-1"
            selectedChildName = getString(R.string.select)
            requireView().findViewById<Spinner>(R.id.spinnerSelectYouChild)
                .postDelayed({
                    view?.findViewById<Spinner>(R.id.spinnerSelectYouChild)
                        ?.setSelection(0)
                }, 200)
            return
        }

        if (selectName.equals(getString(R.string.select))) {
            selectedChildId = "-1"
            selectedChildName = getString(R.string.select)
        }

        // The add-new-child label opens the registration screen in PagesActivity, and
        // refreshOnResume makes the list reload when this fragment resumes.
        if (selectName.equals(getString(R.string.add_new_child))) {
            refreshOnResume = true
            val intent = Intent(activity, PagesActivity::class.java)
            intent.putExtra("key-fragment-type", "KEY_FRAGMENT_REGISTER")
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }

        for (i in childList.indices) {
            if (childList[i].name == selectName) {
                selectedChildId = childList[i].student_id
                selectedChildName = childList[i].name
                MODLE_CHILD = childList[i]
                params["student_id"] = selectedChildId
                getBagViewModel().getChildDashboard(
                    params,
                    requireActivity()
                )
                // j is this child's spinner position, one past its list index because of the
                // placeholder.
                val j = i + 1
                view?.findViewById<Spinner>(R.id.spinnerSelectYouChild)
                    ?.postDelayed({
                        view?.findViewById<Spinner>(R.id.spinnerSelectYouChild)
                            ?.setSelection(j)
                    }, 200)
                break
            }
        }

        // Written after the loop, so if no child matched, the values set above or the earlier
        // selection are published as they are.
        ID_SELECT_CHILD = selectedChildId
        BaseActivity.ID_SELECT_CHILD = selectedChildId
        NAME_SELECT_CHILD = selectedChildName
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bag_student_fragment, container, false)
    }

    /**
     * setupContent runs here, where both the fragment view and the host activity's views
     * (tvNotificationCount) are available.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupContent()
        bindCategoryClicks()
    }

    /**
     * Can run more than once (from onResume), and each run re-reads the user, re-issues both
     * requests and registers the observers and the spinner listener again.
     */
    fun setupContent() {
        tvNotificationCount = requireActivity().findViewById<TextView>(R.id.tvNotificationCount)
        user = Hawk.get("USERLOGINRESULT")
        params["token"] = user!!.authentication_key
        params["parent_id"] = user!!.parent_id

        // Restores the last selection from the shared fields so that populateChildSpinner can
        // reselect it once the list arrives.
        selectedChildId = ID_SELECT_CHILD
        selectedChildName = NAME_SELECT_CHILD

        requireView().findViewById<TextView>(R.id.tvPageTitle).text =
            "مرحبا بكـ ${user!!.name} فضلآ قم بإختيار الأبن"

        getBagViewModel().getAllChild(params, requireActivity())
        getBagViewModel().getCountNotifications(params, requireActivity())

        getBagViewModel().liveDataModelChild.observe(viewLifecycleOwner,
            Observer<List<ModelChild>> { children ->
                childList = children
                populateChildSpinner(childList)
            })

        getBagViewModel().liveDataModelCountNotification.observe(viewLifecycleOwner,
            Observer<CountNotificationModel> { t ->
                if (t.count?.equals("0") == true){
                    tvNotificationCount.visibility = View.GONE
                }else{
                    tvNotificationCount.visibility = View.VISIBLE
                    tvNotificationCount.text = t.count
                }
            })

        getBagViewModel().liveDataModelDashboard.observe(
            viewLifecycleOwner,
            Observer<ModelDashboard> { t ->
                requireView().findViewById<TextView>(R.id.tvCountMessage).text = "${t.count_message}"
                requireView().findViewById<TextView>(R.id.tvCountAbsense).text = "${t.count_absense}"
                requireView().findViewById<TextView>(R.id.tvHomework).text = "${t.homework}"
                requireView().findViewById<TextView>(R.id.tvEvents).text = "${t.events}"
                requireView().findViewById<TextView>(R.id.tvMyImage).text = "${t.images_std}"
                requireView().findViewById<TextView>(R.id.tvAmount).text = "${t.amount}"
            })

        // Position 0, the placeholder, shows the empty-state layout. Any other position, including
        // the add-new-child item, shows the dashboard container and replays the category
        // animations before the label is forwarded to onChildSelected.
        requireView().findViewById<Spinner>(R.id.spinnerSelectYouChild).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position == 0) {
                        requireView().findViewById<NestedScrollView>(R.id.swipeDataContainer).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llNoStudentContent).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<NestedScrollView>(R.id.swipeDataContainer).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llNoStudentContent).visibility =
                            View.GONE
                        animateCategories()

                    }

                    if (((parent!!.getItemAtPosition(position) is String))) {
                        onChildSelected(parent.getItemAtPosition(position) as String)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Builds the labels as placeholder, each child name in order, then add-new-child, so two
     * children give four items with the children at positions 1 and 2.
     */
    fun populateChildSpinner(children: List<ModelChild>) {
        try {
            val spinnerlist = ArrayList<String>()
            spinnerlist.add(0, getString(R.string.select))

            for (i in children.indices) {
                spinnerlist.add(children[i].name)
            }
            spinnerlist.add(getString(R.string.add_new_child))

            val adapter =
                object : ArrayAdapter<String>(
                    requireActivity(),
                    R.layout.item_spinner_style,
                    spinnerlist
                ) {
                    // Centres every dropdown row and greys position 0 so the placeholder stands
                    // apart from real choices.
                    override fun getDropDownView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val v = super.getDropDownView(position, convertView, parent)
                        val tv = v as TextView
                        tv.gravity = Gravity.CENTER
                        // To make default first unselected
                        if (position == 0) {
                            // Set the disable item text color
                            tv.setTextColor(ContextCompat.getColor(context, R.color.gray))
                        }
                        return v
                    }
                }

            adapter.setDropDownViewResource(R.layout.spinner_layout)

            requireView().findViewById<Spinner>(R.id.spinnerSelectYouChild).adapter = adapter

            // If a child was chosen before, it is reselected by name, which also reloads its
            // dashboard; otherwise the spinner resets to the placeholder after the 200 ms delay.
            if (ID_SELECT_CHILD != "-1") {
                onChildSelected(NAME_SELECT_CHILD)
            } else {
                requireView().findViewById<Spinner>(R.id.spinnerSelectYouChild)
                    .postDelayed({
                        view?.findViewById<Spinner>(R.id.spinnerSelectYouChild)
                            ?.setSelection(0)
                    }, 200)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each listener is a stateless singleton posting OpenBagStudent with a fixed code string, and
     * the subscribers to that event decide what each code opens.
     */
    object OpenDailyReportListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault()
                .post(OpenBagStudent("11"))

        }
    }

    object OpenChatsListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault().post(OpenBagStudent("8"))

        }
    }

    object OpenEventsListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault().post(OpenBagStudent("9"))

        }
    }

    object OpenWorkPaperListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault()
                .post(OpenBagStudent("3"))

        }
    }

    object OpenMyVideosListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault()
                .post(OpenBagStudent("6"))
        }
    }

    object OpenInvoiceListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getDefault()
                .post(OpenBagStudent("12"))

        }
    }

    fun bindCategoryClicks() {
        requireView().findViewById<LinearLayout>(R.id.llDailyReport)
            .setOnClickListener(OpenDailyReportListener)

        requireView().findViewById<LinearLayout>(R.id.llChats)
            .setOnClickListener(OpenChatsListener)

        requireView().findViewById<LinearLayout>(R.id.llEvents)
            .setOnClickListener(OpenEventsListener)

        requireView().findViewById<LinearLayout>(R.id.llWorkPaper)
            .setOnClickListener(OpenWorkPaperListener)

        requireView().findViewById<LinearLayout>(R.id.llMyVideos)
            .setOnClickListener(OpenMyVideosListener)

        requireView().findViewById<LinearLayout>(R.id.llInvoice)
            .setOnClickListener(OpenInvoiceListener)

    }

    /**
     * Reloads only after returning from the add-child flow, and the flag is cleared first so later
     * resumes do not repeat the reload.
     */
    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            refreshOnResume = false
            setupContent()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Plays three entrance animations on the llA, llB and llC rows, and is called on every
     * non-placeholder spinner selection.
     */
    fun animateCategories() {
        requireView().findViewById<LinearLayout>(R.id.llA).startAnimation(
            AnimationUtils.loadAnimation(
                requireActivity(),
                R.anim.slide_toptobottom
            )
        )
        requireView().findViewById<LinearLayout>(R.id.llB).startAnimation(
            AnimationUtils.loadAnimation(
                requireActivity(),
                R.anim.slide_right_to_left
            )
        )
        requireView().findViewById<LinearLayout>(R.id.llC).startAnimation(
            AnimationUtils.loadAnimation(
                requireActivity(),
                R.anim.slide_bottomtotop
            )
        )

    }
}
