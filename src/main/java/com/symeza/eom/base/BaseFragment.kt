/*
 * Abstract Fragment base bundling shared helpers: date text from second-based timestamps, keyboard
 * hiding, a Glide loader with a placeholder image, custom dialogs, a progress dialog and bottom
 * Flashbar messages. Storage and camera permissions go through requestStoragePermissions, whose
 * request code 7 is matched in onRequestPermissionsResult. That callback re-asks through an alert
 * while the system still allows a rationale, and otherwise points the user to settings. The
 * companion object holds process-wide selection state (a child, chat, invoice, work paper, daily
 * report, and the selected child's id and name) that any fragment can read or overwrite. Many
 * helpers call requireActivity, requireContext, layoutInflater or Glide.with(this), so they must
 * run while the fragment is attached.
 */
package com.symeza.eom.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.format.DateFormat
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.symeza.eom.R
import com.symeza.eom.data.model.ModelChats
import com.symeza.eom.data.model.ModelChild
import com.symeza.eom.data.model.ModelDailyReport
import com.symeza.eom.data.model.ModelEvents
import com.symeza.eom.data.model.ModelInvoice
import com.symeza.eom.data.model.work_paper.ModelWorkPapersSubject
import com.symeza.eom.listeners.OnDialogAction
import com.andrognito.flashbar.Flashbar
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

abstract class BaseFragment() : Fragment()  {
    /**
     * Only checked in onRequestPermissionsResult, where a result under this code shows a toast if
     * its first entry was granted.
     */
    private val requestIdPermission = 1234
    /**
     * Request code sent by requestStoragePermissions and matched in onRequestPermissionsResult to
     * handle the combined storage and camera answer.
     */
    val REQUEST_ID_MULTIPLE_PERMISSIONS = 7
    /**
     * Shared by every BaseFragment instance for the life of the process, so a value set on one
     * screen is what the next screen reads until it is overwritten.
     */
    companion object{
        var MODLE_CHILD: ModelChild? = null
        var MODEL_CHATS: ModelChats? = null
        var MODEL_INVOICE: ModelInvoice? = null

        var MODEL_WORK_PAPER: ModelWorkPapersSubject? = null

        var MODEL_DAILY_REPORT: ModelDailyReport? = null

        @JvmField
        var ID_SELECT_CHILD = "-1"
        var NAME_SELECT_CHILD = "--إختر--"


    }

    var progressDialog: ProgressDialog?=null
    var progressFlashBar: Flashbar? = null



    /**
     * Requests unconditionally and discards the Boolean result, so callers cannot tell whether the
     * system prompt appeared.
     */
    fun checkAndroidVersion() {
        requestStoragePermissions()
    }


    /**
     * Takes seconds since the epoch, hence the factor 1000, and resolves the day in the device
     * time zone; with a UTC zone and English month names, 86400 becomes 02 Jan 1970.
     */
    fun getDate(time: Long): String {
        val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = time * 1000
        val date = DateFormat.format("dd MMM yyyy", cal).toString()
        return date
    }


    /**
     * Also expects seconds; returns the full weekday name in Arabic whatever the device locale.
     */
    fun getDay(time: Long):String{
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(time * 1000)
        val formatter = SimpleDateFormat("EEEE", Locale("ar"))
        val dayOfTheWeek: String = formatter.format(cal.getTime())
        return dayOfTheWeek.toString()
    }

    //close keyboard
    open fun hideKeyboardFrom(context: Context, view: View){
        // The view's window token tells the input method which window's keyboard to hide; flag 0
        // hides it even if it was opened explicitly.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)  as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken,0)
    }



    // Requests the missing permissions; returns true when all are already granted
    fun requestStoragePermissions(): Boolean {

        // requireActivity throws if the fragment is detached, so call this only while attached.
        val permissionCheck = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
        val permissionStorage = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionStorageRead = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)

        // Missing permissions are collected in write, camera, read order and asked for in a single
        // system prompt.
        val listPermissionsNeeded = ArrayList<String>()
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }
        if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // A false return means the answer arrives later through onRequestPermissionsResult, not
        // that permission was refused.
        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(requireActivity(), listPermissionsNeeded.toTypedArray(),
                REQUEST_ID_MULTIPLE_PERMISSIONS
            )
            return false
        }
        return true
    }


    fun initGlide(): RequestManager {
        // The same placeholder covers both loading and failed loads.
        val options = RequestOptions().placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)

        // Glide.with(this) binds the loads to this fragment's lifecycle, so they pause and clear
        // with it.
        return Glide.with(this)
            .setDefaultRequestOptions(options)
    }


    /**
     * Both buttons share okListener, so it must check the which argument to tell OK from Cancel,
     * as the permission rationale does.
     */
    fun showAlertDialog(message : String,okListener : DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", okListener)
            .create()
            .show()
    }





    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {

            // Seeded with 0, which is PERMISSION_GRANTED, so a permission absent from this result
            // counts as granted; for example permissions [WRITE, CAMERA] with results [0, -1]
            // leave CAMERA at -1 and take the denied branch.
            val perms = hashMapOf<String, Int>()
            perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = 0
            perms[Manifest.permission.CAMERA] = 0
            perms[Manifest.permission.READ_EXTERNAL_STORAGE] = 0

            // An empty result means the request was interrupted, and it is ignored.
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices)
                    perms[permissions[i]] = grantResults[i]
                if (perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] != 0
                    || perms[Manifest.permission.CAMERA] != 0
                    || perms[Manifest.permission.READ_EXTERNAL_STORAGE] != 0) {

                    // While a rationale is allowed, explain and ask again on OK only, which leads
                    // back into this method.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showAlertDialog("Camera and Storage Permission required for this app", DialogInterface.OnClickListener { _, which ->
                            when(which){
                                AlertDialog.BUTTON_POSITIVE -> requestStoragePermissions()
                            }
                        })
                    }
                    else{
                        // With no rationale allowed, as after a permanent denial, the prompt is
                        // not shown again, so only settings can grant the permissions.
                        Toast.makeText(activity,"Go to settings and enable permissions",Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        // A different code from the combined request, so at most one of the two branches runs per
        // result.
        if (requestCode == requestIdPermission) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(requireContext(), "Permission Granted",Toast.LENGTH_SHORT).show()

            }
        }
    }


    /**
     * Back presses and outside taps are ignored, so the dialog stays until tvClose's
     * CloseClickListener hands it to clickButton.onClose; this method never dismisses it.
     */
    open fun showActionDialog(activity: Activity, title: String, content: String, imageFont: String, color: Int, clickButton: OnDialogAction) {

        val dialog = Dialog(activity)
        // requestWindowFeature only takes effect before setContentView, which is why it comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the inflated layout define the visible shape.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val view = layoutInflater.inflate(R.layout.dialog_action_layout, null)
        val tvTitle = view.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvTitle)
        tvTitle.text=title

        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        tvContent.text=content

        // iv is a TextView, so imageFont is shown as text, tinted with color.
        val iv = view.findViewById<TextView>(R.id.iv)
        iv.text=imageFont
        iv.setTextColor(color)

        val tvClose = view.findViewById<TextView>(R.id.tvClose)

        tvClose.setOnClickListener(CloseClickListener(clickButton,dialog))

        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }


    /**
     * Closes on back or an outside tap; the date comes from create_timestamp, read as seconds by
     * getDate.
     */
    open fun showEventDialog(activity: Activity, modelEvents: ModelEvents) {

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val view = layoutInflater.inflate(R.layout.dialog_show_events_layout, null)
        val tvTitle = view.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvTitle)


        val tvDate = view.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvDate)

        val tvDetails = view.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvDetails)


        val llParent = view.findViewById<LinearLayout>(com.symeza.manahilalghad.R.id.llParent)


        tvTitle.text = modelEvents.notice_title
        tvDetails.text = modelEvents.notice
        tvDate.text = getDate(modelEvents.create_timestamp.toLong())


        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    open fun showImageDialog(activity: Activity, image: String, title: String) {

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val view = layoutInflater.inflate(R.layout.dialog_show_image_layout, null)
        val ivItem = view.findViewById<ImageView>(com.symeza.manahilalghad.R.id.ivItem)



        val tvTitle = view.findViewById<TextView>(com.symeza.manahilalghad.R.id.tvTitle)



        tvTitle.text = ""

        // Loaded through initGlide, so the placeholder shows while loading and when the load
        // fails.
        initGlide().load(image).into(ivItem)


        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }


    /**
     * A new dialog replaces the one shown before, which is dismissed first, so one false always
     * hides it.
     */
    open fun showProgressDialog(flag: Boolean) {
        if (flag) {
            progressDialog?.dismiss()
            progressDialog = ProgressDialog(requireActivity())
            progressDialog!!.setMessage(getString(R.string.wait_please))
            progressDialog!!.setCancelable(false)
            try {
                // show() throws when the activity window can no longer host a dialog, as while it
                // is finishing; the exception is caught and the dialog dismissed.
                progressDialog!!.show()
            } catch (e: Exception) {
                progressDialog!!.dismiss()
            }

        } else {
            if (progressDialog != null) {
                // The dismissed dialog stays referenced; a later true dismisses it again, which
                // does nothing, and replaces it.
                progressDialog!!.dismiss()
            }
        }
    }

    /**
     * msg must be non-null, since the !! below throws otherwise; the bar sits at the bottom for 5
     * seconds unless swiped away.
     */
    fun showSnackBar(msg:String?){
        Flashbar.Builder(requireActivity())
            .apply {
                title(R.string.alert)
                message(msg!!)
                enableSwipeToDismiss()
                gravity(Flashbar.Gravity.BOTTOM)
                messageSizeInSp(16F)
                duration(5000L)
                show()
            }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        }
}
