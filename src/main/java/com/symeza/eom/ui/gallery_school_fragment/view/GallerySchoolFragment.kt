/*
 * Shows school galleries in a two-column grid loaded through GalleryViewModel, and opens a details
 * screen when an item is tapped. onActivityCreated drives setup. setupViews styles the toolbar,
 * starts the load and subscribes to the list, message and progress streams, and setupHomeButton
 * then forwards home-button taps to the host activity. The host is captured in onAttach, must
 * implement OnFragmentInteractionListener, and is cleared in onDetach. A tap reaches
 * onGalleryClick through the adapter and swaps the activity's container for a details fragment.
 */
package com.symeza.eom.ui.gallery_school_fragment.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowGalleryAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelGallery
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.gallery_school_details_fragment.view.GallerySchoolDetailsFragment
import com.symeza.eom.ui.gallery_school_fragment.view_model.GalleryViewModel
import kotlinx.android.synthetic.main.gallary_scholl_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class GallerySchoolFragment : BaseFragment(), ShowGalleryAdapter.OnClickGallery {


    companion object {
        fun newInstance() =
            GallerySchoolFragment()
    }

    /**
     * Obtained lazily through Koin's viewModel delegate, so the first access in setupViews creates
     * or fetches the instance.
     */
    val viewModel by viewModel<GalleryViewModel>()
    var fragmentListener: OnFragmentInteractionListener? = null
    var galleryAdapter: ShowGalleryAdapter? = null
    /**
     * Holds the latest list delivered by the gallery LiveData. It starts empty, so it has a value
     * before the first emission.
     */
    var galleryModelList: List<ModelGallery> = ArrayList()

    /**
     * Does nothing once the fragment is detached, because onDetach sets the listener to null.
     */
    fun notifyFragmentInteraction() {

        fragmentListener?.onFragmentInteraction()

    }


    fun setupHomeButton() {

        home.setOnClickListener {

            notifyFragmentInteraction()

        }

    }


    fun setupViews() {

        tool_bar.setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimaryGallery))
        ivLogo.visibility = View.GONE
        menu.visibility = View.GONE
        home.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
        home.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.text = getString(R.string.images)


        rv.setHasFixedSize(true)
        // Two columns. The vertical orientation is set through the LinearLayoutManager supertype,
        // so items fill row by row and the list scrolls downward.
        val layoutManager: LinearLayoutManager = GridLayoutManager(requireActivity(),2)
        layoutManager.orientation = RecyclerView.VERTICAL
        rv.layoutManager = layoutManager
        // The request starts before the observers below are attached. LiveData replays its latest
        // value to a newly active observer, so a result set before observe is still delivered.
        viewModel.getAllGallery(requireActivity())

        // Each emission builds a new adapter over the new list instead of updating the old one. An
        // empty list shows the no-data layout with the gallery icon and a fixed message.
        viewModel.liveDataGallery.observe(viewLifecycleOwner, Observer { modelList ->

            galleryModelList = modelList


            if (galleryModelList != null && !galleryModelList.isEmpty()) {

                galleryAdapter = ShowGalleryAdapter(this,requireActivity(), galleryModelList,initGlide())
                rv.adapter = galleryAdapter

                if (galleryModelList.isEmpty()) {

                    dataLY.visibility = View.GONE
                    noDataLY.visibility = View.VISIBLE
                } else {

                    dataLY.visibility = View.VISIBLE
                    noDataLY.visibility = View.GONE
                }


            } else {

                dataLY.visibility = View.GONE
                ivNoData.setImageDrawable(requireActivity().resources.getDrawable(R.drawable.ic_gallery))
                tvNoData.text = "\u0644\u0627 \u064a\u0648\u062c\u062f \u0635\u0648\u0631 \u062d\u0627\u0644\u064a\u0627\u064e"
                noDataLY.visibility = View.VISIBLE

            }


        })


        // Error and no-connection texts raised by the view model arrive here and are shown as a
        // snackbar.
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer { message ->

            showSnackBar(message)
        })


        // Loading hides the data layout, but ending the load only hides the spinner. dataLY
        // becomes visible again only when the gallery list observer runs with a non-empty list.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer { visibility ->

            if (visibility) {

                loadingProgressLY.visibility = View.VISIBLE
                dataLY.visibility = View.GONE

            } else {
                loadingProgressLY.visibility = View.GONE
            }

        })


    }




    /**
     * Replaces the activity's container with the details fragment for the chosen gallery. The
     * transaction is added to the back stack under the name Details, so Back returns to this grid.
     * The four animations are enter, exit, pop-enter and pop-exit, in that order.
     */
    fun openGalleryDetails(galleryId:String,galleryTitle:String) {



        val fragment: Fragment

        fragment = GallerySchoolDetailsFragment.newInstance(galleryId,galleryTitle)

        fragment.retainInstance = true
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            .replace(com.symeza.manahilalghad.R.id.container, fragment).addToBackStack("Details")
            .commit()

    }


    /**
     * setupViews reaches views through synthetic properties, which need the inflated fragment
     * view, so it runs here after onCreateView has returned it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupViews()
        setupHomeButton()

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast if the host cannot receive home-button notifications. This way
        // fragmentListener has a real target from attach until detach.
        if (context is OnFragmentInteractionListener) {
            fragmentListener =
                context
        } else {
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // The window status bar colour can only be set from API 21, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            requireActivity().window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimaryGallery)
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        return inflater.inflate(R.layout.gallary_scholl_fragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()

        fragmentListener = null

    }



    /**
     * Called by ShowGalleryAdapter, which receives this fragment as its OnClickGallery listener.
     */
    override fun onGalleryClick(modelGallery: ModelGallery) {

        // The Arabic title is passed as the details screen title.
        openGalleryDetails(modelGallery.frontend_gallery_id,modelGallery.title_ar)
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }


}
