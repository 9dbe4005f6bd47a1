package com.symeza.eom.ui.page_view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.listeners.OnDialogAction
import com.symeza.eom.listeners.OnFragmentInteractionListener
import java.io.File

/**
 * A page whose host implements OnFragmentInteractionListener (PagesActivity or MainActivity), or
 * onAttach throws. It inflates [layout] and, when that holds the toolbar block, shows [title] in
 * [color] with `home` going back through the host.
 */
abstract class PageFragment(
    private val layout: Int,
    private val title: Int = 0,
    private val color: Int = R.color.colorPrimary
) : BaseFragment() {
    /**
     * It is set in onAttach and cleared in onDetach, so close does nothing while detached.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A layout without the toolbar block gets no styling, and the status bar colour is left
        // unchanged.
        val toolbar = view.findViewById<View>(R.id.tool_bar) ?: return
        toolbar.setBackgroundColor(resources.getColor(color))
        requireActivity().window.statusBarColor = resources.getColor(color)
        toolbar.findViewById<View>(R.id.menu).visibility = View.GONE
        toolbar.findViewById<View>(R.id.ivLogo).visibility = View.GONE
        // title must name a real string whenever the layout holds the toolbar. The default 0 is
        // not a resource, and setText(0) throws.
        toolbar.findViewById<TextView>(R.id.tvTitle).setText(title)
        toolbar.findViewById<View>(R.id.home).visibility = View.VISIBLE
        toolbar.findViewById<View>(R.id.home).setOnClickListener { close() }
    }

    /** Goes back: the host pops a sub-page or closes. */
    fun close() {
        listener?.onFragmentInteraction()
    }

    /** The success dialog with the server's [message]; closing it closes the page. */
    fun showDoneDialog(title: String, message: String) {
        // The dialog is dismissed before the page closes, so it does not outlive its host.
        showActionDialog(
            requireActivity(), title, message,
            getString(R.string.fa_check_circle), resources.getColor(R.color.green),
            object : OnDialogAction {
                override fun onClose(dialog: Dialog) {
                    dialog.dismiss()
                    close()
                }
            })
    }

    /** A file to attach, from the file picker; [label] then shows its name. */
    fun pickFile(label: TextView, picked: (File) -> Unit) {
        val picker = FilePickerDialog(requireActivity(), DialogProperties())
        picker.setDialogSelectionListener {
            // Only the first selected path is used.
            val file = File(it[0])
            label.text = file.name
            picked(file)
        }
        picker.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener fails here, at attach time, not on the first close.
        listener = context as? OnFragmentInteractionListener
            ?: throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
