/*
 * Resolves the app's "pictures" folder and turns picked Uris into file paths, with checks on
 * extension and size. The folder sits under the external files directory, or under internal files
 * when that is null, and getPicturePath creates it on each call.
 */
package com.melvelor.module.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import com.melvelor.module.app.ModuleBaseApplication
import java.io.File

/**
 * 文件工具: the app's picture folder, and the files the user picks.
 */
object IFileUtils {

    private const val TEN_MB = 10L * 1024 * 1024

    private val pictureDir: File
        get() = File(ModuleBaseApplication.appContext.getExternalFilesDir(null) ?: ModuleBaseApplication.appContext.filesDir, "pictures")

    fun initPath() {
        pictureDir.mkdirs()
    }

    fun getPicturePath(): String = pictureDir.apply { mkdirs() }.absolutePath

    fun isExternalStorageWritable(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * A file Uri gives its path; a content Uri is copied into the cache under its display name.
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        var name = "file_${System.currentTimeMillis()}"
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // Only the last path segment of the display name is kept, and an empty name, "." or
            // ".." keeps the timestamp name, so the copy always lands directly inside cacheDir.
            if (it.moveToFirst() && !it.isNull(0)) File(it.getString(0)).name.takeIf { n -> n.isNotEmpty() && n != "." && n != ".." }?.let { n -> name = n }
        }
        val file = File(context.cacheDir, name)
        // A null stream returns null before any file is created, since building a File creates
        // nothing on disk.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // An existing cache file with the same name is overwritten.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.absolutePath
    }

    fun isPdf(path: String?): Boolean = path?.lowercase()?.endsWith(".pdf") == true

    fun isImageFile(path: String?): Boolean =
        path?.lowercase()?.substringAfterLast('.', "") in listOf("jpg", "jpeg", "png", "gif", "webp", "bmp")

    fun getFileSize(file: File): Long = file.length()

    /**
     * The check is strictly greater, so a file of exactly 10,485,760 bytes is not large.
     */
    fun isLargeTenMb(size: Long): Boolean = size > TEN_MB
}
