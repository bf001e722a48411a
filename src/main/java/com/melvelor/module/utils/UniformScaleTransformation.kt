package com.melvelor.module.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Shows a bitmap at the view's width with its height scaled by the same factor, so the picture
 * keeps its aspect ratio.
 */
class UniformScaleTransformation(target: ImageView) : ImageViewTarget<Bitmap>(target) {

    override fun setResource(resource: Bitmap?) {
        view.setImageBitmap(resource)
        if (resource == null || resource.width == 0) return
        val width = view.width - view.paddingLeft - view.paddingRight
        if (width <= 0) return
        val params = view.layoutParams
        params.height = width * resource.height / resource.width + view.paddingTop + view.paddingBottom
        view.layoutParams = params
    }
}
