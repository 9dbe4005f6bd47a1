/*
 * Shows the parent's chat threads and opens PagesActivity either for a new chat or for a tapped
 * thread, naming the screen to show in the key-fragment-type extra. Setup runs in
 * onActivityCreated, which reads the stored login into params and subscribes to the view model.
 * onResume then requests the list each time the fragment comes back to the front, so threads
 * changed in the other screen appear on return. The last loaded list is kept in chatsList, and the
 * progress observer uses it to choose between the list and the no-data layout when loading ends.
 */
package com.symeza.eom.ui.chats_fragment.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symeza.eom.R
import com.symeza.eom.adapter.ShowChatsAdapter
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.data.model.ModelChats
import com.symeza.eom.data.model.ModelUser
import com.symeza.eom.ui.chats_fragment.view_model.ChatsViewModel
import com.symeza.eom.ui.page_view.PagesActivity
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.chats_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChatsFragment : BaseFragment()
    , ShowChatsAdapter.OnClickChats {

    private val viewModel by viewModel<ChatsViewModel>()
    lateinit var showChatsAdapter: ShowChatsAdapter
    /**
     * initViews fills this map with token and parent_id. onResume relies on that, which holds
     * because onActivityCreated runs before onResume.
     */
    val params = mutableMapOf<String, Any?>()
    /**
     * Starts empty, so if loading ends before any result arrives, the no-data layout shows.
     */
    var chatsList: List<ModelChats> = ArrayList()
    private var user: ModelUser? = null

    companion object {
        fun newInstance() = ChatsFragment()
    }

    /**
     * Opens a separate activity instead of swapping fragments, which is why onResume reloads the
     * list on return.
     */
    private fun openNewChat(){
        requireActivity().startActivity(Intent(requireActivity(), PagesActivity::class.java).apply {
            putExtra("key-fragment-type", "KEY_FRAGMENT_SEND_CHAT")
        })
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

    }

    private fun setupNewChatButton() {
        tvNewChat.setOnClickListener {
            openNewChat()

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        setupNewChatButton()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.chats_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.getChatList(params, requireActivity())

    }


    private fun initViews() {

        ivNoData.setImageDrawable(requireActivity().resources.getDrawable(R.drawable.ic_chats))
        tvNoData.text = "لا يوجد محادثات حاليا\u064e"

        user = Hawk.get("USERLOGINRESULT")
        // Throws if no login was stored under USERLOGINRESULT.
        params["token"] = user!!.authentication_key
        params["parent_id"] = user!!.parent_id
        rv.setHasFixedSize(true)
        val linearLayoutManger = LinearLayoutManager(requireActivity())
        linearLayoutManger.orientation = RecyclerView.VERTICAL
        rv.layoutManager = linearLayoutManger

        viewModel.liveDataModelChats.observe(viewLifecycleOwner, Observer {
            chatsList = it

            // A new adapter is built for each result, and taps reach this fragment through
            // OnClickChats.
            showChatsAdapter = ShowChatsAdapter(this, requireActivity(), chatsList)
            rv.adapter = showChatsAdapter

            // Sets the layouts from the fresh list, because a result may arrive after the progress
            // observer has already run.
            if (this.chatsList.isEmpty()) {
                dataLY.visibility = View.GONE
                noDataLY.visibility = View.VISIBLE

            } else {
                dataLY.visibility = View.VISIBLE
                noDataLY.visibility = View.GONE

            }

        })


        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            showSnackBar(it)
        })

        // Loading hides the list; when it ends, the last loaded chats show again, or the no-data
        // layout if there are none.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                loadingProgressLY.visibility = View.VISIBLE
                dataLY.visibility = View.GONE
            } else {
                loadingProgressLY.visibility = View.GONE
                dataLY.visibility = if (chatsList.isEmpty()) View.GONE else View.VISIBLE
                noDataLY.visibility = if (chatsList.isEmpty()) View.VISIBLE else View.GONE
            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onChatClick(modelChats: ModelChats) {
        // ChatDetailsFragment reads this shared field when it opens, so it must be set before the
        // activity starts.
        MODEL_CHATS = modelChats
        requireActivity().startActivity(Intent(requireActivity(), PagesActivity::class.java).apply {
            putExtra("key-fragment-type", "KEY_FRAGMENT_CHAT_DETAILS")
        })
        requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)

    }
}
