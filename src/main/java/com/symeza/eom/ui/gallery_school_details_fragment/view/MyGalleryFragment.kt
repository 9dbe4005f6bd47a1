/*
 * Shows a student's gallery images in a two-column grid, with taps opening a full-image dialog
 * that has no title. setupViews reads the logged-in user from Hawk and builds a request map from
 * the user's token and parent id plus ID_SELECT_CHILD. It passes that map to the view model and
 * observes three streams: the image list, which fills the grid or shows a placeholder, messages
 * shown as a snackbar, and a progress flag. It takes no arguments and needs no host listener.
 */
package com.symeza.eom.ui.gallery_school_details_fragment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowMyGalleryAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelMyGallery
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.my_gallery_fragment.view_model.MyGalleryViewModel
import com.orhanobut.hawk.Hawk
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MyGalleryFragment : BaseFragment(), ShowMyGalleryAdapter.OnClickMyGallery {

    /**
     * The image address is the uploads path plus the item's student_img_image value, and the
     * dialog title is left empty.
     */
    override fun onGalleryClick(modelMyGallery: ModelMyGallery) {
        showImageDialog(
            requireActivity(),
            "https://school.example/uploads/frontend/gallery_images/${modelMyGallery.student_img_image}",
            ""
        )
    }

    private var adapter: ShowMyGalleryAdapter? = null
    /**
     * Replaced on each list emission from the view model.
     */
    var myGalleryModelList: List<ModelMyGallery> = arrayListOf()
    private var user: ModelUser? = null
    /**
     * Resolved through Koin the first time setupViews touches it.
     */
    private val viewModel: MyGalleryViewModel by lazy {
        getViewModel<MyGalleryViewModel>()
    }

    private fun setupViews() {
        val manager = GridLayoutManager(requireActivity(), 2)
        manager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            setHasFixedSize(true)
            layoutManager = manager
        }
        // Logged-in user stored under this key
        user = Hawk.get("USERLOGINRESULT")
        // These keys are the request parameters sent to the view model; a logged-in user must
        // already be stored under the key above before this screen opens.
        val map = hashMapOf<String, Any>(
            "token" to user!!.authentication_key,
            "parent_id" to user!!.parent_id,
            "student_id" to ID_SELECT_CHILD
        )
        viewModel.getMyGallery(map, requireActivity())
        viewModel.liveDataMyGallery.observe(viewLifecycleOwner, Observer {
            myGalleryModelList = it
            // An empty result hides the data area and shows the gallery icon with a fixed
            // no-images message.
            if (myGalleryModelList == null || myGalleryModelList.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivNoData)
                    .setImageDrawable(requireActivity().resources.getDrawable(R.drawable.ic_gallery))
                requireView().findViewById<TextView>(R.id.tvNoData).text =
                    "\u0644\u0627 \u064a\u0648\u062c\u062f \u0635\u0648\u0631 \u062d\u0627\u0644\u064a\u0627\u064e"
                requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility = View.VISIBLE
            } else {
                // A fresh adapter is built for every emission and set on the grid before the data
                // area is made visible.
                adapter =
                    ShowMyGalleryAdapter(
                        this,
                        requireActivity(),
                        myGalleryModelList, initGlide()
                    )
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility = View.GONE
            }
        })

        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })

        // When loading ends, only the spinner is hidden; the list observer restores the data area.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.dataLY).visibility = View.GONE
            } else
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility =
                    View.GONE
        })
    }

    /**
     * Runs after the layout is inflated, so the requireView calls in setupViews can find the grid
     * and the layouts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        onViewsReady()
    }

    private fun onViewsReady() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; unlike the details screen, it leaves the status bar colour
        // unchanged.
        return inflater.inflate(R.layout.my_gallery_fragment, container, false)
    }
}
