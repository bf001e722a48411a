/*
 * Shows a rating dialog with an optional tip, doctor avatar, doctor name and commit button, plus a
 * star bar for the score. builder() must run first because the lateinit dialog is created there.
 * Each content setter saves its value and raises a flag, but views are shown or hidden only when
 * show() calls setLayout, so the setters may be called in any order. The star bar writes its value
 * into mark, and the commit button sends that value as an Int to the listener from setOnCommit,
 * then dismisses the dialog.
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvelor.module.R
import com.melvelor.module.widget.XStarBar

class EvaluateDialog(private val mContext: Context) {
    private var showTip = false
    private var showDoctorName = false
    private var showPicture = false
    private var showButton = false
    private lateinit var dialog: Dialog
    private var mBackgroundLayout: ConstraintLayout? = null
    private var tvTip: TextView? = null
    private var ivClose: ImageView? = null
    private var ivDoctor: ImageView? = null
    private var btCommit: Button? = null
    private var tvDoctorName: TextView? = null
    private var xStarBar: XStarBar? = null
    private var mark: Float = 0f
    private var dialogWidth: Float = 0.7f
    private val mDisplay = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    fun builder(): EvaluateDialog {
        val view = LayoutInflater.from(mContext).inflate(R.layout.evaluate_dialog, null)
        //获取控件(根据自己的需要设置点击事件)
        mBackgroundLayout = view.findViewById(R.id.ll_background)
        tvTip = view.findViewById(R.id.tvTitle)
        ivClose = view.findViewById(R.id.ivClose)
        ivDoctor = view.findViewById(R.id.ivDoctor)
        btCommit = view.findViewById(R.id.btCommit)
        tvDoctorName = view.findViewById(R.id.tvDoctorName)
        xStarBar = view.findViewById(R.id.xStarBar)
        // 定义Dialog布局和参数
        dialog = Dialog(mContext, R.style.AlertDialogStyle)
        dialog.setContentView(view)
        // dialogWidth already holds any value given to setDialogWidth before builder, so that
        // width is applied here, for example 1080 px * 0.7 = 756 px.
        mBackgroundLayout?.layoutParams = FrameLayout.LayoutParams((mDisplay.width * dialogWidth).toInt(), FrameLayout.LayoutParams.WRAP_CONTENT)
        initListener()
        return this
    }

    private fun initListener() {
        xStarBar?.isClickable = true
        // integerMark is set here, and mark stays 0 until the user changes the stars.
        xStarBar?.integerMark = true
        xStarBar?.onStarChangeListener = {
            mark = it
        }
        ivClose?.setOnClickListener {
            dismiss()
        }
    }

    /**setter
     * @param tip tip
     * @return call EvaluateDialog
     */
    fun setTip(tip: String?): EvaluateDialog {
        // Null or empty input changes nothing, so showTip keeps its earlier value and the tip text
        // stays as the layout defines it.
        if (tip == null || tip.isEmpty()) {
            return this
        }
        showTip = true
        tvTip?.text = tip
        return this
    }

    /**
     * 设置图片
     * @param url 图片
     * @return  call EvaluateDialog
     */
    fun setPicture(url: String?): EvaluateDialog {
        if (url == null || url.isEmpty()) {
            return this
        }
        showPicture = true
        // Glide crops the image to a circle and shows ic_avatar while it loads and if it fails.
        ivDoctor?.let {
            Glide.with(mContext).load(url).apply(RequestOptions.circleCropTransform()).
            error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).into(it)
        }

        return this
    }

    /**
     * 设置医生姓名
     * @param name  name
     * @return call EvaluateDialog
     */
    fun setDoctorName(name: String?): EvaluateDialog {
        if (name == null || name.isEmpty()) {
            return this
        }
        showDoctorName = true
        tvDoctorName?.text = name
        return this
    }
    /**设置是否可取消
     * @param cancel boolean
     * @return call EvaluateDialog
     */
    fun setCancelable(cancel: Boolean): EvaluateDialog {
        this.dialog.setCancelable(cancel)
        return this
    }

    /**设置是否点击外部消失
     * @param isCancelOutside boolean
     * @return call EvaluateDialog
     */
    fun setCancelOutside(isCancelOutside: Boolean): EvaluateDialog {
        this.dialog.setCanceledOnTouchOutside(isCancelOutside)
        return this
    }
    /**显示dialog
     */
    fun show() {
        // Visibility is applied here, just before display, so it reflects every setter called up
        // to this point.
        setLayout()
        this.dialog.show()
    }

    /**隐藏dialog
     */
    fun dismiss() {
        this.dialog.dismiss()
    }

    /**设置dialog里控件显示
     */
    private fun setLayout() {
        // Each element is hidden unless its setter received non-empty input. The flags are never
        // reset, so once an element is shown it stays visible on later show calls.
        if (showTip) {
            tvTip?.visibility = View.VISIBLE
        }
        if (!showTip) {
            tvTip?.visibility = View.GONE
        }
        if (showButton) {
            btCommit?.visibility = View.VISIBLE
        }
        if (!showButton) {
            btCommit?.visibility = View.GONE
        }
        if (showPicture) {
            ivDoctor?.visibility = View.VISIBLE
        }
        if (!showPicture) {
            ivDoctor?.visibility = View.GONE
        }
        if (showDoctorName) {
            tvDoctorName?.visibility = View.VISIBLE
        }
        if (!showDoctorName) {
            tvDoctorName?.visibility = View.GONE
        }
    }

    /**
     * 宽度乘数
     * @param dialogWidth [0,1]
     * @return [EvaluateDialog]
     */
    fun setDialogWidth(dialogWidth: Float): EvaluateDialog {
        // Before builder, mBackgroundLayout is null and only the field is stored; builder then
        // applies it. After builder, the layout is resized straight away.
        mBackgroundLayout?.layoutParams = FrameLayout.LayoutParams((mDisplay.width * dialogWidth).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        this.dialogWidth = dialogWidth
        return this
    }


    /**
     * 设置按钮文字
     *
     * @param text 按钮
     * @return call
     */
    fun setCommitText(text: String?): EvaluateDialog {
        if (text == null || text.isEmpty()) {
            return this
        }
        showButton = true
        btCommit?.text = text
        return this
    }

    /** 设置点击事件
     * @param listener 监听
     * @return [EvaluateDialog]
     */
    fun setOnCommit(listener: (grade: Int) -> Unit = {}): EvaluateDialog {
        // The button stays hidden unless setCommitText received non-empty text, so this listener
        // can only fire in that case.
        btCommit?.setOnClickListener {
            // The star value is cut to an Int, so 4.0 gives 4, and an untouched bar gives 0.
            listener(mark.toInt()) //此处传整数,不要传分(整数的类型根据项目修改)
            dismiss()
        }
        return this
    }
}
