package com.melvelor.module.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Shows a loaded bitmap at the view's width with its own aspect ratio.
 */
class UniformScaleTransformation(private val target: ImageView) : ImageViewTarget<Bitmap>(target) {

    override fun setResource(resource: Bitmap?) {
        if (resource == null) return
        view.setImageBitmap(resource)
        val width = target.width
        if (width > 0 && resource.width > 0) {
            val params = target.layoutParams
            params.height = (width.toFloat() * resource.height / resource.width).toInt()
            target.layoutParams = params
        }
    }
}
