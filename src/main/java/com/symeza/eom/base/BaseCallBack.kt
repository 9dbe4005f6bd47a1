/*
 * Contract for screens: setup, progress and message display, and closing the screen.
 */
package com.symeza.eom.base

interface BaseCallBack {

    fun initialization()
    fun showProgressDialog(showProgress: Boolean, msg: String)
    fun showSnackBar(msg: String)
    fun showSnakeBarWithActionToFinishActivity(msg: String)
    fun finishActivity()
}
