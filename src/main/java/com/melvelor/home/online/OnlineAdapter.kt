/*
 * Binds chat message entries into a list, using a right-hand layout for entries whose from field
 * is "1" and a left-hand layout for all others. getItemViewType picks the view type for each
 * position, the base adapter inflates the layout registered for that type in init, and convert
 * then shows one of the text, image or file views based on item.type. Image entries treat
 * item.message as a URL and load it through Glide into a UniformScaleTransformation target that
 * wraps the ImageView.
 */
package com.melvelor.home.online

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.home.R
import com.melvelor.home.entity.OnlineEntity
import com.melvelor.module.utils.UniformScaleTransformation

class OnlineAdapter(data: MutableList<OnlineEntity>?) :
    BaseMultiItemQuickAdapter<OnlineEntity, BaseViewHolder>(data) {
    /**
     * The keys registered here must match the values getItemViewType returns, or the base adapter
     * has no layout for that type.
     */
    init {
        addItemType(ONLINE_MESSAGE_TYPE_MINE, R.layout.item_online_right)
        addItemType(ONLINE_MESSAGE_TYPE_OTHER, R.layout.item_online_left)
    }


    /**
     * Both layouts contain the same three view ids, so the two branches only differ in which
     * layout they act on. A type other than "1", "2" or "4" matches no branch and leaves the views
     * as the last bind set them.
     */
    override fun convert(holder: BaseViewHolder, item: OnlineEntity) {
        when (holder.itemViewType) {
            ONLINE_MESSAGE_TYPE_MINE -> when (item.type) {
                "1" -> {//文本
                    // Every visibility is set on each bind because holders are recycled, and a
                    // holder that last showed an image would otherwise keep it visible.
                    holder.setText(R.id.textView, item.message)
                        .setGone(R.id.imageView, true)
                        .setGone(R.id.fileLayout, true)
                        .setGone(R.id.textView, false)
                }
                "2" -> {//图片网址
                    holder.setGone(R.id.textView, true)
                        .setGone(R.id.fileLayout, true)
                        .setGone(R.id.imageView, false)
                    // The placeholder shows while the bitmap loads, and it stays if loading fails.
                    Glide.with(context).asBitmap().load(item.message)
                        .error(com.melvelor.module.R.mipmap.ic_placeholder)
                        .placeholder(com.melvelor.module.R.mipmap.ic_placeholder)
                        .into(
                            UniformScaleTransformation(
                                holder.getView<ImageView>(
                                    R.id.imageView
                                )
                            )
                        )
                }
                "4" -> {//文件
                    holder.setGone(R.id.fileLayout, false)
                        .setGone(R.id.imageView, true)
                        .setGone(R.id.textView, true)
                }
            }
            ONLINE_MESSAGE_TYPE_OTHER -> when (item.type) {
                "1" -> {//文本
                    holder.setText(R.id.textView, item.message)
                        .setGone(R.id.imageView, true)
                        .setGone(R.id.fileLayout, true)
                        .setGone(R.id.textView, false)
                }
                "2" -> {//图片网址
                    holder.setGone(R.id.textView, true)
                        .setGone(R.id.fileLayout, true)
                        .setGone(R.id.imageView, false)
                    Glide.with(context).asBitmap().load(item.message)
                        .error(com.melvelor.module.R.mipmap.ic_placeholder)
                        .placeholder(com.melvelor.module.R.mipmap.ic_placeholder)
                        .into(
                            UniformScaleTransformation(
                                holder.getView<ImageView>(
                                    R.id.imageView
                                )
                            )
                        )
                }
                "4" -> {//文件
                    holder.setGone(R.id.fileLayout, false)
                        .setGone(R.id.imageView, true)
                        .setGone(R.id.textView, true)
                }
            }
        }
    }

    /**
     * The choice is made per item from the from field, for example "1" gives 1 (right layout),
     * while "2" or null gives 2 (left layout).
     */
    override fun getItemViewType(position: Int): Int {
        return if ("1" == data[position].from) ONLINE_MESSAGE_TYPE_MINE else ONLINE_MESSAGE_TYPE_OTHER
    }
}
