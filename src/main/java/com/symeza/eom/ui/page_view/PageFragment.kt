package com.symeza.eom.ui.page_view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symeza.eom.R
import com.symeza.eom.base.BaseFragment
import com.symeza.eom.listeners.OnFragmentInteractionListener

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
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<View>(R.id.tool_bar) ?: return
        toolbar.setBackgroundColor(resources.getColor(color))
        requireActivity().window.statusBarColor = resources.getColor(color)
        toolbar.findViewById<View>(R.id.menu).visibility = View.GONE
        toolbar.findViewById<View>(R.id.ivLogo).visibility = View.GONE
        toolbar.findViewById<TextView>(R.id.tvTitle).setText(title)
        toolbar.findViewById<View>(R.id.home).visibility = View.VISIBLE
        toolbar.findViewById<View>(R.id.home).setOnClickListener { close() }
    }

    /** Goes back: the host pops a sub-page or closes. */
    fun close() {
        listener?.onFragmentInteraction()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFragmentInteractionListener
            ?: throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
