/*
 * Holds the nullable url, path and name of one uploaded file.
 */
package com.melvelor.me.entity

data class UploadFileEntity(
    val fileUrl: String?,
    val filePath: String?,
    val fileName: String?
)
