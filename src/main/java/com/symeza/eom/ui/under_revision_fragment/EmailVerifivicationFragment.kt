/*
 * Shows a screen where the signed-in user, read from Hawk under "USERLOGINRESULT", can ask for the
 * email activation link again and then wait for account state events. The host activity must
 * implement OnFragmentInteractionListener, checked in onAttach. onActivityCreated configures the
 * toolbar and binds LoginViewModel's LiveData before the click handlers are set. Resend sends the
 * email through forgetPassword, and the progress, message and user LiveData drive the spinner,
 * snackbar and hand-back to the host. Between onStart and onDestroy the fragment receives
 * ChangeAccountState events over EventBus and then either calls the host or replaces the container
 * with a reject or under-revision screen.
 */
package com.symeza.eom.ui.under_revision_fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.EventBus.ChangeAccountState
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.login_activity.view_model.LoginViewModel
import com.symeza.eom.ui.splash_activity.view_model.SplashViewModel

import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.fragment_email_verifivication.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class EmailVerifivicationFragment : BaseFragment() {


 /**
  * Assigned in setupUi, which runs before setClickListeners; the resend handler dereferences it
  * with !!, so Hawk must hold a user here.
  */
 private var userModel: ModelUser? = null
 private val loginViewModel by lazy { getViewModel<LoginViewModel>() }
 private val splashViewModel by lazy { getViewModel<SplashViewModel>() }
 /**
  * Set in onAttach and cleared in onDetach; the safe call in notifyListener makes callbacks after
  * detach do nothing.
  */
 private var listener: OnFragmentInteractionListener? = null

 override fun onCreateView(
  inflater: LayoutInflater, container: ViewGroup?,
  savedInstanceState: Bundle?
 ): View? {

  // statusBarColor only exists from API 21. The visibility assignment replaces any system UI flags
  // set earlier rather than adding to them.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {



   requireActivity().window.statusBarColor=requireActivity().resources.getColor(R.color.colorPrimaryCreateAccount)
   requireActivity().window.decorView.systemUiVisibility= View.SYSTEM_UI_FLAG_LAYOUT_STABLE

  }
  return inflater.inflate(R.layout.fragment_email_verifivication, container, false)
 }

 /**
  * The synthetic view references need the inflated view, so all UI wiring happens here rather than
  * in onCreate.
  */
 override fun onActivityCreated(savedInstanceState: Bundle?) {
  super.onActivityCreated(savedInstanceState)
  setupUi()
  setClickListeners()

 }

 private fun setClickListeners() {
  home.setOnClickListener {
   notifyListener()
  }
  // Builds a one-entry map keyed "email" for forgetPassword; the outcome comes back through the
  // observers bound in setupUi. A null email only shows a short toast.
  btnResend.setOnClickListener {
   if (userModel!!.email != null) {
    val map = HashMap<String, String>()
    map["email"]= userModel!!.email!!
    loginViewModel.forgetPassword(map,requireActivity())
   } else {
    Toast.makeText(
     requireContext(),
     "الرجاء المحاولة لاحقا",
     Toast.LENGTH_SHORT
    ).show()
   }


  }
 }

 private fun setupUi() {
  userModel = Hawk.get("USERLOGINRESULT")
  tool_bar.setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimaryCreateAccount))
  ivLogo.visibility=View.GONE
  menu.visibility=View.GONE
  home.visibility=View.VISIBLE
  tvTitle.visibility=View.VISIBLE
  home.setTextColor(requireActivity().resources.getColor(R.color.white))
  tvTitle.setTextColor(requireActivity().resources.getColor(R.color.white))
  tvTitle.text=getString(R.string.under_revision)



  // Observers use viewLifecycleOwner, so they stop with the view; any user emission means the link
  // was sent, so a toast is shown and control returns to the host.
  loginViewModel.modelUserLiveData.observe(viewLifecycleOwner, Observer {
   Toast.makeText(
    requireContext(),
    "تم ارسال رابط التفعيل علي الايميل الخاص بك.",
    Toast.LENGTH_SHORT
   ).show()
   notifyListener()
  })
  loginViewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
   showSnackBar(it)
  })
  // While true, the resend button fades out and is gone, so it cannot be tapped again until false
  // restores it and hides the spinner.
  loginViewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
   if(it){
    btnResend.startAnimation(AnimationUtils.loadAnimation(requireContext(),
     R.anim.fragment_fade_exit));
    btnResend.visibility=View.GONE
    progressBarSend.startAnimation(AnimationUtils.loadAnimation(requireContext(),
     R.anim.fragment_fade_enter));
    progressBarSend.visibility=View.VISIBLE
   }else{
    btnResend.startAnimation(AnimationUtils.loadAnimation(requireContext(),
     R.anim.fragment_fade_enter));
    btnResend.visibility=View.VISIBLE
    progressBarSend.startAnimation(AnimationUtils.loadAnimation(requireContext(),
     R.anim.fragment_fade_exit));
    progressBarSend.visibility=View.GONE

   }


  })

 }

 /**
  * Shared by the home button, the success observer and the event handler.
  */
 fun notifyListener() {
  listener?.onFragmentInteraction()
 }

 // Reacts to account state changes: rejected, email not yet verified, or verified
 @Subscribe(threadMode = ThreadMode.MAIN)
 fun ChangeAccountState(event: ChangeAccountState) {
  // Every Hawk flag here defaults to false when its key is absent.
  val isLogged = Hawk.get(
   "ISLOGGED",
   false
  )
  if (isLogged) {
   // Refreshes the parent model with the stored user's authentication key, before the flags below
   // are read.
   splashViewModel.getParentModel(
    requireActivity(),
    Hawk.get<ModelUser>(
     "USERLOGINRESULT"
    ).authentication_key
   )
  }

  // The reject flag wins over EMAIL_VERIFY: with both true, only the reject screen is shown.
  if (Hawk.get(
    "IS_REJECT_ACCOUNT",
    false
   )
  ) {

      Toast.makeText(
       requireContext(),
       "تم رفض حسابك، سيتم التواصل معك من قبل الإدارة.",
       Toast.LENGTH_SHORT
      ).show()

   showRejectAccountScreen()
  } else if (Hawk.get("EMAIL_VERIFY", false)) {
   notifyListener()
  } else {
   Toast.makeText(
    requireContext(),
    "تم تفعيل الايميل بنجاح.",
    Toast.LENGTH_SHORT
   ).show()
   showUnderRevisionScreen()
  }
 }



 override fun onAttach(context: Context) {
  super.onAttach(context)
  // Throwing here means the fragment cannot be attached to a host without the callback.
  if (context is OnFragmentInteractionListener) {
   listener = context
  } else {
   throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
  }
 }

 override fun onDetach() {
  super.onDetach()
  listener = null
 }

 override fun onStart() {
  super.onStart()
  // onStart runs on every return to the foreground, and EventBus throws if a subscriber registers
  // twice, hence the check.
  if (!EventBus.getDefault().isRegistered(this))
   EventBus.getDefault().register(this)
 }

 override fun onDestroy() {
  super.onDestroy()
  // Unregistering in onDestroy rather than onStop keeps events arriving while the fragment is
  // stopped.
  if (EventBus.getDefault().isRegistered(this))
   EventBus.getDefault().unregister(this)
 }

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  arguments?.let {
   it.getString(ARG_PARAM1)
   it.getString(ARG_PARAM2)
  }
 }

 companion object {
  /**
   * Stores the two strings in the arguments Bundle under the keys above.
   */
  @JvmStatic
  fun newInstance(param1: String, param2: String) =
   EmailVerifivicationFragment().apply {
    arguments = Bundle().apply {
     putString(ARG_PARAM1, param1)
     putString(ARG_PARAM2, param2)
    }
   }
 }
 /**
  * Builds a new UnderRevisionFragment on each call and retains its instance across configuration
  * changes.
  */
 fun showUnderRevisionScreen() {

  val fragment: Fragment =
   UnderRevisionFragment()
  fragment.retainInstance = true

  // replace swaps out whatever sits in the container, including this fragment. Its EventBus
  // subscription then ends in onDestroy. Allowing state loss lets an event that arrives while the
  // activity is stopped still swap the screen.
  requireActivity().supportFragmentManager
   .beginTransaction().setCustomAnimations(
    R.anim.slide_in_left,
    R.anim.slide_out_right,
    R.anim.slide_in_right,
    R.anim.slide_out_left
   ).replace(
   com.symeza.manahilalghad.R.id.container,
    fragment
   ).commitAllowingStateLoss()
 }
 /**
  * Same transaction as showUnderRevisionScreen with RejectAccountFragment; replacing this fragment
  * also ends its EventBus subscription.
  */
 fun showRejectAccountScreen() {

  val fragment: Fragment =
   RejectAccountFragment()
  fragment.retainInstance = true

  requireActivity().supportFragmentManager
   .beginTransaction().setCustomAnimations(
    R.anim.slide_in_left,
    R.anim.slide_out_right,
    R.anim.slide_in_right,
    R.anim.slide_out_left
   ).replace(
   com.symeza.manahilalghad.R.id.container,
    fragment
   ).commitAllowingStateLoss()
 }
}
