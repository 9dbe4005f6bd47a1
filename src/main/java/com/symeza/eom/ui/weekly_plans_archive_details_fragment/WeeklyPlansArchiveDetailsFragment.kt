/*
 * Displays one archived weekly plan: its period and week number, five day tabs from Sunday to
 * Thursday, and a list of subjects for the selected day. The plan arrives as a Parcelable through
 * newInstance and is read in onCreate, then onActivityCreated runs setupViews and setupHomeClick
 * once the views exist. setupViews indexes the plan's days into weeklyPlanMap by lowercase name.
 * Each tab selection looks up its day there and either rebuilds the list adapter or shows the
 * empty-day view. The home button reports back to the host activity, which must implement
 * OnFragmentInteractionListener.
 */
package com.symeza.eom.ui.weekly_plans_archive_details_fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowWeeklyPlansAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlanSubject
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.weekly_plans_archive_details_fragment.*

class WeeklyPlansArchiveDetailsFragment : BaseFragment() {

    // Assigned in onCreate from the arguments and read in setupViews, so the fragment has to be
    // built with newInstance or that read fails.
    private lateinit var modelWeeklyPlan: ModelWeeklyPlan

    private var listener: OnFragmentInteractionListener? = null
    // Keys are each day's name lowercased, matched against the *_en string resources; if two days
    // share a name, the later one's subjects win.
    val weeklyPlanMap = HashMap<String, List<ModelWeeklyPlanSubject>>()
    // Subjects of the day currently shown; a tab whose day has no entry leaves it unchanged.
    var subjectList: List<ModelWeeklyPlanSubject> = mutableListOf()
    private lateinit var showWeeklyPlansAdapter: ShowWeeklyPlansAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the bundle has no plan under ARG_PARAM1; with null arguments the
            // field stays unset.
            modelWeeklyPlan = it.getParcelable(ARG_PARAM1)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.weekly_plans_archive_details_fragment, container, false)
    }

    fun notifyListener() {
        listener?.onFragmentInteraction()
    }

    // Relies on the toolbar views created in onCreateView, so it is called from onActivityCreated.
    fun setupHomeClick() {
        home.setOnClickListener { notifyListener() }
    }

    fun setupViews() {

        tool_bar.setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimary))
        ivLogo.visibility = View.GONE
        menu.visibility = View.GONE
        home.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE


        home.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.text = getString(R.string.weekly_plans_archive)



        // Create the day tabs
        tabs.addTab(tabs.newTab().setText(R.string.sun))
        // Tab positions 0 to 4 follow this Sunday-to-Thursday order, and the position switch in
        // onTabSelected depends on it.
        tabs.addTab(tabs.newTab().setText(R.string.mon))
        tabs.addTab(tabs.newTab().setText(R.string.tue))
        tabs.addTab(tabs.newTab().setText(R.string.wen))
        tabs.addTab(tabs.newTab().setText(R.string.thu))


        // Registered after the tabs are added, so the first list shown is set up directly at the
        // end of setupViews rather than here.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {

                // Position maps to a day key, e.g. position 2 looks up tue_en; a missing key hides
                // the list container and shows the no-data view instead.
                when (tab.position) {
                    0 -> {
                        if (weeklyPlanMap.containsKey(getString(R.string.sun_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE

                            subjectList = weeklyPlanMap[getString(R.string.sun_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }

                    }
                    1 -> {
                        if (weeklyPlanMap.containsKey(getString(R.string.mon_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE

                            subjectList = weeklyPlanMap[getString(R.string.mon_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    2 -> {
                        if (weeklyPlanMap.containsKey(getString(R.string.tue_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE

                            subjectList = weeklyPlanMap[getString(R.string.tue_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    3 -> {
                        if (weeklyPlanMap.containsKey(getString(R.string.wen_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE

                            subjectList = weeklyPlanMap[getString(R.string.wen_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    4 -> {
                        if (weeklyPlanMap.containsKey(getString(R.string.thu_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE

                            subjectList = weeklyPlanMap[getString(R.string.thu_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }

                }

                // A new adapter is created on every selection, using whatever subjectList holds
                // after the lookup above.
                showWeeklyPlansAdapter = ShowWeeklyPlansAdapter(requireActivity(), subjectList)
                rv.adapter = showWeeklyPlansAdapter

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })


        // A vertical linear layout manager gives one subject per row.
        rv.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = layoutManager

        tvDate.text = modelWeeklyPlan.period
        tvWeek.text = modelWeeklyPlan.week_no

        // Example: a day named "Sunday" is stored as "sunday" and is found only if sun_en resolves
        // to that same text; toLowerCase uses the default locale.
        for (i in modelWeeklyPlan.days.indices) {
            weeklyPlanMap.put(modelWeeklyPlan.days[i].day.toLowerCase(), modelWeeklyPlan.days[i].subject)
        }

        // Sunday is the first tab, so its subjects are shown up front; if the plan has no Sunday,
        // no adapter is set until a tab with data is chosen.
        if (weeklyPlanMap.containsKey(getString(R.string.sun_en))) {

            subjectList = weeklyPlanMap[getString(R.string.sun_en)]!!

            showWeeklyPlansAdapter = ShowWeeklyPlansAdapter(requireActivity(), subjectList)
            rv.adapter = showWeeklyPlansAdapter
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViews must run first because it fills weeklyPlanMap and the toolbar that
        // setupHomeClick wires up.
        setupViews()
        setupHomeClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host activity that does not implement the listener makes attaching throw
        // immediately.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a later notifyListener call does nothing instead of reaching a detached
        // activity.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        private const val ARG_PARAM1 = "param1"

        /**
         * Stores the plan under ARG_PARAM1, the key onCreate reads to fill modelWeeklyPlan.
         */
        fun newInstance(param1: ModelWeeklyPlan): WeeklyPlansArchiveDetailsFragment {
            val fragment = WeeklyPlansArchiveDetailsFragment()
            val args = Bundle()
            args.putParcelable(ARG_PARAM1, param1)
            fragment.arguments = args
            return fragment
        }
    }

}
