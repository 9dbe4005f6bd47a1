/*
 * Shows one daily report: header fields from the report held in MODEL_DAILY_REPORT, plus a list of
 * detail entries fetched through DailyReportViewModel. Once the activity is created,
 * bindDailyReport fills the header text, restyles the toolbar, builds the request params from the
 * user saved with Hawk, starts the request and observes three LiveData streams. setupHomeButton
 * then forwards home clicks to the host activity. The host must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.symeza.eom.ui.details_daily_report

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowDetailsDailyReportAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelDailyReport
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.daily_report_fragment.view_model.DailyReportViewModel
import com.orhanobut.hawk.Hawk
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailsDailyReportFragment : BaseFragment() {

    private val viewModel: DailyReportViewModel by viewModel()
    private lateinit var modelDailyReport: ModelDailyReport
    private lateinit var userModel: ModelUser
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var showDetailsDailyReportAdapter: ShowDetailsDailyReportAdapter
    /**
     * Kept across calls; put replaces values under the same four keys, so binding again sends
     * fresh values rather than adding entries.
     */
    val params: MutableMap<String, Any> = HashMap()

    companion object {
        fun newInstance() = DetailsDailyReportFragment()
    }
    private fun notifyListener() {
        listener?.onFragmentInteraction()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The statusBarColor setter exists only from Lollipop (API 21), so older devices keep the
        // default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimary)
            val decor = requireActivity().window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        }
        return inflater.inflate(R.layout.details_daily_report_fragment, container, false)
    }

    fun setupHomeButton() {
        requireView().findViewById<TextView>(R.id.home).setOnClickListener { v -> notifyListener() }
    }

    fun bindDailyReport() {
        // MODEL_DAILY_REPORT must be set before this fragment binds; the !! throws if it is null.
        modelDailyReport = MODEL_DAILY_REPORT!!


        requireView().findViewById<TextView>(R.id.tvComment).setText(modelDailyReport.evaluation_notes)
        // The date and the weekday both come from the same timestamp, read as a Long.
        requireView().findViewById<TextView>(R.id.tvDate).setText(getDate(modelDailyReport.timestamp.toLong()))
        requireView().findViewById<TextView>(R.id.tvDay).setText(getDay(modelDailyReport.timestamp.toLong()))

        requireView().findViewById<TextView>(R.id.tvTeacher).setText(modelDailyReport.evaluation_teacher_name)


        // Turns the shared toolbar into a detail header: primary-color background, logo and menu
        // hidden, home and title shown in white.
        requireView().findViewById<RelativeLayout>(R.id.tool_bar).setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimary))
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.menu).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.home).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.home).setTextColor(requireActivity().resources.getColor(R.color.white))
        requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(requireActivity().resources.getColor(R.color.white))
        requireView().findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.details_daily_report))


        // Hawk returns the value saved under this key, cast to ModelUser; the token and parent id
        // for the request come from it.
        userModel = Hawk.get("USERLOGINRESULT")
        params.put("token", userModel.authentication_key)
        params.put("parent_id", userModel.parent_id)
        params.put("student_id", ID_SELECT_CHILD)
        params.put("evaluation_id", modelDailyReport.evaluation_id)

        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        // The request starts before the observers below are attached. This is fine, because
        // LiveData hands its latest value to an observer once it becomes active.
        viewModel.getDetailsDailyReportList(params, requireActivity())

        // Each emission builds a new adapter instead of updating the old one. An empty
        // daily_report list swaps the data layout for the no-data layout.
        viewModel.liveDataModelDetailsDailyReport.observe(viewLifecycleOwner) {
            showDetailsDailyReportAdapter = ShowDetailsDailyReportAdapter(requireActivity(),it.daily_report)
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = showDetailsDailyReportAdapter
            if (it.daily_report.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility = View.GONE
            }
        }
        viewModel.messageLiveData.observe(viewLifecycleOwner) {
            showSnackBar(it)
        }
        // While loading, the spinner layout replaces the data layout; when loading ends, the data
        // layout is shown again.
        viewModel.progressLiveData.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.VISIBLE
            }
        }

    }

    /**
     * By this point onCreateView has returned its layout, so the requireView() calls inside
     * bindDailyReport find their views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindDailyReport()
        setupHomeButton()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting the host here lets notifyListener reach the activity without another type check.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference makes notifyListener do nothing once the fragment is no longer
        // attached.
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
