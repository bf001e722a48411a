/*
 * Builds a bottom-anchored, full-width dialog with two configurable buttons and a cancel button.
 * The Builder creates the dialog at once, so each text, size and colour setter writes straight
 * into the inflated views. Click callbacks are only stored when set and are attached in build(),
 * so onButtonClick must be called before build(). Every button runs its callback and then
 * dismisses the dialog.
 */
package com.melvelor.me.widget

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.melvelor.common.ext.getResColor
import com.melvelor.me.R

/**
 * The constructor is private, so instances come only from Builder. The theme defaults to the
 * module's BottomDialogStyle.
 */
class BottomDialog private constructor(context: Context, themeResId: Int = com.melvelor.module.R.style.BottomDialogStyle) : Dialog(context, themeResId) {


    init {
        setContentView(R.layout.layout_bottom_dialog)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val dm = this.context.resources.displayMetrics
        // window can be null, so the safe calls skip the layout change rather than throw. The
        // width is the screen's full pixel width, for example 1080 on a 1080-pixel-wide display.
        window?.attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window?.attributes?.width = dm.widthPixels
    }

    class Builder(private val context: Context) {
        /**
         * Created eagerly so findViewById in every setter already finds the views that
         * setContentView inflated in init.
         */
        private val dialog: BottomDialog = BottomDialog(context)
        private var onButton1Click = {}
        private var onButton2Click = {}
        private var onCancelClick = {}

        // 设置按钮1文字
        fun setButton1Text(button1: String): Builder {
            dialog.findViewById<TextView>(R.id.dialogButton1).text = button1;
            return this
        }
        fun setButton1Text(@StringRes resId: Int): Builder {
            dialog.findViewById<TextView>(R.id.dialogButton1).setText(resId)
            return this
        }
        fun setButton1TextSize(@DimenRes resId: Int): Builder {
            // getDimension returns pixels already scaled by density, so the unit must be PX. For
            // example, a 16dp dimen at density 2 gives 32px, and any other unit would scale it a
            // second time.
            dialog.findViewById<TextView>(R.id.dialogButton1).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(resId));
            return this
        }
        fun setButton1TextColor(@ColorRes resId: Int): Builder {
            dialog.findViewById<TextView>(R.id.dialogButton1).setTextColor(context.getResColor(resId))
            return this
        }

        // 设置按钮2文字
        fun setButton2Text(button2: String): Builder {
            dialog.findViewById<TextView>(R.id.dialogButton2).text = button2
            return this
        }
        fun setButton2Text(@StringRes resId: Int): Builder {
            dialog.findViewById<TextView>(R.id.dialogButton2).setText(resId)
            return this
        }
        fun setButton2TextSize(@DimenRes resId: Int): Builder {
            dialog.findViewById<TextView>(R.id.dialogButton2).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(resId));
            return this
        }
        fun setButton2TextColor(@ColorRes resId: Int): Builder {
            dialog.findViewById<TextView>(R.id.dialogButton2).setTextColor(context.getResColor(resId))
            return this
        }

        // 设置按钮监听
        fun onButtonClick(
            button1Click: () -> Unit = {},
            button2Click: () -> Unit = {},
            cancelClick: () -> Unit = {},
        ): Builder {
            // Any argument left out resets that callback to a no-op, even if an earlier call set
            // it.
            onButton1Click = button1Click
            onButton2Click = button2Click
            onCancelClick = cancelClick
            return this
        }

        fun build(): BottomDialog {
            // The callback runs before dismiss, so it still sees the dialog showing.
            dialog.findViewById<TextView>(R.id.dialogButton1).setOnClickListener {
                onButton1Click()
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.dialogButton2).setOnClickListener {
                onButton2Click()
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.dialogButtonCancel).setOnClickListener {
                onCancelClick()
                dialog.dismiss()
            }
            return dialog
        }

    }
}
