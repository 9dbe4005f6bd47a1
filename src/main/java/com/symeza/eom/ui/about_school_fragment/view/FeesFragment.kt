/*
 * Asks AboutSchoolViewModel for the fees and, when they arrive, fills an HTML description and two
 * lists. One list holds the per-class fees. The other holds four fixed fees built as text-to-fee
 * pairs. Errors arrive through messageLiveData as snackbars.
 */
package com.symeza.eom.ui.about_school_fragment.view

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowClassFeesAdapter
import com.symeza.eom.adapter.ShowFixedFeesAdapter
import com.symeza.eom.ui.about_school_fragment.view_model.AboutSchoolViewModel
import com.symeza.eom.ui.page_view.PageFragment
import kotlinx.android.synthetic.main.fragment_fees.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The school's fees: per class, then the fixed ones. A page of its own in PagesActivity, or a tab
 * of AboutSchoolFragment (then without its toolbar).
 */
class FeesFragment :
    PageFragment(R.layout.fragment_fees, R.string.fees_school, R.color.colorPrimaryAboutSchool) {
    private val viewModel: AboutSchoolViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // parentFragment is non-null only when this fragment is nested as a tab through a child
        // fragment manager. The outer page's toolbar then stays, and this one, already styled by
        // super, is hidden.
        if (parentFragment != null) view.findViewById<View>(R.id.tool_bar).visibility = View.GONE
        viewModel.liveDataFeesSchool.observe(viewLifecycleOwner) {
            tvDetails.text = HtmlCompat.fromHtml(it.fees, HtmlCompat.FROM_HTML_MODE_COMPACT)
            rv.adapter = ShowClassFeesAdapter(requireActivity(), it.feesClass)
            // The fixed fees are passed in this order: home transport, school transport,
            // textbooks, uniform. Each is a Pair of its text and its fee.
            val fixed = it.fees_fixed
            rvFixed.adapter = ShowFixedFeesAdapter(
                requireActivity(), listOf(
                    fixed.Home_transportation.text to fixed.Home_transportation.fee,
                    fixed.School_Transportation.text to fixed.School_Transportation.fee,
                    fixed.Textbooks.text to fixed.Textbooks.fee,
                    fixed.Uniform_dress.text to fixed.Uniform_dress.fee
                )
            )
        }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { showSnackBar(it) }
        // The request comes after both observers, so neither the data nor an error is missed.
        viewModel.getFeesSchool(requireActivity())
    }
}
