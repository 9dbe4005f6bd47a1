/*
 * Shows the selected child's videos for one subject: a spinner lists subjects fetched through
 * VideosViewModel, and picking one loads that subject's videos into a RecyclerView whose items
 * open a YouTube player. loadMaterials runs once from onActivityCreated. It reads the stored user,
 * requests the subject list, and wires observers for subjects, videos, messages and progress, plus
 * the spinner listener. The subject observer fills the spinner through populateSpinner, and a
 * spinner choice reaches onSubjectSelected, which adds subject_id to the shared params map and
 * requests the videos.
 */
package com.symeza.eom.ui.videos_fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowMyVideosAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.MaterialDetailsModel
import com.symeza.eom.data.model.MaterialModel
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.youtube_activity.YoutubeActivity
import com.symeza.eom.utils.Constants
import com.orhanobut.hawk.Hawk
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideosFragment : BaseFragment(), ShowMyVideosAdapter.OnClickMyGallery {

    private val viewModel by viewModel<VideosViewModel>()
    private var adapter: ShowMyVideosAdapter? = null
    private var user: ModelUser? = null
    /**
     * Shared by both requests: loadMaterials replaces it with a fresh map holding token, parent_id
     * and student_id, which drops any earlier subject_id, and onSubjectSelected adds subject_id to
     * it.
     */
    var params: MutableMap<String, Any?> = HashMap()
    /**
     * Latest subject list; spinner position n + 1 shows materials[n] because position 0 holds the
     * hint.
     */
    private var materials: List<MaterialModel> = ArrayList()
    private var materialDetails: List<MaterialDetailsModel> = ArrayList()
    /**
     * "-1" means no subject is chosen.
     */
    private var selectedSubjectId = "-1"
    private var selectedSubjectName = ""

    companion object {
        fun newInstance(): VideosFragment {
            return VideosFragment()
        }
    }

    /**
     * The view exists by now, so loadMaterials can use requireView and viewLifecycleOwner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadMaterials()
        onLoadComplete()
    }

    /**
     * Maps a spinner label back to a subject by name, and the first match wins. Example: subjects
     * [Math, Science] give spinner items [hint, Math, Science], and choosing Science finds i = 1,
     * requests its videos, and re-selects position 2.
     */
    private fun onSubjectSelected(subjectName: String?) {
        // Null resets to no subject and moves the spinner to the hint after 200 ms. The delayed
        // action finds the spinner through the nullable view, so it does nothing once the view is
        // gone.
        if (subjectName == null) {
            selectedSubjectId = "-1"
            selectedSubjectName = getString(R.string.select)
            requireView().findViewById<Spinner>(R.id.spinnerSelectYouMaterial).postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectYouMaterial)?.setSelection(0)
            }, 200)
            return
        }
        // The hint resets the choice but does not return, so the loop still runs and requests
        // nothing unless a subject has the same text as the hint.
        if (subjectName == getString(R.string.select)) {
            selectedSubjectId = "-1"
            selectedSubjectName = getString(R.string.select)
        }
        for (i in materials.indices) {
            if (materials[i].name == subjectName) {


                selectedSubjectId = materials[i].subject_id
                selectedSubjectName = materials[i].name

                // The details request reuses the map from loadMaterials, so it also carries token,
                // parent_id and student_id.
                params["subject_id"] = selectedSubjectId
                viewModel.getStudentMaterialDetails(params, requireActivity())
                if (requireView().findViewById<Spinner>(R.id.spinnerSelectYouMaterial) != null) {
                    requireView().findViewById<Spinner>(R.id.spinnerSelectYouMaterial).postDelayed({
                        view?.findViewById<Spinner>(R.id.spinnerSelectYouMaterial)
                            ?.setSelection(i + 1)
                    }, 200)
                }
                break
            }
        }
    }

    /**
     * Expects a user stored in Hawk under USERLOGINRESULT. Its authentication key and parent id,
     * together with BaseFragment.ID_SELECT_CHILD as the student, form the subject request.
     */
    fun loadMaterials() {
        user = Hawk.get(
            "USERLOGINRESULT"
        )
        params = HashMap()
        params["token"] = user!!.authentication_key
        params["parent_id"] = user!!.parent_id
        params["student_id"] = BaseFragment.ID_SELECT_CHILD
        viewModel.getStudentMaterial(params, requireActivity())

        // These observers are added after the request starts. LiveData delivers its latest value
        // once an observer is active, so a result posted earlier still arrives.
        viewModel.liveDataMaterialDetailsModel.observe(
            viewLifecycleOwner,
            Observer<List<MaterialDetailsModel>> { t ->
                materialDetails = t
                // An empty list swaps the data area for the no-data layout with a gallery icon and
                // fixed text. Otherwise each delivered list gets a new adapter and the data area
                // is shown.
                if (materialDetails.isEmpty()) {
                    requireView().findViewById<FrameLayout>(R.id.dataLY).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.ivNoData).setImageDrawable(
                        requireActivity().resources.getDrawable(R.drawable.ic_gallery)
                    )
                    requireView().findViewById<TextView>(R.id.tvNoData).text =
                        "لا يوجد فيديوهات حالياَ"
                    requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility =
                        View.VISIBLE
                } else {
                    adapter = ShowMyVideosAdapter(
                        this,
                        requireActivity(),
                        materialDetails, initGlide()
                    )
                    requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
                    requireView().findViewById<FrameLayout>(R.id.dataLY).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.noDataLY).visibility =
                        View.GONE
                }
            })


        // A non-empty subject list shows the selector block and fills the spinner, and an empty
        // one shows llNoMaterial.
        viewModel.liveDataMaterialModel.observe(viewLifecycleOwner, Observer<List<MaterialModel>> {
            materials = it
            if (materials.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llParent).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNoMaterial).visibility = View.GONE
                populateSpinner(materials)
            } else {
                requireView().findViewById<LinearLayout>(R.id.llParent).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llNoMaterial).visibility = View.VISIBLE
            }
        })

        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer<String> {
            showSnackBar(it)
        })
        // Loading hides dataLY. The end of loading only hides the progress layout, so dataLY comes
        // back through the videos observer or the spinner listener.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.dataLY).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).visibility =
                    View.GONE
            }
        })

        val spinnerPlayer = requireView().findViewById<Spinner>(R.id.spinnerSelectYouMaterial)
        spinnerPlayer.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                // Position 0 is the hint, so the videos are hidden and llNoStudentContent is
                // shown. Any real subject shows the data area.
                if (position == 0) {
                    requireView().findViewById<FrameLayout>(R.id.dataLY).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llNoStudentContent).visibility =
                        View.VISIBLE

                } else {
                    requireView().findViewById<FrameLayout>(R.id.dataLY).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llNoStudentContent).visibility =
                        View.GONE
                }
                // The hint label is also forwarded, and onSubjectSelected treats it as no subject.
                if (parent!!.getItemAtPosition(position) is String) {
                    onSubjectSelected(parent.getItemAtPosition(position) as String)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    /**
     * Builds the items as the hint followed by the subject names in list order. Any exception
     * while setting up is printed and not rethrown.
     */
    private fun populateSpinner(results: List<MaterialModel>) {
        try {
            val spinnerArray: MutableList<String?> =
                ArrayList()
            val hint: String = getString(R.string.select)
            spinnerArray.add(0, hint)
            for (i in results.indices)
                spinnerArray.add(
                    results[i].name
                )

            val adapter =
                object :
                    ArrayAdapter<String?>(requireActivity(), R.layout.item_spinner_style, spinnerArray) {
                    override fun getDropDownView(
                        position: Int, convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val view =
                            super.getDropDownView(position, convertView, parent)
                        val tv = view as TextView
                        tv.gravity = Gravity.CENTER
                        // Rows are centered, and the hint row is drawn gray.
                        if (position == 0) {
                            tv.setTextColor(ContextCompat.getColor(context, R.color.gray))
                        }
                        return view
                    }
                }
            adapter.setDropDownViewResource(R.layout.spinner_layout)
            requireView().findViewById<Spinner>(R.id.spinnerSelectYouMaterial).adapter = adapter
            requireView().findViewById<Spinner>(R.id.spinnerSelectYouMaterial).postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectYouMaterial)?.setSelection(0)
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    private fun onLoadComplete() {

    }

    /**
     * Called by ShowMyVideosAdapter when a video is tapped. A non-empty youtube value opens
     * YoutubeActivity with it under Constants.GlobalVar.YOUTUBE_ID, and a null or empty value
     * shows a fixed snackbar text.
     */
    override fun onGalleryClick(model: MaterialDetailsModel) {
        if (model.youtube != null && model.youtube.isNotEmpty()) {
            val intent = Intent(requireContext(), YoutubeActivity::class.java)
            intent.putExtra(Constants.GlobalVar.YOUTUBE_ID, model.youtube)
            startActivity(intent)
        } else {
            showSnackBar("رابط الفيديو معطل يرجى المحاولة لاحقا")
        }
    }

}
