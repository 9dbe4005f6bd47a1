/*
 * Declares one callback, onClose, which receives the Dialog involved.
 */
package com.symeza.eom.listeners

import android.app.Dialog

interface OnDialogAction {
    fun onClose(dialog: Dialog)
}
