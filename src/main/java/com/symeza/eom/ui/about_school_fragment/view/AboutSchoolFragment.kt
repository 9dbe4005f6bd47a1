/*
 * Builds a tabbed page: a TabAdapter on childFragmentManager holds three tab fragments and is
 * bound to viewPager, and tabs mirrors it. The first tab is built in code rather than from a
 * layout. It asks its own AboutSchoolViewModel for the school data and fills a picture and HTML
 * text when the data arrives. Errors arrive as snackbar messages.
 */
package com.symeza.eom.ui.about_school_fragment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.ui.about_school_fragment.view_model.AboutSchoolViewModel
import com.symeza.eom.ui.page_view.PageFragment
import com.symeza.eom.utils.TabAdapter
import kotlinx.android.synthetic.main.fragment_about_school.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * About the school, in three tabs: the school's text and picture, its teachers and its fees.
 */
class AboutSchoolFragment :
    PageFragment(R.layout.fragment_about_school, R.string.about_scholl, R.color.colorPrimaryAboutSchool) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager nests the tabs inside this fragment, so each tab's parentFragment
        // is non-null; FeesFragment relies on that to hide its own toolbar. The order of
        // addFragment calls is the tab order.
        val adapter = TabAdapter(childFragmentManager)
        adapter.addFragment(AboutTabFragment(), getString(R.string.about_scholl))
        adapter.addFragment(TeacherFragment(), "المعلمون")
        adapter.addFragment(FeesFragment(), getString(R.string.fees_school))
        viewPager.adapter = adapter
        // This runs after the adapter is set, so the tab strip is built from that adapter.
        tabs.setupWithViewPager(viewPager)
    }

    /** The first tab: aboutUs (HTML) under aboutUsImage. */
    class AboutTabFragment : BaseFragment() {
        private val viewModel: AboutSchoolViewModel by viewModel()
        private lateinit var aboutImage: ImageView
        private lateinit var aboutText: TextView

        /**
         * All views are created here rather than inflated, and they fill the lateinit fields
         * before onViewCreated's observer can touch them. setPadding takes pixels, so 32 is not
         * scaled by screen density.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            aboutImage = ImageView(requireContext())
            // This keeps the picture's aspect ratio, so its height follows the width it is given.
            aboutImage.adjustViewBounds = true
            aboutText = TextView(requireContext())
            aboutText.setPadding(32, 32, 32, 32)
            val column = LinearLayout(requireContext())
            column.orientation = LinearLayout.VERTICAL
            column.addView(aboutImage)
            column.addView(aboutText)
            // A ScrollView accepts only one direct child, hence the vertical column holding the
            // picture and the text.
            return ScrollView(requireContext()).apply { addView(column) }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The observers are registered before the request is made, so the reply is not missed.
            // viewLifecycleOwner stops the updates once this tab's view is destroyed.
            viewModel.liveDataAboutSchool.observe(viewLifecycleOwner) {
                // COMPACT mode separates block elements with a single line break.
                aboutText.text = HtmlCompat.fromHtml(it.aboutUs, HtmlCompat.FROM_HTML_MODE_COMPACT)
                initGlide().load(it.aboutUsImage).into(aboutImage)
            }
            viewModel.messageLiveData.observe(viewLifecycleOwner) { showSnackBar(it) }
            viewModel.getAboutSchool(requireActivity())
        }
    }
}
