/*
 * Loads the walkthrough pages through SplashViewModel and shows them in a pager. Next advances one
 * page, and on the last page it leaves, as Skip does at once. Leaving records IS_FIRST_TIME as
 * false, starts MainActivity and finishes this activity.
 */
package com.symeza.eom.ui.onbording

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import com.symeza.eom.R
import com.symeza.eom.base.BaseActivity
import com.symeza.eom.data.model.WalkthroughModel
import com.symeza.eom.ui.main_activity.MainActivity
import com.symeza.eom.ui.splash_activity.view_model.SplashViewModel
import kotlinx.android.synthetic.main.activity_onbording.*
import kotlinx.android.synthetic.main.item_walkthrough.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The walkthrough shown on the first run (SplashActivity). Finishing or skipping it clears
 * IS_FIRST_TIME and opens MainActivity.
 */
class OnbordingActivity : BaseActivity() {
    private val viewModel: SplashViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onbording)
        // The adapter exists only once the data has arrived. Until then, or after a failed load,
        // viewPager.adapter is null.
        viewModel.liveDataWalkthroughModel.observe(this) { viewPager.adapter = PageAdapter(it) }
        viewModel.messageLiveData.observe(this) { showSnackBar(it) }
        btnNext.setOnClickListener {
            // With three pages, index 1 goes to 2, and at index 2 the test 3 < 3 fails, so the
            // walkthrough closes. A null adapter counts as zero pages, so Next closes at once.
            if (viewPager.currentItem + 1 < (viewPager.adapter?.itemCount ?: 0)) {
                viewPager.currentItem = viewPager.currentItem + 1
            } else {
                openMain()
            }
        }
        tvSkip.setOnClickListener { openMain() }
        // The request comes after the observers, so the pages and any error reach them.
        viewModel.getWalkthrough(this)
    }

    private fun openMain() {
        // The flag is written before leaving, so the next start does not show the walkthrough
        // again.
        Hawk.put("IS_FIRST_TIME", false)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen, so Back from MainActivity does not return to it.
        finish()
    }

    /** One walkthrough page: image, title and description. */
    inner class PageAdapter(private val pages: List<WalkthroughModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = pages.size

        /**
         * The anonymous holder keeps no view references. Binding looks up the views on itemView
         * each time.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_walkthrough, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page: View = holder.itemView
            page.tvTitle.text = pages[position].title
            page.tvDetails.text = pages[position].description
            initGlide().load(pages[position].images).into(page.ivItem)
        }
    }
}
