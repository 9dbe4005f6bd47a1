/*
 * Shows the current user's notifications screen. It styles the status bar and toolbar, then reads
 * the stored login user. It asks NotificationsViewModel to load notifications using that user's
 * token and parent id. As the view model's LiveData values emit, the screen switches between a
 * list, an empty-state panel and a loading overlay. The host activity must implement
 * OnFragmentInteractionListener, because the home button forwards to it.
 */
package com.symeza.eom.ui.notifications_fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer

import com.symeza.eom.R
import com.symeza.eom.adapter.NotificationsAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.data.model.notification.NotificationsList
import com.symeza.eom.listeners.OnFragmentInteractionListener

import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.notifications_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationsFragment : BaseFragment() {

    /**
     * Set in onAttach and cleared in onDetach, so a home click after detach does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null
    private val viewModel: NotificationsViewModel by viewModel()

    /**
     * Starts empty and is replaced whole by each emission from liveDataMyNotifications.
     */
    var myNotificationsModelList: List<NotificationsList> = ArrayList()

    private lateinit var notificationsAdapter: NotificationsAdapter
    var user: ModelUser? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // statusBarColor exists only from API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimary)
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        return inflater.inflate(R.layout.notifications_fragment, container, false)
    }

    /**
     * The synthetic ids such as ivNoData and tool_bar resolve against the inflated view, so this
     * runs from onActivityCreated, after onCreateView has returned the layout.
     */
    private fun setupViews() {

        ivNoData.setImageDrawable(requireActivity().resources.getDrawable(R.drawable.ic_notification))
        tool_bar.setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimary))
        ivLogo.visibility = View.GONE
        menu.visibility = View.GONE
        home.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
        home.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.setTextColor(requireActivity().resources.getColor(R.color.white))
        tvTitle.text = getString(R.string.notifications)

        // Reads the saved login result stored under this key. Its authentication_key and parent_id
        // become the request parameters.
        user = Hawk.get("USERLOGINRESULT")

        val params: HashMap<String, Any> = HashMap()
        params["token"] = user!!.authentication_key
        params["parent_id"] = user!!.parent_id

        // The request starts before the observers below are attached. If a value is set first,
        // LiveData delivers its latest value once the observer is active, so an early result is
        // still shown.
        viewModel.getNotifications(params, (requireActivity()))

        // Tying observers to viewLifecycleOwner removes them when this view is destroyed, so a
        // recreated view does not keep the old ones.
        viewModel.liveDataMyNotifications.observe(viewLifecycleOwner, Observer {

            myNotificationsModelList = it

            // A new adapter is built for every non-empty emission. An empty list hides the list
            // and shows the no-data panel with a fixed text instead.
            if (myNotificationsModelList.isNotEmpty()) {

                notificationsAdapter =
                    NotificationsAdapter(
                        myNotificationsModelList,
                        requireActivity()
                    )
                rv.adapter = notificationsAdapter
                dataLY.visibility = View.VISIBLE
                noDataLY.visibility = View.GONE
            } else {
                dataLY.visibility = View.GONE
                tvNoData.text = "لا يوجد اشعارات حاليا\u064e"
                noDataLY.visibility = View.VISIBLE
            }

        })


        // Each message hides the list and reuses the no-data panel to show the same text, in
        // addition to the snackbar.
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {

            dataLY.visibility = View.GONE
            tvNoData.text = it
            noDataLY.visibility = View.VISIBLE
            showSnackBar(it)

        })

        // Loading hides the list. When loading ends, only the overlay is hidden, so the list stays
        // hidden until a non-empty notifications emission shows it again.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                loadingProgressLY.visibility = View.VISIBLE

                dataLY.visibility = View.GONE

            } else
                loadingProgressLY.visibility = View.GONE
        })

    }

    private fun setupHomeClick() {
        home.setOnClickListener { notifyFragmentInteraction() }
    }


    private fun notifyFragmentInteraction() {

        listener?.onFragmentInteraction()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupViews()
        setupHomeClick()


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws during attach, so a host without the listener fails at once rather than on the
        // first home click.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    companion object {

        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }
}
