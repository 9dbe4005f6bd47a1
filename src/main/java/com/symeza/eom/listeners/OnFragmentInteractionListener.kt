/*
 * Declares a single callback, onFragmentInteraction, which takes no arguments and returns nothing.
 */
package com.symeza.eom.listeners

interface OnFragmentInteractionListener {

    fun onFragmentInteraction()
}
