/*
 * Loads the possible receivers for the chosen child into a spinner, then sends a multipart form
 * with the title, the message and an optional file through SendChatViewModel. A successful send
 * closes the page. Errors and loading arrive through the view model's message and progress data.
 */
package com.symeza.eom.ui.send_chat_fragment.view

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.orhanobut.hawk.Hawk
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelReciver
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.page_view.PageFragment
import com.symeza.eom.ui.send_chat_fragment.view_model.SendChatViewModel
import kotlinx.android.synthetic.main.fragment_send_chat.*
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * A new message about the chosen child (BaseFragment.ID_SELECT_CHILD) to one of its receivers,
 * with an optional attached file.
 * Closes once sent, and ChatsFragment reloads on resume.
 */
class SendChatFragment : PageFragment(R.layout.fragment_send_chat, R.string.chats) {
    private val viewModel: SendChatViewModel by viewModel()
    /**
     * This list keeps the same order as the spinner labels, so a selected position maps straight
     * back to its ModelReciver.
     */
    private var receivers: List<ModelReciver> = emptyList()
    /**
     * This is set by the picker and stays until another file is chosen. It is attached only when
     * non-null.
     */
    private var file: File? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored session is read once and serves both the receivers request and every send.
        val user = Hawk.get<ModelUser>("USERLOGINRESULT")

        viewModel.liveDataGetAllReceiver.observe(viewLifecycleOwner) { list ->
            receivers = list
            // Each label reads "name - material", built in list order.
            val adapter = ArrayAdapter(requireActivity(), R.layout.item_spinner_style, list.map { "${it.name} - ${it.material}" })
            adapter.setDropDownViewResource(R.layout.spinner_layout)
            spinnerReceiver.adapter = adapter
        }
        // close hands Back to the host, which removes this page.
        viewModel.sendNewMessageLiveData.observe(viewLifecycleOwner) { close() }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { showSnackBar(it) }
        viewModel.progressLiveData.observe(viewLifecycleOwner) { showProgressDialog(it) }

        tvSelectFile.setOnClickListener { pickFile(tvSelectFile) { file = it } }
        btnSend.setOnClickListener {
            // getOrNull covers an empty list and a missing selection (position -1); the click is
            // then ignored without a message.
            val receiver = receivers.getOrNull(spinnerReceiver.selectedItemPosition) ?: return@setOnClickListener
            hideKeyboardFrom(requireContext(), btnSend)
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", user.authentication_key)
                .addFormDataPart("parent_id", user.parent_id)
                .addFormDataPart("student_id", ID_SELECT_CHILD)
                .addFormDataPart("receiver_id", receiver.id)
                .addFormDataPart("title", etTitle.text.toString())
                .addFormDataPart("message", etMessage.text.toString())
            // The file part is added only when a file was picked, and no media type is given for
            // it.
            file?.let { builder.addFormDataPart("attached_file", it.name, it.asRequestBody()) }
            viewModel.sendNewMessage(builder, requireActivity())
        }

        // The receivers request comes after the observers, so the spinner is filled when it
        // returns.
        viewModel.getAllReceiver(
            mapOf("token" to user.authentication_key, "parent_id" to user.parent_id, "student_id" to ID_SELECT_CHILD),
            requireActivity()
        )
    }
}
