/*
 * Shows a school timetable one weekday at a time: five tabs, Sunday through Thursday, each
 * switching a vertical list to that day's subjects or to an empty-day panel. setupViews builds the
 * tabs, reads the stored logged-in user to fill the request parameters, asks the view model for
 * the schedule, and subscribes to its schedule, message and progress streams. Each schedule
 * delivery is indexed into schoolScheduleMap by lower-cased day name, and tab selection then looks
 * days up in that map. The request is issued before the observers are registered, all from
 * onActivityCreated once the layout exists.
 */
package com.symeza.eom.ui.schoolu640schedule_fragment.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.symeza.eom.R
import com.symeza.eom.adapter.ShowSchoolScheduleAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.schoolu640schedule.ModelSchoolSchedule
import com.symeza.eom.data.model.schoolu640schedule.Subject
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.schoolu640schedule_fragment.view_model.SchoolScheduleViewModel
import com.google.android.material.tabs.TabLayout
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.school_schedule_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.ArrayList
import java.util.HashMap

class SchoolScheduleFragment : BaseFragment() {
    private lateinit var userModel: ModelUser
    private lateinit var showSchoolScheduleAdapter: ShowSchoolScheduleAdapter
    val viewModel by viewModel<SchoolScheduleViewModel>()
    /**
     * Request parameters for getSchoolScheduleList, filled in setupViews with token, parent_id and
     * student_id.
     */
    val params: MutableMap<String, Any> = HashMap()
    // Subjects keyed by the lower-cased day name
    val schoolScheduleMap: MutableMap<String, List<Subject>> = HashMap()
    /**
     * The subjects handed to the adapter; replaced when a selected tab finds its day and when a
     * delivery contains a Sunday entry.
     */
    var subjectList: List<Subject> = ArrayList()
    /**
     * Last list delivered by the view model, kept as the source for filling schoolScheduleMap.
     */
    var schoolScheduleList: List<ModelSchoolSchedule> = ArrayList()
    companion object {

        fun newInstance(): SchoolScheduleFragment {
            return SchoolScheduleFragment()
        }
    }
    /**
     * Views are touched here, so this relies on onCreateView having already inflated the layout
     * that the synthetic references such as tabs and rv resolve against.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.school_schedule_fragment, container, false)
    }

    /**
     * Throws RuntimeException when the host does not implement OnFragmentInteractionListener, so
     * the fragment can only be attached to such hosts.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            val listener: OnFragmentInteractionListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

    }

    override fun onDetach() {
        super.onDetach()
    }

    fun setupViews() {
        // The order of these tabs fixes positions 0 to 4, which onTabSelected maps to day keys;
        // reordering them means changing the when branches too.
        tabs.addTab(tabs.newTab().setText(R.string.sun))
        tabs.addTab(tabs.newTab().setText(R.string.mon))
        tabs.addTab(tabs.newTab().setText(R.string.tue))
        tabs.addTab(tabs.newTab().setText(R.string.wen))
        tabs.addTab(tabs.newTab().setText(R.string.thu))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each branch looks up its English day key, e.g. tab 2 uses R.string.tue_en. If
                // the key is missing, the empty-day panel is shown and subjectList keeps the
                // previous day's value.
                when (tab.position) {
                    0 -> {
                        if (schoolScheduleMap.containsKey(getString(R.string.sun_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = schoolScheduleMap.get(getString(R.string.sun_en))!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    1 -> {
                        if (schoolScheduleMap.containsKey(getString(R.string.mon_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = schoolScheduleMap.get(getString(R.string.mon_en))!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    2 -> {
                        if (schoolScheduleMap.containsKey(getString(R.string.tue_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = schoolScheduleMap.get(getString(R.string.tue_en))!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    3 -> {
                        if (schoolScheduleMap.containsKey(getString(R.string.wen_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = schoolScheduleMap.get(getString(R.string.wen_en))!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    4 -> {
                        if (schoolScheduleMap.containsKey(getString(R.string.thu_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = schoolScheduleMap.get(getString(R.string.thu_en))!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }

                    }
                }

                // A fresh adapter is built on every selection, including when the day was missing,
                // in which case the hidden list receives the previous subjectList.
                showSchoolScheduleAdapter = ShowSchoolScheduleAdapter(requireActivity(), subjectList)
                rv.adapter = showSchoolScheduleAdapter
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Hawk.get returns the stored logged-in user; userModel is lateinit and must be set here
        // before its fields are read below.
        userModel = Hawk.get("USERLOGINRESULT")


        params["token"] = userModel.authentication_key
        params["parent_id"] = userModel.parent_id
        // student_id is read from BaseFragment.ID_SELECT_CHILD at setup time, so the child must
        // already be selected when this fragment builds its views.
        params["student_id"] = BaseFragment.ID_SELECT_CHILD

        rv.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireActivity())

        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = layoutManager
        // The request goes out before the observers below are attached; its result arrives through
        // liveDataModelSchoolSchedule.
        viewModel.getSchoolScheduleList(params, requireActivity())


        viewModel.liveDataModelSchoolSchedule.observe(viewLifecycleOwner, Observer { list: List<ModelSchoolSchedule> ->
                schoolScheduleList = list
                // Day names are lower-cased before becoming keys, and lookups use the _en string
                // resources, so those resources must hold the lower-case form. Entries are added
                // or overwritten but never removed, so a day repeated in one list keeps the last
                // entry's subjects.
                for (i in 0 until schoolScheduleList.size) {
                    schoolScheduleMap[schoolScheduleList[i].day.toLowerCase()] = schoolScheduleList[i].subjects
                }
                // After each delivery the list is set to Sunday's subjects whichever tab is
                // selected; with no Sunday entry the empty-day panel is shown instead.
                if (schoolScheduleMap.containsKey(getString(R.string.sun_en))) {
                    subjectList = schoolScheduleMap.get(getString(R.string.sun_en))!!
                    showSchoolScheduleAdapter = ShowSchoolScheduleAdapter(requireActivity(), subjectList)
                    rv.adapter = showSchoolScheduleAdapter
                } else {
                    swipeDataContainer.visibility = View.GONE
                    llNoDataForThisDay.visibility = View.VISIBLE
                }

            })


        // Each message from the view model is shown as a snackbar.
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer { message: String ->
                showSnackBar(message)
            })

        // While progressLiveData is true, loadingProgressLY replaces dataLY; false swaps them
        // back.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer { state: Boolean ->
                if (state) {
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

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
