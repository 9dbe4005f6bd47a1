/*
 * Fills editable fields from the shared MODLE_CHILD and lets the user pick a new picture. On save
 * it sends a multipart form through UserProfileViewModel. The form mixes edited fields with the
 * child's id, sex and class_id, which are sent unchanged. On success a done dialog shows the
 * server's text, and closing it closes the page.
 */
package com.symeza.eom.ui.user_profile_fragment.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.esafirm.imagepicker.features.ImagePicker
import com.orhanobut.hawk.Hawk
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.page_view.PageFragment
import com.symeza.eom.ui.user_profile_fragment.view_model.UserProfileViewModel
import kotlinx.android.synthetic.main.fragment_user_profile.*
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * The chosen child's data (BaseFragment.MODLE_CHILD, set by BagStudentFragment), editable and
 * saved with a new picture if one is picked. Hosted by MainActivity (drawer item 2); after the
 * save the host goes back to the children page, which loads them again.
 */
class UserProfileFragment : PageFragment(R.layout.fragment_user_profile) {
    private val viewModel: UserProfileViewModel by viewModel()
    /**
     * This is set in onActivityResult and stays null until a picture is picked.
     */
    private var imageFile: File? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no child chosen, the method returns before any observer or click listener is set,
        // so Save and the picture link do nothing.
        val child = MODLE_CHILD ?: return
        etFullName.setText(child.name)
        etPersonalIDStudent.setText(child.student_code)
        etBirthday.setText(child.birthday)
        etYear.setText(child.year)
        tvClassName.text = child.class_name
        // Any value other than "male" shows female. The stored sex is sent back unchanged at save.
        tvGender.setText(if (child.sex == "male") R.string.male else R.string.female)
        initGlide().load(child.images)
            .placeholder(R.drawable.ic_placeholder_user).into(ivUser)

        // modelUserLiveData only signals success. The dialog text is read from
        // liveDataUpdateUserProfile at that moment, and an empty string is used when it is null.
        viewModel.modelUserLiveData.observe(viewLifecycleOwner) {
            showDoneDialog(getString(R.string.personal_data), viewModel.liveDataUpdateUserProfile.value ?: "")
        }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { showSnackBar(it) }
        viewModel.progressLiveData.observe(viewLifecycleOwner) { showProgressDialog(it) }

        // The picker is started from this fragment with request code 0. Its result reaches
        // onActivityResult here through the host.
        tvChangeImage.setOnClickListener { ImagePicker.create(this).single().start(0) }
        btnSave.setOnClickListener {
            hideKeyboardFrom(requireContext(), btnSave)
            // The session is read at click time, so the token stored most recently is used.
            val user = Hawk.get<ModelUser>("USERLOGINRESULT")
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", user.authentication_key)
                .addFormDataPart("parent_id", user.parent_id)
                .addFormDataPart("student_id", child.student_id)
                .addFormDataPart("student_code", etPersonalIDStudent.text.toString())
                .addFormDataPart("name", etFullName.text.toString())
                .addFormDataPart("birthday", etBirthday.text.toString())
                .addFormDataPart("sex", child.sex)
                .addFormDataPart("class_id", child.class_id)
                .addFormDataPart("year", etYear.text.toString())
            // The image part is added only after a picture has been picked; otherwise the form
            // carries the text fields alone.
            imageFile?.let { builder.addFormDataPart("image", it.name, it.asRequestBody()) }
            viewModel.updateUserProfile(builder, requireActivity())
        }
    }

    // The picked picture (MainActivity hands the result on).
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither requestCode nor resultCode is checked: any result carrying a picker image is
        // taken. When none is found, the current picture stays.
        val picked = ImagePicker.getImages(data)?.firstOrNull() ?: return
        imageFile = File(picked.path)
        // This only previews the file; it is uploaded with the form on the next save.
        initGlide().load(imageFile).into(ivUser)
    }
}
