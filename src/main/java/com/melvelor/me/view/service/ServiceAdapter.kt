/*
 * Binds customer-service chat entries to a RecyclerView row by row. Each entry's from field picks
 * a right-side or left-side row layout, and its type field picks which of three views in that row
 * is shown. getItemViewType returns one of the two layout keys registered in init, and convert
 * then fills the row by showing text, loading an image with Glide, or showing the file block.
 */
package com.melvelor.me.view.service

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.me.R
import com.melvelor.me.entity.ServiceEntity
import com.melvelor.module.utils.UniformScaleTransformation

class ServiceAdapter(data: MutableList<ServiceEntity>):
    BaseMultiItemQuickAdapter<ServiceEntity,BaseViewHolder>(data) {
    /**
     * Each view-type key is tied to its row layout here. convert touches textView, imageView and
     * fileLayout in both layouts, so both row files are expected to hold all three ids.
     */
    init {
        addItemType(SERVICE_MESSAGE_TYPE_MINE,R.layout.item_service_right)
        addItemType(SERVICE_MESSAGE_TYPE_OTHER,R.layout.item_service_left)
    }

    /**
     * Every branch sets the visibility of all three views, so a reused holder that last showed an
     * image or a file does not keep it visible. The two outer branches run the same steps and
     * differ only in the layout they fill. A type that matches no inner branch, such as
     * SERVICE_MESSAGE_TYPE_VIDEO, sets no text or visibility.
     */
    override fun convert(holder: BaseViewHolder, item: ServiceEntity) {
        when(holder.itemViewType){
            SERVICE_MESSAGE_TYPE_MINE->{
                when(item.type){
                    SERVICE_MESSAGE_TYPE_MESSAGE->{
                        holder.setText(R.id.textView,item.message)
                            .setGone(R.id.imageView,true)
                            .setGone(R.id.fileLayout,true)
                            .setGone(R.id.textView,false)
                    }
                    SERVICE_MESSAGE_TYPE_URL->{
                        holder.setGone(R.id.textView,true)
                            .setGone(R.id.imageView,false)
                            .setGone(R.id.fileLayout,true)
                        // For the URL type, message is read as an image address. The bitmap goes
                        // to a UniformScaleTransformation built around the row's ImageView, not
                        // straight into the ImageView.
                        Glide.with(context)
                            .asBitmap()
                            .load(item.message)
                            .error(com.melvelor.module.R.mipmap.ic_placeholder) //异常时候显示的图片
                            .placeholder(com.melvelor.module.R.mipmap.ic_placeholder)//加载成功前显示的图片
                            .into(
                                UniformScaleTransformation(holder.getView<ImageView>(
                                R.id.imageView))
                            )
                    }
                    SERVICE_MESSAGE_TYPE_FILE->{
                        holder.setGone(R.id.fileLayout,false)
                            .setGone(R.id.imageView,true)
                            .setGone(R.id.textView,true)
                    }
                }
            }
            SERVICE_MESSAGE_TYPE_OTHER->{
                when(item.type){
                    SERVICE_MESSAGE_TYPE_MESSAGE->{
                        holder.setText(R.id.textView,item.message)
                            .setGone(R.id.imageView,true)
                            .setGone(R.id.fileLayout,true)
                            .setGone(R.id.textView,false)
                    }
                    SERVICE_MESSAGE_TYPE_URL->{
                        holder.setGone(R.id.textView,true)
                            .setGone(R.id.imageView,false)
                            .setGone(R.id.fileLayout,true)
                        Glide.with(context)
                            .asBitmap()
                            .load(item.message)
                            .error(com.melvelor.module.R.mipmap.ic_placeholder) //异常时候显示的图片
                            .placeholder(com.melvelor.module.R.mipmap.ic_placeholder)//加载成功前显示的图片
                            .into(UniformScaleTransformation(holder.getView<ImageView>(R.id.imageView)))
                    }
                    SERVICE_MESSAGE_TYPE_FILE->{
                        holder.setGone(R.id.imageView,true)
                            .setGone(R.id.textView,true)
                            .setGone(R.id.fileLayout,false)
                    }
                }
            }
        }
    }

    /**
     * Overrides the item-type lookup with the from field. "1" gives SERVICE_MESSAGE_TYPE_MINE and
     * the right layout. Any other value gives SERVICE_MESSAGE_TYPE_OTHER and the left layout, and
     * so does a null one, because "1" == null is false. For example, from = "2" shows the entry on
     * the left.
     */
    override fun getItemViewType(position: Int): Int {
        return if("1" == data[position].from){
            SERVICE_MESSAGE_TYPE_MINE
        }else{
            SERVICE_MESSAGE_TYPE_OTHER
        }
    }
}
