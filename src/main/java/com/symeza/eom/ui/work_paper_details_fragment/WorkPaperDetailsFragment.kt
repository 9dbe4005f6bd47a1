/*
 * Shows one working-paper entry taken from MODEL_WORK_PAPER: its date, subject, title, teacher,
 * HTML description and attached file name. onAttach requires the host to implement
 * OnFragmentInteractionListener, and onCreateView inflates the layout and tints the status bar.
 * onActivityCreated fills the views before wiring clicks, because the file click reads
 * modelWorkPapersSubject, which setupViews assigns. The home button forwards to the host listener,
 * and the file row starts a download of the named file.
 */
package com.symeza.eom.ui.work_paper_details_fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Html.FROM_HTML_MODE_COMPACT
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.work_paper.ModelWorkPapersSubject
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.utils.FileOpen

import kotlinx.android.synthetic.main.work_paper_details_fragment.*

class WorkPaperDetailsFragment : BaseFragment() {

    companion object {

        fun newInstance(): WorkPaperDetailsFragment {
            return WorkPaperDetailsFragment()
        }
    }

    private var listener: OnFragmentInteractionListener? = null
    // lateinit and assigned only in setupViews; reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var modelWorkPapersSubject: ModelWorkPapersSubject


    fun notifyFragmentInteraction() {
        if (listener != null) {
            listener?.onFragmentInteraction()
        }
    }

    fun bindClickListeners() {

        home.setOnClickListener {
            notifyFragmentInteraction()
        }


        llFile.setOnClickListener {
            FileOpen.downloadFile(activity, "https://school.example/uploads/document/" + modelWorkPapersSubject.file_name)
        }

    }

    @SuppressLint("NewApi")
    fun setupViews() {
        // Throws a NullPointerException if MODEL_WORK_PAPER is null when the views are set up.
        modelWorkPapersSubject = MODEL_WORK_PAPER!!
        tool_bar.setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimary))
        ivLogo.visibility = View.GONE
        menu.visibility = View.GONE
        home.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE

        home.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.setTextColor(requireActivity().resources.getColor(R.color.white))

        tvTitle.text = getString(R.string.working_papers)


        tvDate.text = getDate(modelWorkPapersSubject.timestamp.toLong())
        tvMaterial.text = modelWorkPapersSubject.subject_name
        tvHomeWork.text = modelWorkPapersSubject.title

        // A null teacher hides the whole row, but the text assignment below still runs.
        if (modelWorkPapersSubject.teacher_name == null)
            llTeacher.visibility = View.GONE

        tvTeacher.text = modelWorkPapersSubject.teacher_name

        // The flags overload exists only from Android N; older releases fall back to the
        // one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            tvDetails.text =
                (Html.fromHtml(
                    modelWorkPapersSubject.description,
                    FROM_HTML_MODE_COMPACT
                ))

        } else {
            tvDetails.text = (Html.fromHtml(modelWorkPapersSubject.description))
        }


        tvNameFile.text = modelWorkPapersSubject.file_name

        // An empty file name swaps the file row for the no-file label, so the download click has
        // no visible target.
        if (modelWorkPapersSubject.file_name == "") {
            llFile.visibility = View.GONE
            tvNoFile.visibility = View.VISIBLE


        }

    }


    // setupViews needs the inflated layout, which onCreateView has already returned by this point.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        bindClickListeners()

    }


    // Fails at attach time if the host cannot receive interaction events, so later
    // notifyFragmentInteraction calls have a target.
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        
        // statusBarColor exists only from Lollipop. The tint and the stable-layout flag change the
        // whole host window, not just this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimary)
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        }
        return inflater.inflate(R.layout.work_paper_details_fragment, container, false)
    }


    // Drops the host reference when detaching, after which notifyFragmentInteraction does nothing.
    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
