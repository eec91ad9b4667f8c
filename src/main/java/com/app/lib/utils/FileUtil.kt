package com.app.lib.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

/**
 * 文件工具
 */
object FileUtil {

    /**
     * A file path for the uri: a file uri gives its own path, a content uri is copied into the
     * cache dir. Null when it cannot be read.
     */
    fun getRealPath(context: Context, uri: Uri): String? {
        // A file uri already names a local path, so nothing is copied.
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        val resolver = context.contentResolver
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
        // The timestamp keeps successive picks from overwriting each other. The extension comes
        // from the MIME type and is left off when unknown.
        val file = File(context.cacheDir, "pick_" + System.currentTimeMillis() + if (ext != null) ".$ext" else "")
        return try {
            // A null stream is treated like a read failure.
            val input = resolver.openInputStream(uri) ?: return null
            input.use { i -> file.outputStream().use { i.copyTo(it) } }
            file.absolutePath
        } catch (e: IOException) {
            null
        }
    }
}
