/*
 * Shows the guardian's stored profile in an editable form and sends changes as a multipart form
 * upload. onActivityCreated fills the fields from the ModelUser kept with Hawk and subscribes to
 * LoginViewModel's result, message and progress live data. Only after that does it wire the
 * buttons, so userModel is set before any submit reads it. A picked picture comes back through
 * onActivityResult and is held for the next submit. submitForm validates the fields, rebuilds the
 * multipart builder from scratch and hands it to updateParentProfile; on success a dialog appears
 * whose close notifies the host activity.
 */
package com.symeza.eom.ui.guardian_fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.EventBus.UpdateParentInformation
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.listeners.OnDialogAction
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.login_activity.view_model.LoginViewModel
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.guardian_fragment.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.File

class GuardianFragment : BaseFragment() {

    companion object {
        fun newInstance() = GuardianFragment()
    }

    /**
     * Set in onAttach and cleared in onDetach, so notifyFragmentInteraction does nothing while the
     * fragment is detached.
     */
    private var listener: OnFragmentInteractionListener? = null
    private val loginViewModel by viewModel<LoginViewModel>()
    lateinit var userModel: ModelUser
    /**
     * Shared by addFormField, addFilePart and getMultipartBuilder; null means the next call starts
     * a new form.
     */
    private var multipartBuilder: MultipartBody.Builder? = null

    /**
     * Holds the last picture picked; while it stays null the form is sent without an image part.
     */
    private var imageFile: File?= null

    fun addFormField(name: String, value: String) {
        getMultipartBuilder().addFormDataPart(name, value)
    }

    /**
     * The type string is parsed into a media type, and a string that cannot be parsed gives a null
     * media type rather than an exception.
     */
    fun addFilePart(name: String, filename: String, type: String, file: File) {
        getMultipartBuilder().addFormDataPart(name, filename, RequestBody.create(type.toMediaTypeOrNull(), file))
    }

    /**
     * Built lazily and reset to null at the start of each submit, so every submit sends a fresh
     * form.
     */
    fun getMultipartBuilder(): MultipartBody.Builder {
        if (multipartBuilder == null) {
            multipartBuilder = MultipartBody.Builder()
            multipartBuilder!!.setType(MultipartBody.FORM)
        }
        return multipartBuilder!!
    }

    fun notifyFragmentInteraction() {
        listener?.onFragmentInteraction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.guardian_fragment, container, false)
    }

    /**
     * loadUserData assigns userModel and registers observers before setupClickListeners lets the
     * save button call submitForm, which reads userModel.authentication_key.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        checkAndroidVersion()
        loadUserData()
        setupClickListeners()
    }

    /**
     * Only the first returned image is used; when the picker returns nothing, imageFile and the
     * shown picture keep their previous values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val images = ImagePicker.getImages(data)
        if (images != null && images.isNotEmpty()) {
            val imagePath = images[0].path
            imageFile = File(imagePath)
            // The local file is shown at once as a preview, but it is uploaded only when the form
            // is submitted.
            initGlide().load(imageFile).into(ivUser)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A host that does not implement OnFragmentInteractionListener fails here at attach time, not
     * later when the success dialog closes.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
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


    /**
     * Builds a full-width dialog anchored to the bottom of the screen; each option starts the
     * picker with request code 0 in single-select mode and then dismisses the dialog.
     */
    fun showImagePickerDialog(){
        val bottomSheetView = layoutInflater.inflate(R.layout.upload_picture_bottom_sheet, null)

        val selectImageView = bottomSheetView.findViewById<TextView>(R.id.tvSelectImage)
        val captureImageView = bottomSheetView.findViewById<TextView>(R.id.tvCaptureImage)

        val dialog = Dialog(requireContext(), R.style.MaterialDialogSheet)
        dialog.setContentView(bottomSheetView)
        dialog.setCancelable(true)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()

        selectImageView.setOnClickListener {
            ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true)
                .toolbarFolderTitle("اختر صورة")
                .toolbarImageTitle("اختر صورة")
                .toolbarDoneButtonText("تم")
                .toolbarArrowColor(-1)
                .single()
                .limit(1)
                .showCamera(true)
                .start(0)
            dialog.dismiss()
        }
        // The capture option is hidden, so only the select option can be tapped; both use the same
        // picker setup, which already offers a camera tile through showCamera(true).
        captureImageView.visibility = View.GONE
        captureImageView.setOnClickListener {
            ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true)
                .toolbarFolderTitle("اختر صورة")
                .toolbarImageTitle("اختر صورة")
                .toolbarDoneButtonText("تم")
                .toolbarArrowColor(-1)
                .single()
                .limit(1)
                .showCamera(true)
                .start(0)
            dialog.dismiss()
        }
    }

    fun setupClickListeners(){
        btnSave.setOnClickListener {
            submitForm()
        }

        tvChangeImage.setOnClickListener {
            showImagePickerDialog()
        }
    }

    fun loadUserData(){
        // Fills the form from the ModelUser stored under this key; userModel must be assigned here
        // before any submit uses it.
        userModel = Hawk.get("USERLOGINRESULT")
        etFullName.setText(userModel.name)
        tvPersonalId.text = userModel.id_no
        etMobileNumber.setText(userModel.phone)
        etAnotherMobileNumber.setText(userModel.another_phone)
        etEmail.setText(userModel.email)
        etYouChild.setText(userModel.relative_relation)
        etAddress.setText(userModel.address)

        initGlide().load(userModel.image).into(ivUser)

        // Observers are tied to viewLifecycleOwner, so they stop delivering once the fragment's
        // view is destroyed.
        loginViewModel.modelUserLiveData.observe(viewLifecycleOwner, Observer {
            // Any emitted value, whatever its content, is treated as a successful update; the
            // dialog's close action notifies the host and then dismisses.
            showActionDialog(
                requireActivity(),
                "تحديث بيانات ولي الأمر",
                "تم تحديث بيانات ولي الأمر بنجاح، شكرا لك",
                getString(R.string.fa_check_circle),
                requireActivity().resources.getColor(R.color.green),
                object : OnDialogAction {
                    override fun onClose(dialog: Dialog) {
                        notifyFragmentInteraction()
                        dialog.dismiss()
                    }
                })

            // Tells other subscribers that the parent data changed; the event carries an empty
            // string.
            EventBus.getDefault().post(UpdateParentInformation(""))
        })

        loginViewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })

        // true swaps the save button for the progress bar with fade animations, so the form cannot
        // be resubmitted while a request runs; false swaps them back.
        loginViewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            if (it){
                btnSave.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.fragment_fade_exit))
                btnSave.visibility = View.GONE
                progressBarSend.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.fragment_fade_enter))
                progressBarSend.visibility = View.VISIBLE
            }else{
                btnSave.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.fragment_fade_enter))
                btnSave.visibility = View.VISIBLE
                progressBarSend.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.fragment_fade_exit))
                progressBarSend.visibility = View.GONE
            }
        })
    }
    /**
     * Fields are trimmed before checking, so input made only of spaces counts as empty.
     */
    fun submitForm(){
        val name = etFullName.text.toString().trim()
        val relation = etYouChild.text.toString().trim()
        val phone = etMobileNumber.text.toString().trim()
        val anotherPhone = etAnotherMobileNumber.text.toString().trim()
        val password = etPassword.text.toString().trim()
        val confirmPassword = etConfirmPassword.text.toString().trim()
        val address = etAddress.text.toString().trim()
        val email = etEmail.text.toString().trim()

        hideKeyboardFrom(requireContext(), btnSave)

        // Checks stop at the first failing rule, so one submit marks at most one rule's fields.
        // For example, with name filled and relation blank, only etYouChild gets an error, and
        // phone, email and address are not checked yet.
        when {
            name.isEmpty() -> {
                etFullName.error = getString(R.string.enter_data)
            }
            relation.isEmpty() -> {
                etYouChild.error = getString(R.string.enter_data)
            }
            phone.isEmpty() -> {
                etMobileNumber.error = getString(R.string.enter_data)
            }
            email.isEmpty() -> {
                etEmail.error = getString(R.string.enter_data)
            }
            // The password is optional. Left blank, it passes and is still sent as an empty field;
            // filled, it must equal the confirmation, and both fields are marked on a mismatch.
            password.isNotEmpty() && confirmPassword != password -> {
                etPassword.error = getString(R.string.enter_data)
                etConfirmPassword.error = getString(R.string.enter_data)
            }
            address.isEmpty() -> {
                etAddress.error = getString(R.string.enter_data)
            }
            else -> {
                // Without this reset, a second submit after a failed request would append every
                // field again, sending two name parts, two phone parts and so on.
                multipartBuilder = null
                addFormField("token", userModel.authentication_key)
                addFormField("parent_id", userModel.parent_id)
                addFormField("name", name)
                addFormField("phone",phone)
                addFormField("jawwal",anotherPhone)
                addFormField("password",password)
                addFormField("relative_relation",relation)
                addFormField("address",address)
                addFormField("email", email)

                // The picked file is always labelled image/jpeg, whatever its actual format.
                if (imageFile != null){
                    addFilePart("image", imageFile!!.name, "image/jpeg", imageFile!!)
                }

                // The builder is passed unbuilt; the outcome comes back through the three live
                // data observed in loadUserData.
                loginViewModel.updateParentProfile(getMultipartBuilder(), requireActivity())
            }
        }
    }



}
