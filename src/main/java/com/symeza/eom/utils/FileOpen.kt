package com.symeza.eom.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.content.FileProvider
import com.symeza.eom.R
import java.io.File

/**
 * Opens a picked local file in a viewer app, or downloads a remote attachment.
 */
object FileOpen {

    /**
     * The file is shared through the app's FileProvider, so it must lie under a path listed in
     * res/xml/file_paths.xml.
     */
    fun openFile(activity: Activity?, file: File?) {
        // The !! calls throw on a null activity or file. FileProvider throws
        // IllegalArgumentException when the file lies outside its configured paths, and the
        // authority must match the provider the app declares.
        val uri = FileProvider.getUriForFile(activity!!, "com.symeza.eom.fileprovider", file!!)
        // The extension is lowercased because MimeTypeMap is keyed by lower-case extensions. An
        // unknown extension yields a null type.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, mimeType)
        // Without this grant the viewer app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }

    /**
     * Hands the URL to the system DownloadManager, which saves it in the app's external Downloads
     * folder and shows a notification when it completes.
     */
    fun downloadFile(activity: Activity?, url: String) {
        // With no Content-Disposition or MIME type given, the name is guessed from the URL alone.
        val fileName = URLUtil.guessFileName(url, null, null)
        val request = DownloadManager.Request(Uri.parse(url))
        request.setTitle(fileName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalFilesDir(activity!!, Environment.DIRECTORY_DOWNLOADS, fileName)
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        // The toast appears on enqueue, not when the download completes.
        Toast.makeText(activity, R.string.downloading, Toast.LENGTH_SHORT).show()
    }
}
