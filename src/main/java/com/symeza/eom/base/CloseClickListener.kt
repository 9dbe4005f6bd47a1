/*
 * Click listener that hands its dialog to clickButton.onClose without dismissing the dialog
 * itself.
 */
package com.symeza.eom.base

import android.app.Dialog
import android.view.View
import com.symeza.eom.listeners.OnDialogAction

class CloseClickListener(private val clickButton: OnDialogAction, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {

        clickButton.onClose(dialog)
    }
}
