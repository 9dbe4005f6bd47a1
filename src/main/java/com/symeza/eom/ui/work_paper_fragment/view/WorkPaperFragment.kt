/*
 * Shows a user's work papers for a chosen weekday and opens a detail screen when one is tapped.
 * setupViews reads the stored login, requests the list through WorkPaperViewModel, and observes
 * the result. The result fills workPaperMap, which maps each lowercased day name to its subjects.
 * Five tabs each look up one day in that map and rebuild the RecyclerView adapter from the
 * matching list. A tap stores the chosen subject in MODEL_WORK_PAPER and then starts
 * PagesActivity, which shows the detail fragment.
 */
package com.symeza.eom.ui.work_paper_fragment.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.adapter.ShowWorkPaperAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.work_paper.ModelWorkPapers
import com.symeza.eom.data.model.work_paper.ModelWorkPapersSubject
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.page_view.PagesActivity
import com.symeza.eom.ui.work_paper_fragment.view_model.WorkPaperViewModel
import com.google.android.material.tabs.TabLayout

import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.work_paper_fragment.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.Locale

/**
 * Acts as the adapter's click callback, so each ShowWorkPaperAdapter built here receives this
 * fragment as its listener.
 */
class WorkPaperFragment : BaseFragment(), ShowWorkPaperAdapter.OnClickWorkPaper {
    private lateinit var userModel: ModelUser
    /**
     * Request parameters for getWorkPapersList; setupViews fills the token, parent and student
     * entries before the call.
     */
    val params: MutableMap<String, Any> = HashMap()
    private lateinit var showWorkPaperAdapter: ShowWorkPaperAdapter
    /**
     * Keys are response day names lowercased with the default locale, and the tab lookups compare
     * them with the R.string.*_en values. Entries are overwritten per response but never removed,
     * so a day absent from a later response keeps its earlier subjects.
     */
    val workPaperMap: MutableMap<String, List<ModelWorkPapersSubject>> = HashMap()
    /**
     * The list the adapter is built from; when the selected day has no entry it keeps its previous
     * value.
     */
    var subjectList: List<ModelWorkPapersSubject> = ArrayList()
    var workPaperList: List<ModelWorkPapers> = ArrayList()
    val viewModel: WorkPaperViewModel by viewModel()

    companion object {
        fun newInstance() = WorkPaperFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.work_paper_fragment, container, false)
    }

    /**
     * Runs after onCreateView, so the synthetic view references used in setupViews already point
     * at inflated views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        setupViews()
        setupExtras()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement OnFragmentInteractionListener fails
        // immediately with a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            val listener: OnFragmentInteractionListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * The extra string tells PagesActivity which fragment to show; the detail screen reads the
     * subject that onWorkPaperClick stored just before this call.
     */
    fun openWorkPaperDetails() {
        val intent = Intent(requireActivity(), PagesActivity::class.java)
        intent.putExtra("key-fragment-type", "KEY_FRAGMENT_WORK_PAPER_DETAILS")
        startActivity(intent)
        requireActivity().overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )

    }

    @SuppressLint("WrongConstant")
    fun setupViews() {

        // Requires a logged-in user saved under this key before this fragment is shown, because
        // userModel is dereferenced on the next line.
        userModel = Hawk.get("USERLOGINRESULT")
        params["token"] = userModel.authentication_key
        params["parent_id"] = userModel.parent_id
        params["student_id"] = ID_SELECT_CHILD
        rv.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(requireActivity())
        mLayoutManager.orientation = RecyclerView.VERTICAL
        rv.layoutManager = mLayoutManager
        // Tab positions 0 to 4 follow this add order (Sunday to Thursday) and match the when
        // branches below.
        tabs.addTab(tabs.newTab().setText(R.string.sun))
        tabs.addTab(tabs.newTab().setText(R.string.mon))
        tabs.addTab(tabs.newTab().setText(R.string.tue))
        tabs.addTab(tabs.newTab().setText(R.string.wen))
        tabs.addTab(tabs.newTab().setText(R.string.thu))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each branch shows the list when its day is in the map and the empty-day layout
                // otherwise; for example, selecting position 1 looks up the mon_en string.
                when (tab.position) {
                    0 -> {
                        if (workPaperMap.containsKey(getString(R.string.sun_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = workPaperMap[getString(R.string.sun_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    1 -> {
                        if (workPaperMap.containsKey(getString(R.string.mon_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = workPaperMap[getString(R.string.mon_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    2 -> {
                        if (workPaperMap.containsKey(getString(R.string.tue_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = workPaperMap[getString(R.string.tue_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    3 -> {
                        if (workPaperMap.containsKey(getString(R.string.wen_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = workPaperMap[getString(R.string.wen_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                    4 -> {
                        if (workPaperMap.containsKey(getString(R.string.thu_en))) {
                            swipeDataContainer.visibility = View.VISIBLE
                            llNoDataForThisDay.visibility = View.GONE
                            subjectList = workPaperMap[getString(R.string.thu_en)]!!
                        } else {
                            swipeDataContainer.visibility = View.GONE
                            llNoDataForThisDay.visibility = View.VISIBLE
                        }
                    }
                }
                // The adapter is rebuilt on every selection, even when the day is missing and the
                // list is hidden.
                showWorkPaperAdapter =
                    ShowWorkPaperAdapter(this@WorkPaperFragment, requireActivity(), subjectList)
                rv.adapter = showWorkPaperAdapter
            }

            // Reselecting the current tab leaves the list unchanged.
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })



        // The request starts before the observer is registered. LiveData hands its latest value to
        // an observer once that observer becomes active, so an early result is still delivered.
        viewModel.getWorkPapersList(params, requireActivity())
        viewModel.liveDataModelWorkPapers.observe(viewLifecycleOwner, Observer {
            workPaperList = it
            // Each response entry becomes one map entry; a day of "Sunday" is stored under
            // "sunday", and a repeated day keeps the last subjects listed.
            for (i in workPaperList.indices) {
                workPaperMap[workPaperList[i].day.lowercase(Locale.getDefault())] =
                    workPaperList[i].subjects
            }


            // TabLayout selects the first added tab before the listener exists, so no selection
            // callback fires for Sunday. This branch therefore fills the Sunday list directly,
            // whichever tab is showing when the data arrives.
            if (workPaperMap.containsKey(getString(R.string.sun_en))) {
                subjectList = workPaperMap[getString(R.string.sun_en)]!!
                showWorkPaperAdapter =
                    ShowWorkPaperAdapter(this@WorkPaperFragment, requireActivity(), subjectList)
                rv.adapter = showWorkPaperAdapter

            } else {
                swipeDataContainer.visibility = View.GONE
                llNoDataForThisDay.visibility = View.VISIBLE
            }


        })

        // Messages from the view model are shown to the user as a snackbar.
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })

        // While loading is true, the progress layout replaces the data layout; false restores the
        // data layout.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            when {
                it -> {
                    loadingProgressLY.visibility = View.VISIBLE
                    dataLY.visibility = View.GONE
                }
                else -> {
                    loadingProgressLY.visibility = View.GONE
                    dataLY.visibility = View.VISIBLE
                }
            }
        })

    }


    fun setupExtras() {

    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the tapped subject where the detail screen reads it, and only then navigates, so the
     * detail screen receives this subject rather than an earlier one.
     */
    override fun onWorkPaperClick(modelWorkPapersSubject: ModelWorkPapersSubject) {
        MODEL_WORK_PAPER = modelWorkPapersSubject
        openWorkPaperDetails()
    }


}
