/*
 * Lists the selected child's daily reports in a vertical RecyclerView and opens a details screen
 * in PagesActivity when a report is tapped. Once the activity is created, initViews reads the
 * logged-in ModelUser from Hawk, builds the request params, starts the load in
 * DailyReportViewModel and observes its list, message and progress LiveData. Each emitted list
 * replaces the adapter and switches between the data and empty-state layouts. The host activity
 * must implement OnFragmentInteractionListener or attaching fails.
 */
package com.symeza.eom.ui.daily_report_fragment.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.symeza.eom.R
import com.symeza.eom.adapter.ShowDailyReportAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelDailyReport
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.daily_report_fragment.view_model.DailyReportViewModel
import com.symeza.eom.ui.page_view.PagesActivity

import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.daily_report_fragment.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class DailyReportFragment : BaseFragment(), ShowDailyReportAdapter.OnClickDailyReport {

    private val dailyReportViewModel by viewModel<DailyReportViewModel>()

    lateinit var userModel: ModelUser

    /**
     * Replaced wholesale by each list the view model emits; it stays empty until the first result
     * arrives.
     */
    var dailyReportList: List<ModelDailyReport> = ArrayList()
    private lateinit var showDailyReportAdapter: ShowDailyReportAdapter


    /**
     * The student_id entry takes whatever ID_SELECT_CHILD holds when initViews runs.
     */
    val params: MutableMap<String, Any> = HashMap()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        setupListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.daily_report_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws a RuntimeException when the host lacks the listener interface, before any view is
        // created.
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDailyReportClick(modelDailyReport: ModelDailyReport) {
        // The tapped report is stored before the status check, so it is set even when no details
        // screen opens.
        MODEL_DAILY_REPORT = modelDailyReport
        // Only status "1" opens the details; any other value shows a snackbar instead.
        if (modelDailyReport.status == "1") {
            openDailyReportDetails()
        } else {
            showSnackBar("لا يوجد تقيمات لهذا اليوم بسبب غياب الطالب")
        }
    }

    fun openDailyReportDetails() {
        val intent = Intent(requireActivity(), PagesActivity::class.java)
        intent.putExtra("key-fragment-type", "KEY_FRAGMENT_DETAILS_DAILY_REPORT")
        requireActivity().startActivity(intent)

        requireActivity().overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
    }

    private fun initViews() {
        ivNoData.setImageDrawable(requireActivity().resources.getDrawable(R.drawable.ic_report))
        tvNoData.text = "لا يوجد تقارير حالياَ"


        // userModel is lateinit and is first assigned here, so nothing may read it before
        // initViews runs.
        userModel = Hawk.get<ModelUser>("USERLOGINRESULT")
        params["token"] = userModel.authentication_key
        params["parent_id"] = userModel.parent_id
        params["student_id"] = ID_SELECT_CHILD

        rv.setHasFixedSize(true)

        val linearLayoutManager = LinearLayoutManager(requireActivity())

        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        rv.layoutManager = linearLayoutManager

        // The load starts before the observers are attached; LiveData hands the latest value to a
        // new observer, so a result that arrives early is not lost.
        dailyReportViewModel.getDailyReportList(params, requireActivity())

        dailyReportViewModel.liveDataModelDailyReport.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<List<ModelDailyReport>> { list ->

                dailyReportList = list
                // A new adapter is built for every emitted list instead of updating the existing
                // one.
                showDailyReportAdapter =
                    ShowDailyReportAdapter(this, requireActivity(), dailyReportList)
              rv.adapter = showDailyReportAdapter

                // An empty list shows the no-data layout with the icon and text set at the top of
                // initViews.
                if (dailyReportList.isEmpty()) {

                    dataLY.visibility = View.GONE
                    noDataLY.visibility = View.VISIBLE

                } else {

                    dataLY.visibility = View.VISIBLE
                    noDataLY.visibility = View.GONE


                }


            })
        dailyReportViewModel.messageLiveData.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<String> { message ->

                showSnackBar(message)

            })

        dailyReportViewModel.progressLiveData.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<Boolean> { state ->
                if (state) {
                    loadingProgressLY.visibility = View.VISIBLE
                    dataLY.visibility = View.GONE

                } else {
                    // A false value only hides the spinner; dataLY is made visible again by the
                    // list observer, not here.
                    loadingProgressLY.visibility = View.GONE

                }

            })
    }

    private fun setupListeners() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(): DailyReportFragment = DailyReportFragment()
    }
}
