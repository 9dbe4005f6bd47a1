/*
 * Shows an archive of weekly plans for the selected child in a RecyclerView, switching between
 * loading, data and empty layouts. onActivityCreated calls setupViews, which styles the toolbar,
 * builds request params from the logged-in user stored in Hawk, starts the view model fetch and
 * observes its three LiveData streams. Each list emission builds a new adapter, and that adapter
 * calls back into onPlanClick, which swaps in a details fragment on the back stack. The host
 * activity must implement OnFragmentInteractionListener: onAttach enforces it, and the toolbar
 * home button forwards to it.
 */
package com.symeza.eom.ui.weekly_plans_archive.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowWeeklyPlansArchiveAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.weekly_plans_archive.view_model.WeeklyPlansArchiveViewModel
import com.symeza.eom.ui.weekly_plans_archive_details_fragment.WeeklyPlansArchiveDetailsFragment
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.weekly_plans_archive_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class WeeklyPlansArchiveFragment : BaseFragment(), ShowWeeklyPlansArchiveAdapter.OnClickPlan {

    /**
     * Set in onAttach and cleared in onDetach, so it is null only while the fragment is detached;
     * the safe call in notifyFragmentInteraction covers that window.
     */
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var userModel: ModelUser
    lateinit var showWeeklyPlansArchiveAdapter: ShowWeeklyPlansArchiveAdapter
    /**
     * Filled in setupViews with the token, parent_id and student_id keys before the fetch; as a
     * field, a later setupViews call overwrites the same keys.
     */
    val params: MutableMap<String, Any> = HashMap()
    /**
     * Starts empty and is replaced by every list that liveDataModelWeeklyPlan emits.
     */
    var weeklyPlanList: List<ModelWeeklyPlan> = ArrayList()
    private val viewModel: WeeklyPlansArchiveViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            requireActivity().window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimary)
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        return inflater.inflate(R.layout.weekly_plans_archive_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs here rather than in onCreateView because the synthetic view references need the
        // inflated layout.
        setupViews()
        setupHomeClickListener()

    }

    private fun setupHomeClickListener() {
        home.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                notifyFragmentInteraction()
            }
        })
    }

    private fun notifyFragmentInteraction() {
        listener?.onFragmentInteraction()
    }

    fun setupViews() {

        ivNoData.setImageDrawable(requireActivity().resources.getDrawable(R.drawable.ic_weekly_plan))

        tvNoData.text = "لا يوجد خطط حاليا"

        tool_bar.setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimary))

        ivLogo.visibility = View.GONE
        menu.visibility = View.GONE
        home.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
        home.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.text = getString(R.string.weekly_plans_archive)

        // Reads the user saved under this key at login. Its authentication key and parent id, plus
        // the child id held in BaseFragment, become the request params.
        userModel = Hawk.get("USERLOGINRESULT")
        params["token"] = userModel.authentication_key
        params["parent_id"] = userModel.parent_id
        params["student_id"] = BaseFragment.ID_SELECT_CHILD


        rv.setHasFixedSize(true)
        var linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rv.layoutManager = linearLayoutManager

        // The fetch starts before the observers are attached; LiveData delivers its latest value
        // on observe, so a result that arrives first is not lost.
        viewModel.getWeeklyPlanArchiveList(params, requireActivity())
        // Observers tied to viewLifecycleOwner stop when the view is destroyed, so a late response
        // does not touch views that no longer exist.
        viewModel.liveDataModelWeeklyPlan.observe(viewLifecycleOwner, Observer {
            weeklyPlanList = it
            // Builds a fresh adapter on each emission rather than updating the old one; this
            // fragment is passed as the click callback.
            showWeeklyPlansArchiveAdapter =
                ShowWeeklyPlansArchiveAdapter(this@WeeklyPlansArchiveFragment, requireActivity(), weeklyPlanList)
            rv.adapter = showWeeklyPlansArchiveAdapter
            // For example, an emission with 0 plans hides dataLY and shows noDataLY; 3 plans show
            // dataLY.
            if (weeklyPlanList.isEmpty()) {
                dataLY.visibility = View.GONE
                noDataLY.visibility = View.VISIBLE
            } else {
                dataLY.visibility = View.VISIBLE
                noDataLY.visibility = View.GONE
            }
        })

        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })
        // true shows the spinner and hides dataLY; false hides only the spinner, so which of
        // dataLY or noDataLY shows is left to the list observer.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                loadingProgressLY.visibility = View.VISIBLE
                dataLY.visibility = View.GONE
            } else {
                loadingProgressLY.visibility = View.GONE

            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time when the host lacks the interface, so the home button never
        // has a host that cannot handle it.
        listener = if (context is OnFragmentInteractionListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        fun newInstance(): WeeklyPlansArchiveFragment {
            return WeeklyPlansArchiveFragment()
        }
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit. Because the transaction is
     * added to the back stack as "Details", pressing back brings the archive list back.
     */
    override fun onPlanClick(modelWeeklyPlan: ModelWeeklyPlan) {
        val weeklyPlansArchiveDetailsFragment = WeeklyPlansArchiveDetailsFragment.newInstance(modelWeeklyPlan)
        weeklyPlansArchiveDetailsFragment.retainInstance = true
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            .replace(com.symeza.manahilalghad.R.id.container, weeklyPlansArchiveDetailsFragment)
            .addToBackStack("Details").commit()
    }

}
