/*
 * Wraps a platform Dialog that shows a loading layout with an optional tip line. It is configured
 * through chained calls that each return the same instance. builder() must run first because it
 * inflates the layout, creates the lateinit dialog and sizes the background panel. Calling
 * setCancelable, setCancelOutside, show or dismiss earlier throws on the uninitialized dialog. The
 * tip flag and the width fraction are kept as state, and show() applies the tip visibility just
 * before displaying.
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.melvelor.module.R

class LoadingDialog(private val mContext: Context) {
    private val mDisplay: Display
    private lateinit var dialog: Dialog
    private var mBackgroundLayout: LinearLayout? = null


    /**
     * Fraction of the display width given to the background panel; 0.7 on a 1080-pixel-wide
     * display yields 756 pixels.
     */
    private var dialogWidth = 0.7f

    private var tvTip: TextView? = null
    private var showTip = false

    init {
        mDisplay = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    }

    fun builder(): LoadingDialog {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_loading_dialog, null)

        mBackgroundLayout = view.findViewById<LinearLayout>(R.id.ll_background)
        tvTip = view.findViewById<TextView>(R.id.tvTip)
        dialog = Dialog(mContext, R.style.AlertDialogStyle)
        dialog.setContentView(view)
        mBackgroundLayout?.layoutParams = FrameLayout.LayoutParams((mDisplay.width * dialogWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }


    fun setTip(tip: String?): LoadingDialog {
        // A null or empty tip leaves showTip as it was, so once a tip has been set it stays
        // visible on every later show.
        if (tip.isNullOrEmpty()) {
            return this
        }
        showTip = true
        tvTip?.text = tip
        return this
    }


    /**
     * @param cancel true:点击返回键可以关闭
     */
    fun setCancelable(cancel: Boolean): LoadingDialog {
        dialog.setCancelable(cancel)
        return this
    }

    /**
     * @param isCancelOutside true:点击外部可以关闭
     */
    fun setCancelOutside(isCancelOutside: Boolean): LoadingDialog {
        dialog.setCanceledOnTouchOutside(isCancelOutside)
        return this
    }


    //设置内部背景颜色
    fun setLayoutBackgroundColor(@ColorRes color: Int): LoadingDialog {
        mBackgroundLayout?.setBackgroundColor(ContextCompat.getColor(mContext, color))
        return this
    }

    fun show() {
        setLayout()
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }


    /**
     * 设置对话框布局
     */
    private fun setLayout() {
        if (showTip) {
            tvTip?.visibility = View.VISIBLE
        }
        if (!showTip) {
            tvTip?.visibility = View.GONE
        }
    }

    fun setDialogWidth(dialogWidth: Float): LoadingDialog {
        // Before builder() the panel is still null, so only the stored fraction changes and
        // builder() applies it later.
        if (mBackgroundLayout != null) {
            mBackgroundLayout?.layoutParams = FrameLayout.LayoutParams((mDisplay.width * dialogWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        this.dialogWidth = dialogWidth
        return this
    }

}
