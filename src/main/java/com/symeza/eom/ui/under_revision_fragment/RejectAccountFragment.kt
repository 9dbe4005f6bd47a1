/*
 * Shows the screen for a rejected account and hands control back to the host activity when the
 * account state changes. onCreateView inflates fragment_reject_account and recolors the status
 * bar. onActivityCreated styles the toolbar and wires the home label. From onStart until onDestroy
 * the fragment is subscribed to EventBus. On each ChangeAccountState event it refreshes data
 * through SplashViewModel when a user is logged in, shows a toast if the account is no longer
 * under revision, and then always calls the host's onFragmentInteraction. The host must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.symeza.eom.ui.under_revision_fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.EventBus.ChangeAccountState
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.splash_activity.view_model.SplashViewModel
import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [RejectAccountFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RejectAccountFragment : BaseFragment() {
    /**
     * Set in onAttach and cleared in onDetach. While it is null, notifyListener does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Resolved through Koin on first access, and the shown code reads it only inside the event
     * handler.
     */
    private val viewModel by lazy { getViewModel<SplashViewModel>() }

    /**
     * Elsewhere this fragment is constructed directly with no arguments.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RejectAccountFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RejectAccountFragment().apply {
                // Stores both values under the same keys that onCreate reads back.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The status bar color can only be set from API 21 on, so older devices keep the theme's
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimaryCreateAccount)
            val decor: View = requireActivity().window.decorView
            // This is an assignment, not a bitwise or. Any flags set earlier on the decor view are
            // cleared and only LAYOUT_STABLE remains.
            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reject_account, container, false)
    }


    /**
     * Both helpers find views through requireView, which only works once onCreateView has returned
     * the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToolBar()
        bindHomeClick()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, the app crashes at attach time with a
        // RuntimeException rather than later, on the first click or event.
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
    override fun onStart() {
        super.onStart()
        // onStart runs again each time the fragment comes back from stopped. EventBus throws if
        // the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread because the handler shows a toast and calls the host. With
     * ISLOGGED true and IS_UNDERREVISION false, it refreshes, shows the toast, then notifies. With
     * IS_UNDERREVISION true, it only refreshes and notifies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ChangeAccountState(event: ChangeAccountState) {
        if (Hawk.get("ISLOGGED", false)){
            // Read without a default. The handler depends on a stored user record whenever
            // ISLOGGED is true, since its authentication_key is passed to the view model.
            val user = Hawk.get<ModelUser>("USERLOGINRESULT")
            viewModel.getParentModel(requireActivity(),user.authentication_key)
        }
        if (!Hawk.get("IS_UNDERREVISION", false)) {
            Toast.makeText(requireContext(), "تم تفعيل حسابك بنجاح.", Toast.LENGTH_SHORT).show()
            notifyListener()
        }else
            notifyListener()
    }

    /**
     * Shared exit path for both the home click and every account-state event.
     */
    private fun notifyListener() {
        listener?.onFragmentInteraction()

    }

    /**
     * Tapping home leaves this screen the same way an event does, by asking the host to move on.
     */
    private fun bindHomeClick() {
        val home = requireView().findViewById<TextView>(R.id.home)
        home.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                notifyListener()

            }
        })
    }

    private fun setupToolBar() {
        // The toolbar uses the same color as the status bar set in onCreateView. GONE on logo and
        // menu also removes the space they take up.
        val toolBar = requireView().findViewById<RelativeLayout>(R.id.tool_bar)
        toolBar.setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimaryCreateAccount))

        val ivLogo = requireView().findViewById<ImageView>(R.id.ivLogo)
        ivLogo.visibility = View.GONE

        val menu = requireView().findViewById<TextView>(R.id.menu)
        menu.visibility = View.GONE

        val home = requireView().findViewById<TextView>(R.id.home)
        home.visibility = View.VISIBLE

        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility = View.VISIBLE

        // This is the same view as home above, found again by id, so the visibility and text color
        // end up on one TextView.
        val homeLabel = requireView().findViewById<TextView>(R.id.home)
        homeLabel.setTextColor(requireActivity().resources.getColor(R.color.white))

        val title = requireView().findViewById<TextView>(R.id.tvTitle)
        title.setTextColor(requireActivity().resources.getColor(R.color.white))
        title.text = getString(R.string.under_revision)
    }
    /**
     * Unregistering here instead of in onStop keeps events arriving while the fragment is stopped.
     * The check mirrors the one in onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
