/*
 * A bottom-anchored share sheet that can only be created through its nested Builder, since both
 * constructors are private. Constructing the Builder creates the dialog, whose init inflates the
 * share layout and sets full-width bottom window attributes; the Builder then looks up the four
 * option rows. build() wires each row to run its stored callback and then dismiss the dialog.
 * Until build() has run, the rows have no click handling.
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvelor.common.ext.onClick
import com.melvelor.module.R

class ShareDialog private constructor(
    context: Context,
    themeResId: Int
) : Dialog(
    context,
    themeResId
) {
    init {
        setContentView(R.layout.layout_share_dialog)
        // 设置window属性
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val dm: DisplayMetrics = this.context.resources.displayMetrics
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // The width is the screen width in pixels, for example 1080 on a 1080-pixel-wide screen.
        lp?.width = dm.widthPixels
    }


    private constructor(context: Context) : this(context, R.style.BottomDialogStyle)

    class Builder(context: Context) {

        // Declared before the row fields, so the layout is already inflated when their
        // findViewById lookups run.
        private var dialog: ShareDialog = ShareDialog(context)

        // layout
        private var faceBookLayout = dialog.findViewById<ConstraintLayout>(R.id.faceBookLayout)
        private var whatsAppLayout = dialog.findViewById<ConstraintLayout>(R.id.whatsAppLayout)
        private var weChatLayout = dialog.findViewById<ConstraintLayout>(R.id.weChatLayout)
        private var dialogButtonCancel = dialog.findViewById<ConstraintLayout>(R.id.dialogButtonCancel)


        private var onCancelClick: () -> Unit = {}
        private var onFaceBookClick: () -> Unit = {}
        private var onWhatsAppClick: () -> Unit = {}
        private var onWeChatClick: () -> Unit = {}

        fun onButtonClick(
            cancelClick: () -> Unit = {},
            onFaceBookClick: () -> Unit = {},
            onWhatsAppClick: () -> Unit = {},
            onWeChatClick: () -> Unit = {}
        ): Builder {
            this.onCancelClick = cancelClick
            this.onFaceBookClick = onFaceBookClick
            this.onWhatsAppClick = onWhatsAppClick
            this.onWeChatClick = onWeChatClick
            return this
        }


        fun build(): ShareDialog {

            faceBookLayout.onClick {
                // The callback property is read at click time, so onButtonClick still takes effect
                // when called after build().
                onFaceBookClick.invoke()
                dialog.dismiss()
            }

            whatsAppLayout.onClick {
                onWhatsAppClick.invoke()
                dialog.dismiss()
            }

            weChatLayout.onClick {
                onWeChatClick.invoke()
                dialog.dismiss()
            }

            dialogButtonCancel.onClick {
                onCancelClick.invoke()
                dialog.dismiss()
            }

            return dialog
        }


        fun show() {

            dialog.show()
        }

        fun dismiss() {
            dialog.dismiss()
        }
    }
}
