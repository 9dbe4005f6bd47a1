/*
 * Shows the under-revision screen and waits for the account to be approved or rejected. View setup
 * matches the reject screen: status bar and toolbar colors, a hidden logo and menu, and a home
 * label that notifies the host. While subscribed to EventBus, from onStart until onDestroy, each
 * ChangeAccountState event may refresh data through SplashViewModel for a logged-in user. It then
 * picks one of three outcomes from Hawk flags: rejected swaps in RejectAccountFragment, activated
 * shows a toast and notifies the host, and still under revision only notifies the host. The host
 * activity must implement OnFragmentInteractionListener.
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
import androidx.fragment.app.Fragment
import com.symeza.eom.R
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
 * Use the [UnderRevisionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UnderRevisionFragment : Fragment() {
    /**
     * Holds the host between onAttach and onDetach. The safe call in notifyListener makes calls
     * outside that window do nothing.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Created lazily through Koin, and only the event handler touches it.
     */
    private val viewModel by lazy { getViewModel<SplashViewModel>() }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment UnderRevisionFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            UnderRevisionFragment().apply {
                // The keys must match the ones onCreate looks up.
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

        // API 21 and above only. The systemUiVisibility assignment below replaces every existing
        // flag with LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            window.statusBarColor = requireActivity().resources.getColor(R.color.colorPrimaryCreateAccount)
            val decor: View = requireActivity().window.decorView
            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_under_revision, container, false)
    }


    /**
     * Runs after onCreateView, so the requireView lookups in both helpers find the inflated
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToolBar()
        bindHomeClick()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach with a RuntimeException when the host lacks the interface.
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
        // Skips registering when already registered, since EventBus throws on a second register of
        // the same object when onStart repeats.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread for each posted event. The refresh happens before any branch, so it
     * runs even when the screen is about to be replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ChangeAccountState(event: ChangeAccountState) {
        if (Hawk.get("ISLOGGED", false)){
            // Relies on a stored user record whenever ISLOGGED is true, because its
            // authentication_key is read directly.
            val user = Hawk.get<ModelUser>("USERLOGINRESULT")
            viewModel.getParentModel(requireActivity(),user.authentication_key)
        }

        // Rejection is checked first. With IS_REJECT_ACCOUNT true and IS_UNDERREVISION false, the
        // reject screen opens and the activation toast never shows.
        if (Hawk.get("IS_REJECT_ACCOUNT", false)) {
            Toast.makeText(
                requireContext(),
                "تم رفض حسابك، سيتم التواصل معك من قبل الإدارة.",
                Toast.LENGTH_SHORT
            )
                .show()
            // The host is not notified on this branch. RejectAccountFragment takes over and
            // notifies the host on its own later events or home click.
            openRejectAccount()
        }else if (!Hawk.get("IS_UNDERREVISION", false)) {
            Toast.makeText(requireContext(), "تم تفعيل حسابك بنجاح.", Toast.LENGTH_SHORT).show()
            notifyListener()
        }else
            notifyListener()
    }

    /**
     * Common exit for the home click and the two non-reject outcomes.
     */
    private fun notifyListener() {
        listener?.onFragmentInteraction()

    }

    /**
     * The home label skips waiting for an event and asks the host to move on directly.
     */
    private fun bindHomeClick() {
        val home = requireView().findViewById<TextView>(R.id.home)
        home.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                notifyListener()

            }
        })
    }

    /**
     * Only the title text and visibility, the home label, and colors change here. The logo and
     * menu are set to GONE so they take no space.
     */
    private fun setupToolBar() {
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

        // Looks up the same home TextView again. Color and visibility land on one view.
        val homeLabel = requireView().findViewById<TextView>(R.id.home)
        homeLabel.setTextColor(requireActivity().resources.getColor(R.color.white))

        val title = requireView().findViewById<TextView>(R.id.tvTitle)
        title.setTextColor(requireActivity().resources.getColor(R.color.white))
        title.text = getString(R.string.under_revision)
    }

    /**
     * Replaces this fragment in the activity's container with a new RejectAccountFragment.
     * retainInstance keeps that new instance across configuration changes.
     */
    private fun openRejectAccount() {
        val sfr = RejectAccountFragment()
        sfr.retainInstance = true
        val fr = requireActivity().supportFragmentManager.beginTransaction()
        // The four resources are enter, exit, popEnter and popExit, in that order.
        fr.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left)
        // Not added to the back stack, so the fragment being replaced is destroyed, and its
        // onDestroy ends its EventBus subscription.
        fr.replace(com.symeza.manahilalghad.R.id.container, sfr)
        // Allowing state loss lets an event that arrives while the activity is stopped still swap
        // the screen.
        fr.commitAllowingStateLoss()

    }

    /**
     * Unregisters on destroy rather than on stop, so state changes still reach a stopped fragment.
     * The check matches the guard in onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
