/*
 * Stand-in for esafirm android-image-picker 2.x ImagePicker (com.esafirm.imagepicker.features,
 * not in the Maven registry). Only what GuardianFragment, RegisterFragment and
 * UserProfileFragment call.
 * Instead of the library's own gallery screen, start() opens the device's picker
 * (ACTION_GET_CONTENT for any image type) for the fragment's onActivityResult; getImages() turns what it
 * returned into Images with readable local paths (content is copied into the app's cache).
 * returnMode, folderMode, the toolbar settings and showCamera style that own screen, which the
 * system picker has no equivalent for: they are accepted and change nothing. Its callers pick one
 * image (single(); two also set limit(1)), which is what the device's picker returns without
 * further asking.
 */
@file:Suppress("UNUSED_PARAMETER")

package com.esafirm.imagepicker.features

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image
import java.io.File

class ImagePicker private constructor(private val fragment: Fragment) {
    fun returnMode(returnMode: ReturnMode) = this
    fun folderMode(folderMode: Boolean) = this
    fun toolbarFolderTitle(title: String) = this
    fun toolbarImageTitle(title: String) = this
    fun toolbarDoneButtonText(text: String) = this
    fun toolbarArrowColor(color: Int) = this
    fun single() = this
    fun limit(count: Int) = this
    fun showCamera(show: Boolean) = this

    fun start(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        private var appContext: Context? = null

        @JvmStatic
        fun create(fragment: Fragment): ImagePicker {
            appContext = fragment.requireContext().applicationContext
            return ImagePicker(fragment)
        }

        /** Null when the intent holds no image; empty when it can't be read. */
        @JvmStatic
        fun getImages(intent: Intent?): List<Image>? {
            // Null in this stub when create() was not called in this process, since the context
            // comes from there. The library reads the images from the intent alone.
            val context = appContext ?: return null
            val uri = intent?.data ?: return null
            return listOfNotNull(localPath(context, uri)?.let { Image(it) })
        }

        private fun localPath(context: Context, uri: Uri): String? = try {
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                uri.path
            } else {
                val resolver = context.contentResolver
                val dir = File(context.cacheDir, "imagepicker").apply { mkdirs() }
                val file = File(dir, "${System.currentTimeMillis()}_${displayName(resolver, uri)}")
                resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                file.path
            }
        } catch (e: Exception) {
            null
        }

        private fun displayName(resolver: ContentResolver, uri: Uri): String {
            val shown = runCatching {
                resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null }
            }.getOrNull()
            val name = shown?.replace('/', '_')?.takeIf { it.isNotBlank() } ?: "image"
            if (name.contains('.')) return name
            val type = runCatching { resolver.getType(uri) }.getOrNull()
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: "jpg"
            return "$name.$ext"
        }
    }
}
