/*
 * Shows the school's teacher page: an HTML description above a two-column grid of teachers, both
 * filled from the ModelTeacher that AboutSchoolViewModel publishes. onCreateView tints the status
 * bar and inflates the layout, then onActivityCreated sets up the grid, starts the teacher request
 * and subscribes to three view-model streams. Each new ModelTeacher replaces the description text
 * and builds a fresh ShowTeacherAdapter. The progress stream switches between the loading and data
 * layouts, and the message stream shows a snackbar.
 */
package com.symeza.eom.ui.about_school_fragment.view

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowTeacherAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.teacher.ModelTeacher
import com.symeza.eom.data.model.teacher.Teacher
import com.symeza.eom.ui.about_school_fragment.view_model.AboutSchoolViewModel
import kotlinx.android.synthetic.main.teacher_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class TeacherFragment : BaseFragment() {
    /**
     * Resolved lazily through Koin's viewModel delegate the first time it is accessed.
     */
    private val viewModel: AboutSchoolViewModel by viewModel()

    /**
     * Starts empty and is replaced wholesale by each teacher update rather than appended to.
     */
    var teacherList: List<Teacher> = ArrayList()
    var teacherAdapter: ShowTeacherAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
        loadData()
    }

    private fun loadData() {
    }

    @SuppressLint("NewApi")
    private fun observeViewModel() {
        // The grid is configured before any adapter exists, so the first result only has to attach
        // one.
        rv.setHasFixedSize(true)
        // Two spans scrolling vertically: for example, five teachers fill three rows, and the last
        // row holds a single card.
        val mLayoutManager = GridLayoutManager(requireActivity(), 2)
        mLayoutManager.orientation = GridLayoutManager.VERTICAL
        rv.layoutManager = mLayoutManager
        // LiveData replays its latest value to a new observer, so a result stored before the
        // observe call below is still delivered.
        viewModel.getTeacherSchool(requireActivity())
        viewModel.liveDataTeacherSchool.observe(viewLifecycleOwner, object :
            Observer<ModelTeacher> {
            override fun onChanged(modelTeacher: ModelTeacher) {
                // FROM_HTML_MODE_COMPACT needs API 24, so older devices use the single-argument
                // form instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvDetails.text = Html.fromHtml(
                        modelTeacher.textTeacher,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    tvDetails.text = Html.fromHtml(modelTeacher.textTeacher)
                }
                teacherList = modelTeacher.teachers
                // Each update builds a new adapter over the new list instead of updating the
                // previous one; initGlide is inherited from BaseFragment.
                teacherAdapter =
                    ShowTeacherAdapter(requireActivity(), teacherList, initGlide())
                rv.adapter = teacherAdapter
            }
        })

        // Observing with viewLifecycleOwner ends these subscriptions when the view is destroyed,
        // so a recreated view does not add duplicate observers.
        viewModel.messageLiveData.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(message: String) {
                showSnackBar(message)
            }
        })

        viewModel.progressLiveData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isLoading: Boolean) {
                // The two layouts are always shown exclusively: true shows only the spinner, and
                // false shows only the content.
                if (isLoading) {
                    loadingProgressLY.visibility = View.VISIBLE
                    dataLY.visibility = View.GONE
                } else {
                    loadingProgressLY.visibility = View.GONE
                    dataLY.visibility = View.VISIBLE
                }
            }
        })
    }

    @SuppressLint("NewApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // statusBarColor exists only from API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window.statusBarColor =
                requireActivity().resources.getColor(R.color.colorPrimaryAboutSchool)
            val decor = requireActivity().window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        return inflater.inflate(R.layout.teacher_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = TeacherFragment()
    }
}
