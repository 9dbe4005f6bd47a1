/*
 * Shows the invoice list for one student and opens an invoice's details when it is tapped. Once
 * the activity exists, setupViews configures the list and builds a request from the user stored in
 * Hawk. It then asks InvoicesViewModel to load the invoices and observes three LiveData outputs
 * from it. The invoice list swaps in a new adapter and toggles the data and empty layouts, the
 * progress flag toggles the loading layout, and messages appear as snackbars. A tap stores the
 * invoice in MODEL_INVOICE and starts PagesActivity.
 */
package com.symeza.eom.ui.invoices_fragment.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.adapter.ShowInvoiceAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelInvoice
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.invoices_fragment.view_model.InvoicesViewModel
import com.symeza.eom.ui.page_view.PagesActivity

import com.orhanobut.hawk.Hawk

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the adapter's click listener, which is why the adapter receives this fragment in its
 * constructor.
 */
class InvoicesFragment : BaseFragment(), ShowInvoiceAdapter.OnClickInvoice {
    private lateinit var showInvoiceAdapter: ShowInvoiceAdapter
    private val viewModel: InvoicesViewModel by viewModel()

    /**
     * Starts empty and is replaced whole by each list the view model emits.
     */
    var modelInvoiceList: List<ModelInvoice> = ArrayList()

    /**
     * Stays null until setupViews reads it from Hawk.
     */
    private var user: ModelUser? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.invoices_fragment, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() inside setupViews returns the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        setupListeners()
    }

    fun setupViews() {
        requireView().findViewById<ImageView>(R.id.ivNoData).apply {
            setImageDrawable(
                requireActivity().resources.getDrawable(
                    R.drawable.ic_invoices
                )
            )
        }

        // The no-data text is set here in code rather than taken from a string resource.
        requireView().findViewById<TextView>(R.id.tvNoData).apply {
            text = "لا يوجد فواتير حاليا\u064e"
        }
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            setHasFixedSize(true)
        }
        // Gives the list a vertical, top-to-bottom layout.
        val mLayoutManager = LinearLayoutManager(requireActivity())
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = mLayoutManager
        }

        // The token and parent id for the request come from the user saved under the
        // "USERLOGINRESULT" key.
        user = Hawk.get("USERLOGINRESULT") as ModelUser
        val map: HashMap<String, Any> = HashMap()
        map["token"] = user!!.authentication_key
        map["parent_id"] = user!!.parent_id

        // The student id is the current value of ID_SELECT_CHILD.
        map["student_id"] = ID_SELECT_CHILD
        // The load starts before the observers are registered. LiveData hands its latest value to
        // an observer once that observer is active, so a result posted early still arrives.
        viewModel.getInvoice(map, requireActivity())
        // Each emission builds a new adapter rather than updating the old one. An empty list hides
        // dataLY and shows noDataLY, and a non-empty list does the reverse.
        viewModel.liveDataModelInvoice.observe(viewLifecycleOwner, Observer { data ->
            modelInvoiceList = data
            showInvoiceAdapter =
                ShowInvoiceAdapter(this@InvoicesFragment, requireActivity(), modelInvoiceList)

            requireView().findViewById<RecyclerView>(R.id.rv).apply {
                adapter = showInvoiceAdapter
            }
            if (modelInvoiceList.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.dataLY).apply {
                    visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.noDataLY).apply {
                    visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.dataLY).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.noDataLY).apply {
                    visibility = View.GONE
                }
            }
        })
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })
        // true shows the spinner and hides dataLY. false only hides the spinner and leaves
        // dataLY's visibility to the list observer.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.dataLY).apply {
                    visibility = View.GONE
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.loadingProgressLY).apply {
                    visibility = View.GONE
                }
            }
        })

    }

    /**
     * The "key-fragment-type" extra tells PagesActivity which screen to show. The transition
     * slides the new page in from the left.
     */
    override fun onInvoiceClick(modelInvoice: ModelInvoice) {
        MODEL_INVOICE = modelInvoice
        val i = Intent(requireActivity(), PagesActivity::class.java)

        i.putExtra("key-fragment-type", "KEY_FRAGMENT_DETAILS_INVOICES")
        requireActivity().startActivity(i)
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun setupListeners() {

    }

    companion object {
        /**
         * Takes no arguments, so the new fragment carries no Bundle.
         */
        fun newInstance(): InvoicesFragment {
            return InvoicesFragment()
        }
    }
}
