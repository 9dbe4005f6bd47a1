/*
 * Shows the images of one gallery in a two-column grid under a toolbar restyled with the gallery
 * colour. newInstance stores the gallery id and title as arguments, and onCreate reads them back.
 * onActivityCreated then runs setupViews, which asks the view model to load that gallery and
 * observes three streams: the image list, which fills the grid or shows a placeholder, messages
 * shown as a snackbar, and a progress flag that toggles the loading layout. Tapping an image opens
 * a dialog titled with the gallery title, and the home button forwards to the hosting activity,
 * which must implement OnFragmentInteractionListener.
 */
package com.symeza.eom.ui.gallery_school_details_fragment.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowGalleryDetailsAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelGalleryDetails
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.gallery_school_details_fragment.view_model.GalleryDetailsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GallerySchoolDetailsFragment : BaseFragment(),
    ShowGalleryDetailsAdapter.OnClickGalleryDetails {
    /**
     * Builds the full image address by appending the item's image name to the fixed uploads path,
     * and uses the title read from the arguments in onCreate as the dialog title.
     */
    override fun onGalleryClick(modelGalleryDetails: ModelGalleryDetails) {
        showImageDialog(
            requireActivity(),
            "https://school.example/uploads/frontend/gallery_images/${modelGalleryDetails.image}",
            galleryTitle!!
        )


    }

    /**
     * Both fields stay null unless the fragment was given arguments, as newInstance does;
     * setupViews reads both.
     */
    private var galleryId: String? = null
    private var galleryTitle: String? = null
    /**
     * Set in onAttach and cleared in onDetach, so the fragment keeps no reference to its activity
     * once detached.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var adapter: ShowGalleryDetailsAdapter? = null
    /**
     * Holds the list from the latest emission; each new emission replaces it.
     */
    var galleryDetailsModelList: List<ModelGalleryDetails> = arrayListOf()
    /**
     * Resolved through Koin on first access, which happens inside setupViews after the view
     * exists.
     */
    private val viewModel: GalleryDetailsViewModel by lazy {
        getViewModel<GalleryDetailsViewModel>()
    }

    companion object {
        /**
         * These two keys must match the keys that onCreate reads, or the id and title come back
         * null.
         */
        fun newInstance(idGallery: String, titleGallery: String): GallerySchoolDetailsFragment {
            val arg = Bundle().apply {
                putString("ID_GALLERY", idGallery)
                putString("TITLE_GALLERY", titleGallery)
            }
            val fragment = GallerySchoolDetailsFragment().apply { arguments = arg }
            return fragment
        }
    }

    /**
     * After onDetach the listener is null, so a home tap at that point does nothing.
     */
    private fun notifyFragmentInteraction() {
        listener
            ?.onFragmentInteraction()
    }


    private fun setHomeClickListener() {
        requireView().findViewById<TextView>(R.id.home).setOnClickListener {
            notifyFragmentInteraction()
        }
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tvPageTitle).text = galleryTitle
        requireView().findViewById<RelativeLayout>(R.id.tool_bar)
            .setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimaryGallery))
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.menu).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.home).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.home)
            .setTextColor(requireActivity().resources.getColor(R.color.white))
        requireView().findViewById<TextView>(R.id.tvTitle)
            .setTextColor(requireActivity().resources.getColor(R.color.white))
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.images)

        // Two columns that scroll vertically; each image fills one cell.
        val manager = GridLayoutManager(requireActivity(), 2)
        manager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            setHasFixedSize(true)
            layoutManager = manager
        }
        // The load starts before the observers below are added; LiveData hands its latest value to
        // an observer when it subscribes, so a result that arrives early is still shown.
        viewModel.getAllGalleryDetails(requireActivity(), galleryId!!)

        viewModel.liveDataGalleryDetails.observe(viewLifecycleOwner, Observer {
            galleryDetailsModelList = it
            // With no images the data area is hidden and the no-data layout shows the gallery icon
            // and a fixed message instead.
            if (galleryDetailsModelList == null || galleryDetailsModelList.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivNoData)
                    .setImageDrawable(requireActivity().resources.getDrawable(R.drawable.ic_gallery))
                requireView().findViewById<TextView>(R.id.tvNoData).text =
                    "\u0644\u0627 \u064a\u0648\u062c\u062f \u0635\u0648\u0631 \u062d\u0627\u0644\u064a\u0627\u064e"
                requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility = View.GONE
                // Each emission builds a new adapter around the new list and swaps it onto the
                // grid, rather than updating the old one.
                adapter =
                    ShowGalleryDetailsAdapter(
                        this,
                        requireActivity(),
                        galleryDetailsModelList, initGlide()
                    )
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
            }
        })
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })
        // While loading, both the data area and the spinner are set; when loading ends only the
        // spinner is hidden, and the list observer decides whether the data area reappears.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.GONE
            } else
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility =
                    View.GONE
        });
    }

    /**
     * setupViews uses requireView, so it has to run after onCreateView has returned the inflated
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        setHomeClickListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Changing the status bar colour needs API 21 or later, so older devices keep their
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window.statusBarColor =
                requireActivity().resources.getColor(R.color.colorPrimaryGallery)
            val decorView: View = requireActivity().window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        return inflater.inflate(R.layout.gallery_school_details_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host cannot receive the home button callback.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, the id and title stay null.
        arguments?.let {
            galleryId = it.getString("ID_GALLERY")
            galleryTitle = it.getString("TITLE_GALLERY")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


}
