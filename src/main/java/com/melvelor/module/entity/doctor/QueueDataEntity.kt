/*
 * Gson maps is_queue and queue_url into these two nullable strings, and Serializable lets the
 * object pass through Java serialization.
 */
package com.melvelor.module.entity.doctor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QueueDataEntity(
    @SerializedName("is_queue")
    val isQueue: String?,
    @SerializedName("queue_url")
    val queueUrl: String?
): Serializable
