package com.melvelor.me.view.favorite

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvelor.common.ext.getResDrawable
import com.melvelor.common.ext.getStr
import com.melvelor.me.R
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.R as ModuleR

/**
 * Only gender "1" shows male; any other value, null or empty included, gets the female label and
 * red badge.
 */
fun FavoriteViewHolder.setSex(context: Context, item: DoctorListItemEntity): FavoriteViewHolder {
    getView<TextView>(R.id.tvSex).apply {
        if (item.gender == "1") {
            text = getStr(context, ModuleR.string.male)
            background = getResDrawable(context, ModuleR.drawable.shape_bg_dark_blue)
        } else {
            text = getStr(context, ModuleR.string.female)
            background = getResDrawable(context, ModuleR.drawable.shape_bg_dark_red)
        }
    }
    return this
}

fun FavoriteViewHolder.setDoctorType(context: Context, item: DoctorListItemEntity): FavoriteViewHolder {
    getView<TextView>(R.id.tvDoctorType).apply {
        // Only medicalClass "1" shows the Chinese-medicine label; every other value, null
        // included, shows western.
        if (item.medicalClass == "1") {
            background = getResDrawable(context, ModuleR.drawable.shape_bg_light_green)
            text = getStr(context, ModuleR.string.doctor_chinese)
        } else {
            background = getResDrawable(context, ModuleR.drawable.shape_bg_green)
            text = getStr(context, ModuleR.string.doctor_western)
        }
    }
    return this
}

internal fun FavoriteViewHolder.setCollection(context: Context, item: DoctorListItemEntity): FavoriteViewHolder {
    // Only isFavorite "1" shows the filled icon; any other value shows gray.
    val res = if (item.isFavorite == "1") ModuleR.drawable.ic_collection_fill else ModuleR.drawable.ic_collection_gray
    this.setImageDrawable(R.id.ivbCollection, getResDrawable(context, res))
    return this
}

/**
 * A null avatar or a failed load falls back to ic_avatar. Returns this so calls can chain.
 */
internal fun FavoriteViewHolder.loadAvatar(context: Context, avatar: String?): FavoriteViewHolder {
    Glide.with(context)
        .load(avatar)
        .apply(RequestOptions.circleCropTransform())
        .placeholder(ModuleR.drawable.ic_avatar)
        .error(ModuleR.drawable.ic_avatar)
        .into(getView<ImageView>(R.id.ivAvatar))
    return this
}
