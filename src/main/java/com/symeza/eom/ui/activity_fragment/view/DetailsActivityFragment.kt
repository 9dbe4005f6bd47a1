/*
 * Shows the full details of one activity passed in from the list screen. newInstance stores the
 * item as a Parcelable argument, and onCreate reads it back into modelActivity. onActivityCreated
 * then binds the title, image, body text and date into the view and installs the home click
 * handler. Home taps go to the host through OnFragmentInteractionListener, which onAttach requires
 * the host to implement.
 */
package com.symeza.eom.ui.activity_fragment.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelActivity
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.activity_fragment.view_model.ActivityViewModel
import com.makeramen.roundedimageview.RoundedImageView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bundle key that newInstance writes the item under and onCreate reads it from.
 */
private const val ARG_PARAM1 = "param1"

class DetailsActivityFragment : BaseFragment() {
    /**
     * Assigned only in onCreate when arguments exist. Reading it earlier, or when the fragment was
     * built without arguments, throws UninitializedPropertyAccessException.
     */
    private lateinit var modelActivity: ModelActivity
    private var listener: OnFragmentInteractionListener? = null
    private val viewModel: ActivityViewModel by viewModel()

    companion object {

        fun newInstance(
            param1: ModelActivity
        ) =
            DetailsActivityFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, param1)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the argument is absent, and the cast throws if the stored
            // Parcelable is not a ModelActivity.
            modelActivity = it.getParcelable<Parcelable>(ARG_PARAM1)!! as ModelActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Applies the same window-wide status bar tint as the list screen on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = requireActivity().window
            window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimaryActivity)
            val decor: View = requireActivity().window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.details_activity_fragment, container, false)
    }

    /**
     * Does nothing when no host is attached.
     */
    private fun notifyFragmentInteraction() {
        if (listener != null) {
            listener!!.onFragmentInteraction()
        }
    }

    /**
     * Reading this property sets the click handler as a side effect and requires the view to
     * exist.
     */
    private val homeClickListener: Unit
        get() {
            requireView().findViewById<View>(R.id.home)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        notifyFragmentInteraction()
                    }
                })
        }

    private fun bindActivityDetails() {
        requireView().findViewById<View>(R.id.tool_bar)
            .setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimaryActivity))
        requireView().findViewById<View>(R.id.ivLogo).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.menu).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.home).setVisibility(View.VISIBLE)
        requireView().findViewById<View>(R.id.tvTitle).setVisibility(View.VISIBLE)
        (requireView().findViewById<View>(R.id.home) as TextView).setTextColor(requireActivity().resources.getColor(R.color.white))
        (requireView().findViewById<View>(R.id.tvTitle) as TextView).setTextColor(requireActivity().resources.getColor(R.color.white))
        (requireView().findViewById<View>(R.id.tvTitle) as TextView).setText(modelActivity.notice_title)
        // Builds the image URL from a fixed upload path prefix plus the item's image file name,
        // then loads it into the rounded image view through the request from initGlide.
        initGlide().load("https://school.example/uploads/frontend/noticeboard/" + modelActivity.image).into(
            requireView().findViewById<View>(R.id.ivItem) as RoundedImageView
        )
        (requireView().findViewById<View>(R.id.tvTitleMore) as TextView).setText(modelActivity.notice_title)
        (requireView().findViewById<View>(R.id.tvContentMore) as TextView).setText(modelActivity.notice)
        (requireView().findViewById<View>(R.id.tvDateMore) as TextView).setText(getDate(modelActivity.create_timestamp.toLong()))

    }

    /**
     * The details are bound before the home listener is installed; both need the view that
     * onCreateView inflated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindActivityDetails()
        homeClickListener
    }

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

    /**
     * Clears the host reference so taps can no longer reach a detached host.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
