package com.melvelor.module.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Shows a loaded bitmap at the view's width with its own aspect ratio.
 */
class UniformScaleTransformation(target: ImageView) : ImageViewTarget<Bitmap>(target) {

    override fun setResource(resource: Bitmap?) {
        if (resource == null) return
        view.setImageBitmap(resource)
        val width = view.width
        if (width > 0 && resource.width > 0) {
            val params = view.layoutParams
            params.height = (width.toFloat() * resource.height / resource.width).toInt()
            view.layoutParams = params
        }
    }
}
