/*
 * Collects a student's details, up to four attached documents and, for a user who is not logged
 * in, the parent's details, then sends them as one multipart form through RegisterViewModel.
 * Spinner and date-picker callbacks write the chosen gender, school year, class id and birthday
 * into fields. The image and file pickers put their result into one of four slots, and
 * selectFileCode picks that slot before the picker opens. On the register tap the stored ISLOGGED
 * flag picks submitChild or submitNewUser; each validates in order, rebuilds the multipart builder
 * from scratch and hands it to the view model. LiveData observers show progress and messages, and
 * a success dialog whose close routes by flags kept in Hawk.
 */
package com.symeza.eom.ui.register_fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelClasses
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.listeners.OnDialogAction
import com.symeza.eom.listeners.OnFragmentInteractionListener
import com.symeza.eom.ui.register_fragment.view_model.RegisterViewModel
import com.symeza.eom.ui.under_revision_fragment.EmailVerifivicationFragment
import com.symeza.eom.ui.under_revision_fragment.RejectAccountFragment
import com.symeza.eom.ui.under_revision_fragment.UnderRevisionFragment
import com.symeza.eom.utils.FileOpen
import com.google.firebase.iid.FirebaseInstanceId
import com.orhanobut.hawk.Hawk
import com.tsongkha.spinnerdatepicker.DatePicker

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The fragment is its own date-set callback, so the birthday picker built in setupClickListeners
 * reports straight to onDateSet.
 */
class RegisterFragment : BaseFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Slot for the next picked file: 0 family id card, 1 passport, 2 vaccination certificate, 3
     * previous year certification. Each select label sets it just before the upload sheet opens,
     * and storeSelectedFile reads it when the result comes back.
     */
    private var selectFileCode: Int = 0

    /**
     * The four document slots; null means nothing is attached, and a null slot is left out of the
     * submitted form.
     */
    private var fileFamilyIdCard: File? = null
    private var filePassport: File? = null
    private var fileVaccinationCertificate: File? = null
    private var filePreviousYearCertification: File? = null

    /**
     * Kept so the dialog built in openFilePicker can be reached from its own selection listener
     * and shown after setup.
     */
    private var filePickerDialog: com.github.angads25.filepicker.view.FilePickerDialog? = null
    /**
     * Built lazily by getMultipartBuilder; both submit paths set it back to null first, so parts
     * from an earlier attempt do not carry into the next request.
     */
    private var multipartBuilder: MultipartBody.Builder? = null

    /**
     * Host activity, set in onAttach and cleared in onDetach; used to leave this screen.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Copy of the ISLOGGED flag read in setupViews; the register button reads Hawk again at tap
     * time instead of using this field.
     */
    private var isLogged = false

    /**
     * Stored login result loaded in submitChild; its authentication key and parent id become the
     * token and parent_id parts.
     */
    private var userModel: ModelUser? = null

    /**
     * Last image returned by the picker, handed on to storeSelectedFile.
     */
    private var imageFile: File? = null
    /**
     * Display labels behind the gender and school year spinners, without the placeholder that each
     * setup method puts at index 0.
     */
    var listGender: ArrayList<String> = ArrayList()
    var listSchoolYears: ArrayList<String> = ArrayList()
    /**
     * Replaced on each classes emission; onClassSelected looks up names here to find the matching
     * class_id.
     */
    var listOfClasses: List<ModelClasses> = ArrayList()
    /**
     * Form values filled by the spinners and date picker. An empty value or the select placeholder
     * counts as not chosen in both submit paths. gender holds "male" or "female" rather than the
     * shown label, classId holds the server id and birthday holds "year-month-day".
     */
    private var gender = ""
    private var schoolYear = ""
    private var classId = ""
    private var birthday = ""

    /**
     * Extension of the last picked image, dot included. The four slot extensions hold whatever
     * storeSelectedFile received: dotted from the image picker, undotted from the file picker.
     */
    var extension = ""
    var extensionFamilyIdCard = ""
    var extensionPassport = ""
    var extensionVaccinationCertificate = ""
    var extensionPreviousYearCertification = ""

    // ViewModel
    private val viewModel: RegisterViewModel by viewModel()

    /**
     * Only inflates the layout; views are looked up later, in onActivityCreated, once requireView
     * can return them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Setting the status bar colour needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window
                .statusBarColor = requireActivity().resources.getColor(R.color.colorPrimaryCreateAccount)
            // Assigning the property replaces any earlier UI visibility flags on the decor view
            // with LAYOUT_STABLE alone.
            requireActivity().window.decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.register_fragment, container, false)
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and are
     * registered again if the view is recreated. The setup calls at the end need the inflated
     * view, which exists by this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observer
        viewModel.modelUserLiveData.observe(viewLifecycleOwner, Observer {
            // Any emission of the user model is treated as success; the value itself is not read,
            // it only triggers the dialog.
            showActionDialog(
                requireActivity(),
                "تم التسجيل بنجاح",
                "شكراً لتسجيل أبنكم في المدرسة سنتواصل معكم قريباً لإكمال الإجراءات اللازمة",
                getString(R.string.fa_check_circle), requireActivity().resources.getColor(R.color.green),
                object : OnDialogAction {
                    // Flags are checked in a fixed order: a rejected account wins over email
                    // verification, which wins over review. With none of them set, the host is
                    // told to move on.
                    override fun onClose(dialog: Dialog) {
                        dialog.dismiss()
                        if (Hawk.get("IS_REJECT_ACCOUNT", false)) {
                            navigateToRejectAccount()
                        } else if (Hawk.get("EMAIL_VERIFY", false)) {
                            navigateToEmailVerification()
                        } else if (Hawk.get("IS_UNDERREVISION", false)) {
                            navigateToUnderRevision()
                        } else {
                            notifyFragmentInteraction()
                        }
                    }

                })
        })

        // Requested before the observer is attached; LiveData still delivers a value that was set
        // earlier once the observer becomes active.
        viewModel.getAllClasses(requireActivity())
        // Each new list rebuilds the classes spinner and moves it back to the placeholder, so a
        // class chosen before must be picked again.
        viewModel.liveDataModelClasses.observe(viewLifecycleOwner, Observer {
            listOfClasses = it
            setupClassesSpinner(listOfClasses)
        })

        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })

        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            showProgressDialog(it)
        })

        // The token fetch is asynchronous and only writes to Hawk; submitNewUser reads the stored
        // value later.
        fetchFcmToken()
        checkAndroidVersion()
        // setupViews fills the gender and school year spinners at once; the class spinner fills
        // only when the classes observer fires.
        setupViews()
        setupClickListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener; otherwise attaching fails at once with a
        // RuntimeException that names the context.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement OnFragmentInteractionListener"
            )
        }
    }

    /**
     * Neither requestCode nor resultCode is checked, so any result that carries picked images is
     * stored as a pick for the current selectFileCode slot. Only the first image is used, and a
     * result without images stores nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val images = ImagePicker.getImages(data)
        if (images != null) {
            if (images.isNotEmpty()) {
                // The extension is everything from the last "." in the path, dot included; for
                // example "/sdcard/pic.jpg" gives ".jpg".
                extension = images[0]
                    .path
                    .substring(
                        images[0]
                            .path
                            .lastIndexOf(".")
                    )

                imageFile = File(images[0].path)

                storeSelectedFile(extension, imageFile!!)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stores monthOfYear plus one with no zero padding and shows the same text on the label. For
     * example year 2014, monthOfYear 9 and day 5 give "2014-10-5".
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        birthday = "$year-${monthOfYear + 1}-$dayOfMonth"
        requireView().findViewById<TextView>(R.id.tvBirthday).text = birthday
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Used when a parent is logged in; it sends only the student's data plus the stored key and
     * parent id. The when stops at the first failed check, so one tap reports a single problem.
     * For example, an empty name puts an error on the name field and nothing after it is checked.
     */
    private fun submitChild() {
        hideKeyboardFrom(requireContext(), requireView().findViewById(R.id.btnRegister))

        // Precondition: a login result must be stored under USERLOGINRESULT, because the else
        // branch dereferences it with !!.
        userModel = Hawk.get("USERLOGINRESULT", null)

        val fullName = requireView().findViewById<EditText>(R.id.etFullNameStudent).text.toString().trim()
        val personalId = requireView().findViewById<EditText>(R.id.etPersonalIDStudent).text.toString().trim()

        when {
            fullName.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etFullNameStudent).error = getString(R.string.enter_data)
            }
            personalId.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etPersonalIDStudent).error = getString(R.string.enter_data)
            }
            // The spinner fields hold the placeholder when nothing is chosen, so both the empty
            // case and the placeholder fail. For classId the placeholder becomes an empty string
            // in onClassSelected.
            schoolYear.isEmpty() || schoolYear == getString(R.string.select) -> {
                showSnackBar("اختر العام الدراسي")
            }
            classId.isEmpty() || classId == getString(R.string.select) -> {
                showSnackBar("اختر الصف")
            }
            // birthday stays empty until onDateSet runs, so an unpicked date is caught by the
            // empty check.
            birthday.isEmpty() || birthday == getString(R.string.select) -> {
                showSnackBar("اختر تاريخ الميلاد")
            }
            gender.isEmpty() || gender == getString(R.string.select) -> {
                showSnackBar("اختر الجنس")
            }

            else -> {
                // Drops any builder from an earlier tap, so the first addFormPart below starts a
                // fresh form.
                multipartBuilder = null

                addFormPart("token", userModel!!.authentication_key)
                addFormPart("parent_id", userModel!!.parent_id)
                addFormPart("student_code", personalId)
                addFormPart("name", fullName)
                addFormPart("birthday", birthday)
                addFormPart("sex", gender)
                addFormPart("class_id", classId)
                addFormPart("year", schoolYear)


                // Each document is optional, and a missing one simply leaves its part out. The
                // previous year certification is sent under the img_general key.
                if (fileFamilyIdCard != null) {
                    addFilePart("img_ssn", fileFamilyIdCard!!.name, extensionFamilyIdCard, fileFamilyIdCard!!)
                }
                if (filePassport != null) {
                    addFilePart("img_passport", filePassport!!.name, extensionPassport, filePassport!!)
                }
                if (fileVaccinationCertificate != null) {
                    addFilePart("img_vaccination_certificate", fileVaccinationCertificate!!.name, extensionVaccinationCertificate, fileVaccinationCertificate!!)
                }
                if (filePreviousYearCertification != null) {
                    addFilePart("img_general", filePreviousYearCertification!!.name, extensionPreviousYearCertification, filePreviousYearCertification!!)
                }

                // The builder cannot be null here, because the addFormPart calls above created it.
                viewModel.addNewChild(multipartBuilder!!, requireActivity())
            }
        }
    }

    /**
     * All three navigate methods replace the host container with the next screen and set
     * retainInstance on the new fragment. The transaction is not added to the back stack. The four
     * animations are, in order, enter, exit, pop enter and pop exit.
     */
    private fun navigateToEmailVerification() {
        val f = EmailVerifivicationFragment().apply {
            retainInstance = true
        }
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            .replace(
                com.symeza.manahilalghad.R.id.container,
                f
            )
            .commit()
    }

    private fun navigateToRejectAccount() {
        val f = RejectAccountFragment().apply {
            retainInstance = true
        }
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            .replace(
                com.symeza.manahilalghad.R.id.container,
                f
            )
            .commit()
    }

    private fun navigateToUnderRevision() {
        val f = UnderRevisionFragment().apply {
            retainInstance = true
        }
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            .replace(
                com.symeza.manahilalghad.R.id.container,
                f
            )
            .commit()
    }

    /**
     * FirebaseApp is initialised before FirebaseInstanceId is used. The token is written to Hawk
     * under FCM_TOKEN only on success. Because the listener is bound to the activity, the Task API
     * drops it when the activity stops.
     */
    private fun fetchFcmToken() {
        com.google.firebase.FirebaseApp.initializeApp(requireContext())
        FirebaseInstanceId.getInstance()
            .instanceId
            .addOnSuccessListener(
                requireActivity()
            ) { instanceIdResult ->
                Hawk.put("FCM_TOKEN", instanceIdResult.token)
            }
    }

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    private fun notifyFragmentInteraction() {
        listener?.onFragmentInteraction()
    }

    /**
     * Used when nobody is logged in. Student checks come first, then parent checks, in the order
     * written, stopping at the first failure. The second mobile and home phone fields are not
     * checked and are sent even when blank. is_brothers is always sent as "0".
     */
    private fun submitNewUser() {
        hideKeyboardFrom(requireContext(), requireView().findViewById(R.id.btnRegister))


        // Validate
        val fullName = requireView().findViewById<EditText>(R.id.etFullNameStudent).text.toString().trim()
        val personalId = requireView().findViewById<EditText>(R.id.etPersonalIDStudent).text.toString().trim()


        val parentName = requireView().findViewById<EditText>(R.id.etFullNameParent).text.toString().trim()
        val parentId = requireView().findViewById<EditText>(R.id.etPersonalIDParent).text.toString().trim()
        val childRelation = requireView().findViewById<EditText>(R.id.etYouChild).text.toString().trim()
        val mobile = requireView().findViewById<EditText>(R.id.etMobileNumber).text.toString().trim()
        val anotherMobile = requireView().findViewById<EditText>(R.id.etAnotherMobileNumber).text.toString().trim()
        val phoneHome = requireView().findViewById<EditText>(R.id.etPhoneHome).text.toString().trim()
        val email = requireView().findViewById<EditText>(R.id.etEmail).text.toString().trim()
        val address = requireView().findViewById<EditText>(R.id.etAddress).text.toString().trim()


        when {
            fullName.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etFullNameStudent).error = getString(R.string.enter_data)
            }
            personalId.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etPersonalIDStudent).error = getString(R.string.enter_data)
            }
            schoolYear.isEmpty() || schoolYear == getString(R.string.select) -> {
                showSnackBar("اختر العام الدراسي")
            }
            classId.isEmpty() || classId == getString(R.string.select) -> {
                showSnackBar("اختر الصف")
            }
            birthday.isEmpty() || birthday == getString(R.string.select) -> {
                showSnackBar("اختر تاريخ الميلاد")
            }
            gender.isEmpty() || gender == getString(R.string.select) -> {
                showSnackBar("اختر الجنس")
            }


            // Reached only after every student field has passed, so a parent field error never
            // shows while a student field is still missing.
            parentName.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etFullNameParent).error = getString(R.string.enter_data)
            }
            parentId.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etPersonalIDParent).error = getString(R.string.enter_data)
            }
            childRelation.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etYouChild).error = getString(R.string.enter_data)
            }
            mobile.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etMobileNumber).error = getString(R.string.enter_data)
            }
            email.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etEmail).error = getString(R.string.enter_data)
            }
            address.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.etAddress).error = getString(R.string.enter_data)
            }


            else -> {
                multipartBuilder = null

                addFormPart("student_code", personalId)
                addFormPart("name", fullName)
                addFormPart("is_brothers", "0")
                addFormPart("id_no", parentId)
                addFormPart("name_father", parentName)
                addFormPart("email_father", email)
                addFormPart("relative_relation", childRelation)
                addFormPart("phone_father", mobile)
                addFormPart("jawwal", anotherMobile)
                addFormPart("birthday", birthday)
                addFormPart("sex", gender)
                addFormPart("address", address)
                addFormPart("phone", phoneHome)
                addFormPart("class_id", classId)
                addFormPart("year", schoolYear)
                // Falls back to an empty string if the asynchronous token fetch has not stored a
                // token yet.
                addFormPart("fcm_token", Hawk.get("FCM_TOKEN", ""))


                if (fileFamilyIdCard != null) {
                    addFilePart("img_ssn", fileFamilyIdCard!!.name, extensionFamilyIdCard, fileFamilyIdCard!!)
                }
                if (filePassport != null) {
                    addFilePart("img_passport", filePassport!!.name, extensionPassport, filePassport!!)
                }
                if (fileVaccinationCertificate != null) {
                    addFilePart("img_vaccination_certificate", fileVaccinationCertificate!!.name, extensionVaccinationCertificate, fileVaccinationCertificate!!)
                }
                if (filePreviousYearCertification != null) {
                    addFilePart("img_general", filePreviousYearCertification!!.name, extensionPreviousYearCertification, filePreviousYearCertification!!)
                }

                // The argument order is the reverse of addNewChild: activity first, builder
                // second.
                viewModel.registerNewUser(requireActivity(), multipartBuilder!!)
            }
        }

    }

    /**
     * Adds a plain text field to the shared builder, creating the builder on first use.
     */
    private fun addFormPart(name: String, value: String) {
        getMultipartBuilder()!!.addFormDataPart(name, value)
    }

    /**
     * mediaType is whatever extension string was stored for that slot, with or without a dot
     * depending on where the file was picked; the part gets the media type of that extension.
     */
    private fun addFilePart(key: String, fileName: String, mediaType: String, file: File) {
        // If MimeTypeMap has no type for the extension, the safe call passes a null media type to
        // the request body.
        getMultipartBuilder()!!.addFormDataPart(
            key, fileName, RequestBody.create(
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(mediaType.removePrefix("."))?.toMediaTypeOrNull(), file
            )
        )
    }

    /**
     * Creates the builder with the multipart/form-data type on first call. Later calls return the
     * same instance until a submit method sets the field back to null.
     */
    private fun getMultipartBuilder(): MultipartBody.Builder? {
        if (multipartBuilder == null) {
            multipartBuilder = MultipartBody.Builder()
            multipartBuilder?.setType(MultipartBody.FORM)
        }

        return multipartBuilder
    }

    /**
     * Lists only pdf, docx and doc files, with /mnt as the root, the start directory and the
     * fallback directory.
     */
    private fun openFilePicker() {
        val properties = com.github.angads25.filepicker.model.DialogProperties()
        properties.selection_mode = 0
        properties.selection_type = 0
        properties.root = File("/mnt")
        properties.error_dir = File("/mnt")
        properties.offset = File("/mnt")

        val extensions = arrayOf("pdf", "docx", "doc")
        properties.extensions = extensions

        filePickerDialog = com.github.angads25.filepicker.view.FilePickerDialog(requireContext(), properties)
        filePickerDialog!!.setTitle("اختر الملف الخاص بك")

        filePickerDialog!!.setDialogSelectionListener(object : com.github.angads25.filepicker.controller.DialogSelectionListener {
            // Only the first selected path is used. The extension is cut from the last "." and
            // then the dot is dropped, so "notes.pdf" gives "pdf".
            override fun onSelectedFilePaths(files: Array<String>) {
                val file = File(files[0])
                val dottedExtension = files[0].substring(files[0].lastIndexOf("."))

                storeSelectedFile(dottedExtension.substring(1), file)
            }
        })
        filePickerDialog!!.show()
    }

    /**
     * The sheet shows the file option and the capture option and hides the gallery option. Either
     * choice starts its picker and then closes the sheet. The result lands in the slot
     * selectFileCode pointed to when the sheet opened.
     */
    private fun showUploadPictureSheet() {
        val view: View = layoutInflater.inflate(R.layout.upload_picture_bottom_sheet, null)
        val pickImage: TextView = view.findViewById(R.id.tvSelectImage)
        val captureImage: TextView = view.findViewById(R.id.tvCaptureImage)
        val pickFile: TextView = view.findViewById(com.symeza.manahilalghad.R.id.tvSelectFile)

        pickFile.visibility = View.VISIBLE
        pickImage.visibility = View.GONE


        val mBottomSheetDialog = Dialog(requireContext(), R.style.MaterialDialogSheet)
        mBottomSheetDialog.setContentView(view)
        mBottomSheetDialog.setCancelable(true)
        // Full width, content height and pinned to the bottom, so the dialog sits like a bottom
        // sheet.
        mBottomSheetDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT
        )
        mBottomSheetDialog.window!!.setGravity(Gravity.BOTTOM)
        mBottomSheetDialog.show()


        // on select file Listener
        pickFile.setOnClickListener { view1: View? ->
            openFilePicker()
            mBottomSheetDialog.dismiss()
        }

        // on select camera Listener
        captureImage.setOnClickListener { view1: View? ->
            val imagePicker = ImagePicker.create(this@RegisterFragment)
            // single() together with limit(1) means at most one image comes back. Request code 0
            // is not checked in onActivityResult.
            imagePicker.returnMode(ReturnMode.ALL)
            imagePicker.folderMode(true)
            imagePicker.toolbarFolderTitle("اختر صورة")
            imagePicker.toolbarImageTitle("اختر صورة")
            imagePicker.toolbarDoneButtonText("تم")
            imagePicker.toolbarArrowColor(-1)
            imagePicker.single()
            imagePicker.limit(1)
            imagePicker.showCamera(true)
            imagePicker.start(0)
            mBottomSheetDialog.dismiss()
        }
    }

    /**
     * A null selection clears classId and moves the spinner back to the placeholder. A name that
     * matches no class, such as the placeholder, clears it too.
     */
    fun onClassSelected(selected: String?){
        if(selected == null){

            classId = ""

            // The reset is posted with a 200 ms delay and looks the view up again, so it does
            // nothing if the view is gone by then.
            requireView().findViewById<Spinner>(R.id.spinnerSelectClasses).postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectClasses)
                    ?.setSelection(0)
            }, 200)
        }else{
            classId = ""
            // Linear search by display name. The first class with a matching name wins, so
            // duplicate names resolve to the earlier id.
            for (i in 0 until listOfClasses.size){
                if (listOfClasses[i].name == selected){
                    classId = listOfClasses[i].class_id
                    break
                }
            }
        }
    }

    /**
     * Stores the server value rather than the label. The label equal to the male string gives
     * "male", and any other list label gives "female". The placeholder matches nothing in
     * listGender, so gender stays the placeholder. A null selection also falls back to the
     * placeholder and resets the spinner after 200 ms.
     */
    fun onGenderSelected(selected: String?){
        if(selected == null){

            gender = getString(R.string.select)

            requireView().findViewById<Spinner>(R.id.spinnerSelectGender).postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectGender)
                    ?.setSelection(0)
            }, 200)
        }else{
            if(selected == getString(R.string.select)){
                gender = getString(R.string.select)
            }

            for (i in 0 until listGender.size){
                if (listGender[i] == selected){
                    gender = if(listGender[i] == getString(R.string.male)){
                        "male"
                    }else{
                        "female"
                    }
                    break
                }
            }
        }
    }

    /**
     * Follows the same pattern as onGenderSelected, but stores the label itself, for example
     * "2016-2017". A null selection or the placeholder leaves the placeholder in schoolYear.
     */
    fun onSchoolYearSelected(selected: String?){
        if(selected == null){

            schoolYear = getString(R.string.select)

            requireView().findViewById<Spinner>(R.id.spinnerSelectSchoolYear).postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectSchoolYear)
                    ?.setSelection(0)
            }, 200)
        }else{
            if(selected == getString(R.string.select)){
                schoolYear = getString(R.string.select)
            }

            for (i in 0 until listSchoolYears.size){
                if (listSchoolYears[i] == selected){
                    schoolYear = listSchoolYears[i]
                    break
                }
            }
        }
    }

//---------------- set up views -----------------------------------------------------------------------


    /* @Spinner Classes */
    private fun setupClassesSpinner(list: List<ModelClasses>) {
        // Builds the spinner from the class names with the placeholder at index 0, so spinner
        // position n maps to list[n - 1]. Any exception during the build is printed and swallowed,
        // which leaves the spinner as it was.
        try {
            val arrayList = ArrayList<String>()
            arrayList.add(0, getString(R.string.select))
            for (i in list.indices) {
                arrayList.add(list[i].name)
            }
            val adapter: ArrayAdapter<String> = object : ArrayAdapter<String>(requireActivity(), R.layout.item_spinner_style, arrayList) {
                // Centres each dropdown row and greys the placeholder row at position 0.
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val mView: View = super.getDropDownView(position, convertView, parent)
                    val mTextView = mView as TextView
                    mTextView.gravity = Gravity.CENTER

                    if (position == 0) {
                        mTextView.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    }

                    return mView
                }
            }
            adapter.setDropDownViewResource(R.layout.spinner_layout)
            val mySpinner: Spinner = requireView().findViewById(R.id.spinnerSelectClasses)
            mySpinner.setAdapter(adapter)
            // Moves the spinner back to the placeholder after 200 ms. view?. makes this a no-op if
            // the view has been destroyed in the meantime.
            mySpinner.postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectClasses)?.setSelection(0)
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built the same way as the classes spinner, but over plain labels that are copied in after
     * the placeholder.
     */
    private fun setupGenderSpinner(list: List<String>) {
        try {
            val arrayList = ArrayList<String>()
            arrayList.add(0, getString(R.string.select))
            arrayList.addAll(list)
            val adapter: ArrayAdapter<String> = object : ArrayAdapter<String>(requireActivity(), R.layout.item_spinner_style, arrayList) {
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val mView: View = super.getDropDownView(position, convertView, parent)
                    val mTextView = mView as TextView
                    mTextView.gravity = Gravity.CENTER

                    if (position == 0) {
                        mTextView.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    }

                    return mView
                }
            }
            adapter.setDropDownViewResource(R.layout.spinner_layout)
            val mySpinner: Spinner = requireView().findViewById(R.id.spinnerSelectGender)
            mySpinner.setAdapter(adapter)
            mySpinner.postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectGender)?.setSelection(0)
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built the same way as the gender spinner; spinner position n maps to listSchoolYears[n - 1].
     */
    private fun setupSchoolYearSpinner(list: List<String>) {
        try {
            val arrayList = ArrayList<String>()
            arrayList.add(0, getString(R.string.select))
            arrayList.addAll(list)
            val adapter: ArrayAdapter<String> = object : ArrayAdapter<String>(requireActivity(), R.layout.item_spinner_style, arrayList) {
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val mView: View = super.getDropDownView(position, convertView, parent)
                    val mTextView = mView as TextView
                    mTextView.gravity = Gravity.CENTER

                    if (position == 0) {
                        mTextView.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    }

                    return mView
                }
            }
            adapter.setDropDownViewResource(R.layout.spinner_layout)
            val mySpinner: Spinner = requireView().findViewById(R.id.spinnerSelectSchoolYear)
            mySpinner.setAdapter(adapter)
            mySpinner.postDelayed({
                view?.findViewById<Spinner>(R.id.spinnerSelectSchoolYear)?.setSelection(0)
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Puts the picked file and its extension into the slot named by selectFileCode. It then hides
     * that slot's select label and shows its preview row. A code outside 0 to 3 stores nothing.
     */
    private fun storeSelectedFile(fileExtension: String, file: File) {
        when(selectFileCode){
            0 -> {
                extensionFamilyIdCard = fileExtension
                fileFamilyIdCard = file

                requireView().findViewById<LinearLayout>(R.id.llShowFamilyIdCard).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectFamilyIdCard).visibility = View.GONE
            }
            1 -> {
                extensionPassport = fileExtension
                filePassport = file

                requireView().findViewById<LinearLayout>(R.id.llShowPassport).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectPassport).visibility = View.GONE
            }
            2 -> {
                extensionVaccinationCertificate = fileExtension
                fileVaccinationCertificate = file

                requireView().findViewById<LinearLayout>(R.id.llShowVaccinationCertificate).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectVaccinationCertificate).visibility = View.GONE
            }
            3 -> {
                extensionPreviousYearCertification = fileExtension
                filePreviousYearCertification = file
                requireView().findViewById<LinearLayout>(R.id.llShowPreviousYearCertification).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectPreviousYearCertification).visibility = View.GONE
            }
        }
    }

    /**
     * Wires the toolbar home button, the birthday picker and the register button, and for each of
     * the four slots a select, a remove and a show action.
     */
    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.home).setOnClickListener {
            notifyFragmentInteraction()
        }
        requireView().findViewById<TextView>(R.id.tvBirthday).setOnClickListener {
            val spinnerDatePickerBuilder = SpinnerDatePickerDialogBuilder()
            spinnerDatePickerBuilder.context(requireContext())
            spinnerDatePickerBuilder.callback(this)
            spinnerDatePickerBuilder.spinnerTheme(R.style.NumberPickerStyle)
            spinnerDatePickerBuilder.showTitle(true)
            spinnerDatePickerBuilder.showDaySpinner(true)
            // Months here count from zero, as onDateSet assumes when it adds one. So the default
            // is 10 October 2014, and choices run from 1 January 2000 to 1 January 2020.
            spinnerDatePickerBuilder.defaultDate(2014, 9, 10)
            spinnerDatePickerBuilder.maxDate(2020, 0, 1)
            spinnerDatePickerBuilder.minDate(2000, 0, 1)
            val spinnerDatePicker = spinnerDatePickerBuilder.build()
            spinnerDatePicker.show()
        }


        // The flag is read from Hawk at tap time, not from isLogged, so the chosen path follows
        // the login state stored at that moment.
        requireView().findViewById<Button>(R.id.btnRegister).setOnClickListener { view ->
            if (Hawk.get("ISLOGGED", false)) {
                submitChild()
            } else {
                submitNewUser()
            }
        }


        // Each select label records its slot code before opening the sheet. The picked file comes
        // back asynchronously and lands in that slot.
        requireView().findViewById<TextView>(R.id.tvSelectFamilyIdCard).setOnClickListener{
            selectFileCode = 0
            showUploadPictureSheet()
        }
        // Clears the file and its extension and shows the select label again, so this slot is left
        // out of the next submit.
        requireView().findViewById<TextView>(R.id.tvRemoveFamilyIdCard).setOnClickListener {
            extensionFamilyIdCard = ""
            fileFamilyIdCard = null

            requireView().findViewById<LinearLayout>(R.id.llShowFamilyIdCard).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSelectFamilyIdCard).visibility = View.VISIBLE
        }
        // Hands the slot's current file, which may be null, to FileOpen together with the host
        // activity.
        requireView().findViewById<TextView>(R.id.tvShowFamilyIdCard).setOnClickListener {
            FileOpen.openFile(activity, fileFamilyIdCard)
        }

        requireView().findViewById<TextView>(R.id.tvSelectPassport).setOnClickListener{
            selectFileCode = 1
            showUploadPictureSheet()
        }
        requireView().findViewById<TextView>(R.id.tvRemovePassport).setOnClickListener {
            extensionPassport = ""
            filePassport = null

            requireView().findViewById<LinearLayout>(R.id.llShowPassport).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSelectPassport).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvShowPassport).setOnClickListener {
            FileOpen.openFile(activity, filePassport)
        }

        requireView().findViewById<TextView>(R.id.tvSelectVaccinationCertificate).setOnClickListener{
            selectFileCode = 2
            showUploadPictureSheet()
        }
        requireView().findViewById<TextView>(R.id.tvRemoveVaccinationCertificate).setOnClickListener {
            extensionVaccinationCertificate = ""
            fileVaccinationCertificate = null

            requireView().findViewById<LinearLayout>(R.id.llShowVaccinationCertificate).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSelectVaccinationCertificate).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvShowVaccinationCertificate).setOnClickListener {
            FileOpen.openFile(activity, fileVaccinationCertificate)
        }

        requireView().findViewById<TextView>(R.id.tvSelectPreviousYearCertification).setOnClickListener{
            selectFileCode = 3
            showUploadPictureSheet()
        }
        requireView().findViewById<TextView>(R.id.tvRemovePreviousYearCertification).setOnClickListener {
            extensionPreviousYearCertification = ""
            filePreviousYearCertification = null

            requireView().findViewById<LinearLayout>(R.id.llShowPreviousYearCertification).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSelectPreviousYearCertification).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvShowPreviousYearCertification).setOnClickListener {
            FileOpen.openFile(activity, filePreviousYearCertification)
        }
    }

    /**
     * Reads the login flag once and hides the parent section when logged in. It then styles the
     * toolbar for this screen, fills the gender and school year spinners and attaches the three
     * selection listeners.
     */
    private fun setupViews() {
        isLogged = Hawk.get("ISLOGGED", false)

        if (isLogged) {
            requireView().findViewById<LinearLayout>(R.id.llParent).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llParent).visibility = View.VISIBLE
        }


        requireView().findViewById<RelativeLayout>(R.id.tool_bar).setBackgroundColor(requireActivity().resources.getColor(R.color.colorPrimaryCreateAccount))
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.menu).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.home).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.home).setTextColor(requireActivity().resources.getColor(R.color.white))
        requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(requireActivity().resources.getColor(R.color.white))
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.create_new_account)


        listGender = ArrayList()
        listGender.add(getString(R.string.male))
        listGender.add(getString(R.string.female))
        setupGenderSpinner(listGender)
        // The adapters hold Strings, so the type check passes and the label is forwarded.
        // Selecting the placeholder also reaches onGenderSelected this way.
        requireView().findViewById<Spinner>(R.id.spinnerSelectGender).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (parent!!.getItemAtPosition(position) is String) {
                    onGenderSelected(parent.getItemAtPosition(position) as String)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        listSchoolYears = ArrayList()
        // Produces nine labels, "2016-2017" through "2024-2025". The postfix ${year++} prints the
        // year and then increments it, so the following $year prints the next one.
        var year = 2016
        while (year <= 2024) {
            listSchoolYears.add("${year++}" + "-" + "$year")
        }
        setupSchoolYearSpinner(listSchoolYears)
        requireView().findViewById<Spinner>(R.id.spinnerSelectSchoolYear).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (parent!!.getItemAtPosition(position) is String) {
                    onSchoolYearSelected(parent.getItemAtPosition(position) as String)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // The listener is attached now, but the adapter arrives only when the classes observer
        // fires.
        requireView().findViewById<Spinner>(R.id.spinnerSelectClasses).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (parent!!.getItemAtPosition(position) is String) {
                    onClassSelected(parent.getItemAtPosition(position) as String)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    companion object {
        /**
         * Factory with no arguments; all state is filled in after the view is created.
         */
        fun newInstance() = RegisterFragment()
    }
}
