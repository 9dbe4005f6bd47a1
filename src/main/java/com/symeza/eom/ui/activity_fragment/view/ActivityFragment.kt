/*
 * Shows a vertical list of school activities loaded through ActivityViewModel and opens a detail
 * screen when a row is tapped. Once the host activity is created, setupViews styles the toolbar,
 * sets up the RecyclerView and asks the view model to load. It then observes three LiveData
 * streams: the list, user messages and loading state. The list observer switches between the data
 * layout and the no-data layout, and the progress observer hides the data layout while loading.
 * Taps on the toolbar's home item go to the host through OnFragmentInteractionListener, which
 * onAttach requires the host to implement.
 */
package com.symeza.eom.ui.activity_fragment.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowActivityAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelActivity
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.activity_fragment.view_model.ActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList

class ActivityFragment : BaseFragment(), ShowActivityAdapter.OnClickActivity {
    /**
     * Builds the detail fragment with the tapped item as its argument. It then replaces the host
     * container with that fragment, using slide animations, and adds the transaction to the back
     * stack under "Details", so Back returns to this list.
     */
    override fun onItemActivityClick(modelActivity: ModelActivity) {
        val fragment = DetailsActivityFragment.Companion.newInstance(modelActivity)
        fragment.setRetainInstance(true)
        requireActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
            R.anim.slide_in_left,
            R.anim.slide_out_right,
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
            .replace(com.symeza.manahilalghad.R.id.container, fragment).addToBackStack("Details")
            .commit()
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside those callbacks;
     * notifyFragmentInteraction checks for that.
     */
    private var listener: OnFragmentInteractionListener? = null
    private val viewModel: ActivityViewModel by viewModel()
    private var adapter: ShowActivityAdapter? = null
    /**
     * Replaced by each list the view model emits, so it becomes null if an emission is null.
     */
    private var activities: List<ModelActivity>? =
        ArrayList<ModelActivity>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, tints the status bar with the activity colour. The change
            // applies to the whole host window, not only to this fragment.
            val window: Window = requireActivity().getWindow()
            window.setStatusBarColor(requireActivity().resources.getColor(R.color.colorPrimaryActivity))
            val decor: View = requireActivity().getWindow().getDecorView()
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        return inflater.inflate(R.layout.activity_fragment, container, false)
    }

    /**
     * Does nothing when no host is attached.
     */
    fun notifyFragmentInteraction() {
        if (listener != null) {
            listener!!.onFragmentInteraction()
        }
    }

    /**
     * Reading this property installs the click listener as a side effect and yields Unit.
     * onActivityCreated reads it once the view exists, because requireView throws before then.
     */
    private val homeClickListener: Unit
        private get() {
            requireView().findViewById<View>(R.id.home)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        notifyFragmentInteraction()
                    }
                })
        }

    @SuppressLint("ResourceAsColor")
    private fun setupViews() {
        // Gives the toolbar the activity colour, hides the logo and menu, and shows the home item
        // and title in white.
        requireView().findViewById<View>(R.id.tool_bar)
            .setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimaryActivity))
        requireView().findViewById<View>(R.id.ivLogo).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.menu).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.home).setVisibility(View.VISIBLE)
        requireView().findViewById<View>(R.id.tvTitle).setVisibility(View.VISIBLE)
        (requireView().findViewById<View>(R.id.home) as TextView).setTextColor(requireActivity().resources.getColor(R.color.white))
        (requireView().findViewById<View>(R.id.tvTitle) as TextView).setTextColor(requireActivity().resources.getColor(R.color.white))
        (requireView().findViewById<View>(R.id.tvTitle) as TextView).setText(getString(R.string.activities_school))
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv).setLayoutManager(layoutManager)
        // The load is requested before the observers are attached. LiveData still delivers a value
        // that is already set when observation starts, so an early result is not lost.
        viewModel.getAllActivity(requireActivity())
        // All three observers are bound to the view lifecycle, so they stop when the view is
        // destroyed and are added again if the view is re-created.
        viewModel.liveDataActivity.observe(getViewLifecycleOwner()
        ) { activityList ->
            activities = activityList
            // A null or empty list takes the else branch, which shows the no-data layout with an
            // activities icon and a fixed message. Each non-empty emission builds a new adapter.
            if (activities != null && !activities!!.isEmpty()) {
                adapter = ShowActivityAdapter(
                    this,
                    requireActivity(),
                    activities!!,
                    initGlide()
                )
                requireView().findViewById<RecyclerView>(R.id.rv).setAdapter(adapter)
                if (activities!!.isEmpty()) {
                    requireView().findViewById<View>(R.id.dataLY).setVisibility(
                        View.GONE
                    )
                    requireView().findViewById<View>(R.id.noDataLY).setVisibility(
                        View.VISIBLE
                    )
                } else {
                    requireView().findViewById<View>(R.id.dataLY).setVisibility(
                        View.VISIBLE
                    )
                    requireView().findViewById<View>(R.id.noDataLY).setVisibility(
                        View.GONE
                    )
                }
            } else {
                requireView().findViewById<View>(R.id.dataLY).setVisibility(View.GONE)
                (requireView().findViewById<View>(R.id.ivNoData) as ImageView).setImageDrawable(
                    requireActivity().resources.getDrawable(R.drawable.ic_activities)
                )
                (requireView().findViewById<View>(R.id.tvNoData) as TextView).text =
                    "\u0644\u0627 \u064a\u0648\u062c\u062f \u0627\u0646\u0634\u0637\u0629 \u062d\u0627\u0644\u064a\u0627\u064e"
                requireView().findViewById<View>(R.id.noDataLY).setVisibility(View.VISIBLE)
            }
        }
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer { message ->
            showSnackBar(
                message
            )
        })
        // While loading, the progress layout is shown and the data layout hidden. When loading
        // ends, only the progress layout is hidden, so the data layout comes back only when the
        // list observer makes it visible.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading) {
                requireView().findViewById<View>(R.id.loadingProgressLY).setVisibility(
                    View.VISIBLE
                )
                requireView().findViewById<View>(R.id.dataLY).setVisibility(
                    View.GONE
                )
            } else {
                requireView().findViewById<View>(R.id.loadingProgressLY).setVisibility(
                    View.GONE
                )
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViews runs first because it needs the inflated view; the home listener is installed
        // after it.
        setupViews()
        homeClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Throws a RuntimeException if the host does not implement the listener, so listener is
     * non-null for as long as the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * Takes no arguments, because the list comes from the view model rather than from the
         * fragment's arguments.
         */
        fun newInstance(): ActivityFragment {
            return ActivityFragment()
        }
    }
}
