/*
 * Shows a home screen of tiles that open PagesActivity pages, the login screen or a bag-student
 * event, plus a row of social media links. On first use it asks SplashViewModel to fetch contact
 * info and social media links. Once either is stored in Hawk under "CONTACT_US" or "SOCIAL_MEDIA",
 * the stored copy is used instead of a new fetch. The link model is held in socialMedia, which is
 * set either from Hawk or from the view model's LiveData, and each time it is set
 * updateSocialMediaViews hides links that have no address. The bag-student and create-account
 * tiles read Hawk account flags at click time, while the entry animations restart on every resume.
 */
package com.symeza.eom.ui.home_fragment.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.EventBus.OpenBagStudent
import com.symeza.eom.data.model.ModelSocialMedia
import com.symeza.eom.ui.login_activity.view.LoginActivity
import com.symeza.eom.ui.page_view.PagesActivity
import com.symeza.eom.ui.splash_activity.view_model.SplashViewModel

import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment() {

    /**
     * Scoped to this fragment by Koin's viewModel delegate; it runs the contact and social-media
     * fetches and exposes liveDataSocialMedia.
     */
    private val viewModel: SplashViewModel by viewModel()
    /**
     * Null until it is loaded from Hawk or delivered by the LiveData; openSocialMedia does nothing
     * while it is null, and updateSocialMediaViews must only run after it is set.
     */
    private var socialMedia: ModelSocialMedia? = null

    companion object {
        /**
         * Takes no arguments, so all state comes from Hawk and the view model.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The view already exists here, so the requireView lookups in the helpers below find the
        // inflated layout.
        super.onActivityCreated(savedInstanceState)

        //Call API only first time. Then take data from HAWK
        if (Hawk.get<Any?>("CONTACT_US", null) == null) {
            // Only a stored value of null starts a fetch; any stored object, whatever its type,
            // counts as cached.
            viewModel.getContactInfo(requireActivity())
        }

        //Call API only first time. Then take data from HAWK
        if (Hawk.get<ModelSocialMedia?>("SOCIAL_MEDIA", null) == null) {
            // In this branch the views are not touched here; the observer registered by
            // observeSocialMedia fills them when the result arrives.
            viewModel.getSocialMedia(requireActivity())
        } else {
            // With a cached copy the icons are updated at once, and the observer registered below
            // still applies any value the view model emits later.
            socialMedia = Hawk.get("SOCIAL_MEDIA")
            updateSocialMediaViews()
        }

        // LiveData hands a value it already holds to a new observer once the owner is started, so
        // registering after the fetch call does not lose a fast result.
        observeSocialMedia()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a launched page replays the entry animations.
        startSlideAnimations()
    }
    
    private fun setupClickListeners() {
        // Set text for tvAddNewAccount based on login status
        val isLogged = Hawk.get<Boolean>("ISLOGGED", false)
        // The label changes only for logged-in users; otherwise the layout's own text stays. The
        // flag is read once per view, so logging in while this view lives does not change it.
        if (isLogged) {
            requireView().findViewById<TextView>(R.id.tvAddNewAccount).text = getString(R.string.add_new_child)
        }
        
        // About section
        requireView().findViewById<LinearLayout>(R.id.cvAbout).setOnClickListener { 
            // Each page tile opens PagesActivity with a "key-fragment-type" extra naming the page
            // to show, using the same slide transition.
            val intent = Intent(activity, PagesActivity::class.java)
            intent.putExtra("key-fragment-type", "KEY_FRAGMENT_ABOUT")
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        
        // Activity section
        requireView().findViewById<LinearLayout>(R.id.cvActivity).setOnClickListener { 
            val intent = Intent(activity, PagesActivity::class.java)
            intent.putExtra("key-fragment-type", "KEY_FRAGMENT_ACTIVITY")
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        
        // Gallery section
        requireView().findViewById<LinearLayout>(R.id.cvGallery).setOnClickListener { 
            val intent = Intent(activity, PagesActivity::class.java)
            intent.putExtra("key-fragment-type", "KEY_FRAGMENT_GALLERY")
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        
        // Contact Us section
        requireView().findViewById<LinearLayout>(R.id.cvContactUs).setOnClickListener { 
            val intent = Intent(activity, PagesActivity::class.java)
            intent.putExtra("key-fragment-type", "KEY_FRAGMENT_CONTACT_US")
            requireActivity().startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        
        // Bag Student section
        requireView().findViewById<LinearLayout>(R.id.cvBagStudent).setOnClickListener { 
            // Checks run in a fixed order and the first match wins: not logged in opens
            // LoginActivity, then the reject flag, EMAIL_VERIFY true, and under revision each open
            // their own page, otherwise OpenBagStudent("1") is posted on the default EventBus.
            // Example: logged in with IS_REJECT_ACCOUNT and IS_UNDERREVISION both true opens only
            // the reject page. Missing flags read as false.
            val isLog = Hawk.get<Boolean>("ISLOGGED", false)
            if (isLog) {
                val isRejectAccount = Hawk.get<Boolean>("IS_REJECT_ACCOUNT", false)
                if (isRejectAccount) {
                    openRejectAccount()
                } else {
                    val emailIsVerify = Hawk.get<Boolean>("EMAIL_VERIFY", false)
                    if (emailIsVerify) {
                        openEmailVerification()
                    } else {
                        val userUnderRevision = Hawk.get<Boolean>("IS_UNDERREVISION", false)
                        if (userUnderRevision) {
                            openUnderRevision()
                        } else {
                            EventBus.getDefault().post(OpenBagStudent("1"))
                        }
                    }
                }
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                requireActivity().startActivity(intent)
                requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
        
        // Create New Account section
        requireView().findViewById<LinearLayout>(R.id.cvCreateNewAccount).setOnClickListener { 
            // Same three status checks in the same order as the bag-student tile but with no login
            // check, so a logged-out user with no flags set goes straight to the register page.
            val isRejectAccount = Hawk.get<Boolean>("IS_REJECT_ACCOUNT", false)
            if (isRejectAccount) {
                openRejectAccount()
            } else {
                val emailIsVerify = Hawk.get<Boolean>("EMAIL_VERIFY", false)
                if (emailIsVerify) {
                    openEmailVerification()
                } else {
                    val userUnderRevision = Hawk.get<Boolean>("IS_UNDERREVISION", false)
                    if (userUnderRevision) {
                        openUnderRevision()
                    } else {
                        val intent = Intent(activity, PagesActivity::class.java)
                        intent.putExtra("key-fragment-type", "KEY_FRAGMENT_REGISTER")
                        requireActivity().startActivity(intent)
                        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    }
                }
            }
        }
        
        // Social Media section
        requireView().findViewById<TextView>(R.id.tvYoutube).setOnClickListener { 
            // Indices map to model fields in openSocialMedia: 1 instagram, 2 facebook, 3 twitter,
            // 4 youtube, 5 google, 6 linkedin.
            openSocialMedia(4)
        }
        
        requireView().findViewById<TextView>(R.id.tvLinkedin).setOnClickListener { 
            openSocialMedia(6)
        }
        
        requireView().findViewById<TextView>(R.id.tvInstagram).setOnClickListener { 
            openSocialMedia(1)
        }
        
        requireView().findViewById<TextView>(R.id.tvFacebook).setOnClickListener { 
            openSocialMedia(2)
        }
        
        requireView().findViewById<TextView>(R.id.tvTwitter).setOnClickListener { 
            openSocialMedia(3)
        }
        
        requireView().findViewById<TextView>(R.id.tvWhatsapp).setOnClickListener { 
            // Index 5 reads the model's google field, so this icon follows that field.
            openSocialMedia(5)
        }
    }
    
    /**
     * Loads fresh Animation instances on each call; tiles are paired by direction, for example
     * About and Activity both slide top to bottom.
     */
    private fun startSlideAnimations() {
        // Apply slide animations to different sections
        requireView().findViewById<LinearLayout>(R.id.cvActivity).startAnimation(
            AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_toptobottom)
        )
        
        requireView().findViewById<LinearLayout>(R.id.cvContactUs).startAnimation(
            AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_right_to_left)
        )
        
        requireView().findViewById<LinearLayout>(R.id.cvBagStudent).startAnimation(
            AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_right_to_left)
        )
        
        requireView().findViewById<LinearLayout>(R.id.cvAbout).startAnimation(
            AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_toptobottom)
        )
        
        requireView().findViewById<LinearLayout>(R.id.cvGallery).startAnimation(
            AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_left_to_right)
        )
        
        requireView().findViewById<LinearLayout>(R.id.cvCreateNewAccount).startAnimation(
            AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_left_to_right)
        )
        
        requireView().findViewById<LinearLayout>(R.id.cvSocialMedia).startAnimation(
            AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_bottomtotop)
        )
    }

    private fun observeSocialMedia() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // registered again for a new view.
        viewModel.liveDataSocialMedia.observe(viewLifecycleOwner, Observer {
            socialMedia = it
            updateSocialMediaViews()
        })
    }
    
    /**
     * Only hides: a link that is null or "" sets its icon to GONE, and nothing here makes an icon
     * visible again, so a later value with that link filled in leaves the icon hidden. Hidden
     * icons cannot be clicked, so once this has run, clicks never reach openSocialMedia for an
     * empty field.
     */
    private fun updateSocialMediaViews() {
        if (socialMedia!!.youtube == null || socialMedia!!.youtube == "")
            requireView().findViewById<TextView>(R.id.tvYoutube).visibility = View.GONE
        if (socialMedia!!.linkedin == null || socialMedia!!.linkedin == "")
            requireView().findViewById<TextView>(R.id.tvLinkedin).visibility = View.GONE
        if (socialMedia!!.instagram == null || socialMedia!!.instagram == "")
            requireView().findViewById<TextView>(R.id.tvInstagram).visibility = View.GONE
        if (socialMedia!!.facebook == null || socialMedia!!.facebook == "")
            requireView().findViewById<TextView>(R.id.tvFacebook).visibility = View.GONE
        if (socialMedia!!.google == null || socialMedia!!.google == "")
            // Visibility of the WhatsApp icon follows the google field, matching index 5 in
            // openSocialMedia.
            requireView().findViewById<TextView>(R.id.tvWhatsapp).visibility = View.GONE
        if (socialMedia!!.twitter == null || socialMedia!!.twitter == "")
            requireView().findViewById<TextView>(R.id.tvTwitter).visibility = View.GONE
    }
    
    private fun openSocialMedia(index: Int) {
        var socialMediaUrl = ""
        // With no model loaded yet, the click is ignored.
        socialMedia?.let {
            when (index) {
                1 -> socialMediaUrl = it.instagram!!
                2 -> socialMediaUrl = it.facebook!!
                3 -> socialMediaUrl = it.twitter!!
                4 -> socialMediaUrl = it.youtube!!
                5 -> socialMediaUrl = it.google!!
                6 -> socialMediaUrl = it.linkedin!!
            }
            
            // An index outside 1..6 leaves the URL empty, so nothing is launched.
            if (socialMediaUrl.isNotEmpty()) {
                // Every space is removed before parsing; for example " x y " becomes "xy".
                val url = socialMediaUrl.replace(" ", "")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // ACTION_VIEW with only a data URI lets the system choose the app that opens the
                // link.
                startActivity(intent)
            }
        }
    }
    
    /**
     * Shared by both account tiles, like openRejectAccount and openUnderRevision below; each
     * differs only in the page key it passes.
     */
    private fun openEmailVerification() {
        val intent = Intent(activity, PagesActivity::class.java)
        intent.putExtra("key-fragment-type", "KEY_FRAGMENT_EMAIL_VERIFY")
        requireActivity().startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
    
    private fun openRejectAccount() {
        val intent = Intent(activity, PagesActivity::class.java)
        intent.putExtra("key-fragment-type", "KEY_FRAGMENT_REJECT_ACCOUNT")
        requireActivity().startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
    
    private fun openUnderRevision() {
        val intent = Intent(activity, PagesActivity::class.java)
        intent.putExtra("key-fragment-type", "KEY_FRAGMENT_UNDER_REVISION")
        requireActivity().startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
