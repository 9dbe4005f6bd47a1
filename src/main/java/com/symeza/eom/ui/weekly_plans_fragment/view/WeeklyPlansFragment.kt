/*
 * Shows one week of subjects per school day in a tabbed list. setupUi, run from onActivityCreated,
 * adds five day tabs, reads the saved login user from Hawk to fill the request params, asks
 * WeeklyPlansViewModel for the plans and observes its LiveData. When plans arrive, each day's
 * subjects go into weeklyPlanMap under the lowercased day name. Picking a tab looks up its day
 * there and rebuilds the adapter, or shows the no-data layout. The progress and message LiveData
 * switch the loading layout and show a snackbar.
 */
package com.symeza.eom.ui.weekly_plans_fragment.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.adapter.ShowWeeklyPlansAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlan
import com.symeza.eom.data.model.weekly_plan.ModelWeeklyPlanSubject
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.weekly_plans_fragment.view_model.WeeklyPlansViewModel
import com.google.android.material.tabs.TabLayout

import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.weekly_plans_fragment.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.ArrayList
import java.util.HashMap

class WeeklyPlansFragment : BaseFragment() {

    private lateinit var userModel: ModelUser
    private lateinit var showWeeklyPlansAdapter: ShowWeeklyPlansAdapter
    /**
     * Request parameters for getWeeklyPlanList; setupUi fills token, parent_id and student_id
     * before it makes the call.
     */
    val params: MutableMap<String, Any> = HashMap()
    // Subjects of each day, keyed by the lowercased day name
    val weeklyPlanMap: MutableMap<String, List<ModelWeeklyPlanSubject>> = HashMap()
    /**
     * Subjects currently bound to rv. A tab whose day has no entry leaves this list unchanged, so
     * it still holds the last day that was found.
     */
    var subjectList: List<ModelWeeklyPlanSubject> = ArrayList()
    private var weeklyPlanList: List<ModelWeeklyPlan> = ArrayList()
    private val viewModel by viewModel<WeeklyPlansViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnFragmentInteractionListener makes the attach fail at
        // once with a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            val listener: OnFragmentInteractionListener? = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * setupUi runs here, after onCreateView has inflated the layout, because it reads synthetic
     * view properties such as tabs and rv.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUi()
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.weekly_plans_fragment, container, false)
    }


    override fun onDetach() {
        super.onDetach()
    }

    fun setupUi() {


        // The order of these tabs fixes positions 0 to 4, which the listener maps to Sunday
        // through Thursday keys.
        tabs.addTab(tabs.newTab().setText(R.string.sun))
        tabs.addTab(tabs.newTab().setText(R.string.mon))
        tabs.addTab(tabs.newTab().setText(R.string.tue))
        tabs.addTab(tabs.newTab().setText(R.string.wen))
        tabs.addTab(tabs.newTab().setText(R.string.thu))

        // TabLayout selects the first tab added to an empty layout. The listener is registered
        // after the tabs exist, so that first selection never reaches it, and the LiveData
        // observer fills in Sunday instead.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Example: tapping position 2 looks up R.string.tue_en. If it is found, the list
                // container is shown and subjectList is set. If not, the container is hidden and
                // llNoDataForThisDay is shown.
                when (tab.position) {
                    0 -> {
                        if (weeklyPlanMap.containsKey(getString(R.string.sun_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            // The !! is covered by the containsKey check just above.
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
                // Every tab selection builds a new adapter from subjectList instead of updating
                // the existing one.
                showWeeklyPlansAdapter = ShowWeeklyPlansAdapter(requireActivity(), subjectList)
                rv.adapter = showWeeklyPlansAdapter


            }
        })

        userModel = Hawk.get("USERLOGINRESULT")
        params["token"] = userModel.authentication_key
        params["parent_id"] = userModel.parent_id
        // student_id takes the value of ID_SELECT_CHILD at the moment setupUi runs.
        params["student_id"] = ID_SELECT_CHILD


        rv.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rv.layoutManager = linearLayoutManager
        // The request starts before the observers are attached. LiveData still passes its latest
        // value to each observer when it attaches, so a quick result is not lost.
        viewModel.getWeeklyPlanList(params, requireActivity())
        viewModel.liveDataModelWeeklyPlan.observe(viewLifecycleOwner, Observer {

            weeklyPlanList = it

            // Each plan writes tvDate and tvWeek in turn, so the screen ends up with the last
            // plan's period and week number. A day name that appears again in a later plan
            // replaces the earlier entry, because both lowercase to the same key.
            for (x in weeklyPlanList.indices) {
                tvDate.text = weeklyPlanList[x].period
                tvWeek.text = weeklyPlanList[x].week_no
                for (y in weeklyPlanList[x].days.indices) {
                    weeklyPlanMap[weeklyPlanList[x].days[y].day.toLowerCase()] = weeklyPlanList[x].days[y].subject
                }
            }

            // After the data loads, the list shows Sunday's subjects whichever tab is selected.
            if (weeklyPlanMap.containsKey(getString(R.string.sun_en))) {
                subjectList = weeklyPlanMap[getString(R.string.sun_en)]!!
                showWeeklyPlansAdapter = ShowWeeklyPlansAdapter(requireActivity(), subjectList)
                rv.adapter = showWeeklyPlansAdapter
            } else {
                swipeDataContainer.visibility = View.GONE
                llNoDataForThisDay.visibility = View.VISIBLE
            }
        })
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer<String> { message ->
            showSnackBar(message)
        })
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer { show: Boolean ->
            if (show) {
                loadingProgressLY.visibility = View.VISIBLE
                dataLY.visibility = View.GONE
            } else {
                loadingProgressLY.visibility = View.GONE
                dataLY.visibility = View.VISIBLE
            }
        })
    }


    fun initData() {
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; everything it shows comes from the saved user
         * and the view model.
         */
        fun newInstance() =
            WeeklyPlansFragment().apply {
            }
    }
}
