/*
 * Builds one params map from the stored login and the chosen thread. The same map is used for the
 * first load, for marking the thread read and for reloading after each sent reply. A picked file
 * is kept in the file field until a reply goes out; it is added to the multipart form, and the
 * send observer then clears it. The view model's LiveData drive the list, snackbars and progress
 * dialog, and every observer is bound to the view lifecycle.
 */
package com.symeza.eom.ui.chat_details_fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowChatsDetailsAdapter
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.chats_fragment.view_model.ChatsViewModel
import com.symeza.eom.ui.page_view.PageFragment
import kotlinx.android.synthetic.main.fragment_chat_details.*
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * The messages of the thread in BaseFragment.MODEL_CHATS (set by ChatsFragment), marked read on
 * opening, and a reply box with an optional attached file.
 */
class ChatDetailsFragment : PageFragment(R.layout.fragment_chat_details, R.string.chats) {
    private val viewModel: ChatsViewModel by viewModel()
    private var file: File? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opening this screen without MODEL_CHATS set throws here. The value is read once, so
        // later changes to the shared field do not affect this view.
        val chat = MODEL_CHATS!!
        // Expects a user stored under USERLOGINRESULT at login. Its key and parent id go into both
        // the params map and the reply form.
        val user = Hawk.get<ModelUser>("USERLOGINRESULT")
        val params = mapOf(
            "token" to user.authentication_key,
            "parent_id" to user.parent_id,
            "message_thread_code" to chat.message_thread_code
        )
        view.findViewById<TextView>(R.id.tvTitle).text = chat.title

        // Each emission replaces the adapter with a new one over the full list, so a reload after
        // sending redraws the whole thread.
        viewModel.liveDataModelChatDetails.observe(viewLifecycleOwner) {
            rv.adapter = ShowChatsDetailsAdapter(requireActivity(), it, initGlide())
        }
        // Sent: empty the reply box and load the thread again.
        viewModel.liveDataSendReplayMessage.observe(viewLifecycleOwner) {
            etMessage.setText("")
            file = null
            // Restores the picker's default label so it no longer names the sent file.
            tvSelectFile.text = "إرفاق ملف"
            viewModel.getChatDetailsList(params, requireActivity())
        }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { showSnackBar(it) }
        viewModel.progressLiveData.observe(viewLifecycleOwner) { showProgressDialog(it) }

        tvSelectFile.setOnClickListener { pickFile(tvSelectFile) { file = it } }
        btnSend.setOnClickListener {
            hideKeyboardFrom(requireContext(), btnSend)
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", user.authentication_key)
                .addFormDataPart("parent_id", user.parent_id)
                .addFormDataPart("message_thread_code", chat.message_thread_code)
                .addFormDataPart("message", etMessage.text.toString())
            // This part is sent only when a file was picked. It is named attached_file and carries
            // the file's own name.
            file?.let { builder.addFormDataPart("attached_file", it.name, it.asRequestBody()) }
            viewModel.sendReplayChats(builder, requireActivity())
        }

        // Both requests start together with the same params, and the list load does not wait for
        // the read update.
        viewModel.getChatDetailsList(params, requireActivity())
        viewModel.updateMessageRead(params, requireActivity())
    }
}
