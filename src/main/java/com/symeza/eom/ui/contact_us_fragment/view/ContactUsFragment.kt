/*
 * Fills the contact fields from the copy cached in Hawk and sends a four-field message through
 * ContactUsViewModel. Observers turn the reply into a done dialog, errors into snackbars and
 * loading into a progress dialog.
 */
package com.symeza.eom.ui.contact_us_fragment.view

import android.os.Bundle
import android.view.View
import com.orhanobut.hawk.Hawk
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelContactInfo
import com.symeza.eom.ui.contact_us_fragment.view_model.ContactUsViewModel
import com.symeza.eom.ui.page_view.PageFragment
import kotlinx.android.synthetic.main.fragment_contact_us.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The school's contact details (cached in Hawk "CONTACT_US" by the splash) and a message form.
 */
class ContactUsFragment : PageFragment(R.layout.fragment_contact_us, R.string.contact_us) {
    private val viewModel: ContactUsViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With nothing stored under the key, the default null skips the block, and the three
        // fields keep whatever the layout gives them.
        Hawk.get<ModelContactInfo?>("CONTACT_US", null)?.let {
            tvEmail.text = it.email
            tvMobile.text = it.jawwal
            tvPhone.text = it.phone
        }
        // The server's answer, shown once the message is sent; closing it closes the page.
        viewModel.liveDataContactUs.observe(viewLifecycleOwner) { showDoneDialog(getString(R.string.contact_us), it) }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { showSnackBar(it) }
        viewModel.progressLiveData.observe(viewLifecycleOwner) { showProgressDialog(it) }
        // Nothing is checked on the device: all four fields are sent as typed, empty ones
        // included, and any rejection comes back through messageLiveData.
        btnSend.setOnClickListener {
            hideKeyboardFrom(requireContext(), btnSend)
            viewModel.sendMessageContactUs(
                requireActivity(), mapOf(
                    "name" to etName.text.toString(),
                    "email" to etEmail.text.toString(),
                    "phone" to etMobileNumber.text.toString(),
                    "message" to etMessage.text.toString()
                )
            )
        }
    }
}
