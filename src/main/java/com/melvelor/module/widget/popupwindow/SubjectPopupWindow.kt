/*
 * Shows a drop-down popup with a two-column grid of subjects and a submit/reset button bar, and it
 * starts in a loading state until the caller supplies data or an error. Callers register callbacks
 * through onClickListener, feed results through setSubjectList or error, and toggle the popup with
 * showPopupWindow. A tap only makes a tentative choice (selectEntity, indexPosition), while
 * submit, reset or setSelectedById set the committed selectionPosition, which is re-highlighted
 * each time the popup opens. Closing runs the out animation, and its end listener calls dismiss,
 * which then notifies dismissCallBack.
 */
package com.melvelor.module.widget.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.module.R
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.widget.LoadingView

class SubjectPopupWindow(val context: Context) : PopupWindow(context) {

    private lateinit var subjectRecyclerView: RecyclerView
    private lateinit var subjectAdapter: SubjectAdapter

    /**
     * Tentative choice from the latest tap; it becomes committed only when submit copies
     * indexPosition into selectionPosition.
     */
    private var selectEntity: SubjectEntity? = null
    private var indexPosition = -1
    private lateinit var btnSubmit: TextView
    private lateinit var btnReset: TextView
    private lateinit var llBtnBar: LinearLayout
    private lateinit var loadingView: LoadingView
    private var onCommitClick: (SubjectEntity) -> Unit = {}
    private var onResetClick: () -> Unit = {}
    private var dismissCallBack: () -> Unit = {}
    private var onReload: () -> Unit = {}
    private var onSecondClick: (SubjectEntity) -> Unit = {}
    private lateinit var rootView: LinearLayout
    /**
     * Committed index that showPopupWindow re-highlights on every open; -1 means nothing is
     * selected.
     */
    private var selectionPosition = -1

    init {
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflate.inflate(R.layout.layout_subject_dialog, null)
        setContentView(contentView)
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
        animationStyle = 0
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        subjectRecyclerView = contentView.findViewById(R.id.subjectRecyclerView)
        btnSubmit = contentView.findViewById(R.id.btnSubmit)
        btnReset = contentView.findViewById(R.id.btnReset)
        llBtnBar = contentView.findViewById(R.id.llBtnBar)
        loadingView = contentView.findViewById(R.id.loadingView)
        rootView = contentView.findViewById(R.id.rootView)
        // Two items per row.
        subjectRecyclerView.layoutManager = GridLayoutManager(context, 2)
        subjectAdapter = SubjectAdapter(R.layout.item_text_view_with_bg)
        subjectRecyclerView.adapter = subjectAdapter
        initListener()
        initAnimation()
        // The grid and buttons stay hidden behind the loading view until setSubjectList or error
        // is called.
        loading()

    }

    /**
     * Leaves the loading state, reveals the grid and button bar, then hands the new list to the
     * adapter.
     */
    fun setSubjectList(list: List<SubjectEntity>) {
        stopLoading()
        this.subjectAdapter.setList(list)
    }

    /**
     * The grid and buttons are hidden so only the loading view's message shows; its retry listener
     * in initListener goes back to loading and calls onReload.
     */
    fun error(errMsg: String) {
        subjectRecyclerView.visibility = View.GONE
        llBtnBar.visibility = View.GONE
        loadingView.setErrorMessage(errMsg)
    }

    private fun stopLoading() {
        subjectRecyclerView.visibility = View.VISIBLE
        llBtnBar.visibility = View.VISIBLE
        loadingView.stopLoading()
    }

    private fun loading() {
        loadingView.loading()
        subjectRecyclerView.visibility = View.GONE
        llBtnBar.visibility = View.GONE
    }

    fun onClickListener(
        onCommitClick: (SubjectEntity) -> Unit = {},
        onResetClick: () -> Unit = {},
        dismissCallBack: () -> Unit = {},
        onReload: () -> Unit = {},
        onSecondClick: (SubjectEntity) -> Unit = {},
    ) {
        this.onCommitClick = onCommitClick
        this.onResetClick = onResetClick
        this.dismissCallBack = dismissCallBack
        this.onReload = onReload
        this.onSecondClick = onSecondClick
    }

    private fun initListener() {
        // A tap moves the highlight and reports the item through onSecondClick, but it does not
        // close the popup or commit the choice.
        subjectAdapter.setOnItemClickListener { adapter, _, position ->
            this.selectEntity = adapter.data[position] as SubjectEntity
            this.indexPosition = position
            this.subjectAdapter.setSelectPotion(position)
            selectEntity?.let {
                onSecondClick(it)
            }
        }
        btnSubmit.onClick {
            // With nothing tapped, submit does nothing and the popup stays open.
            if (selectEntity != null) {
                selectionPosition = indexPosition
                subjectAdapter.setSelectPotion(selectionPosition)
                onCommitClick(selectEntity!!)
                dismissWithAnim()
            }
        }
        // Reset clears both the tentative and the committed selection, so the next open shows no
        // highlight.
        btnReset.onClick {
            selectionPosition = -1
            selectEntity = null
            indexPosition = -1
            subjectAdapter.setSelectPotion(selectionPosition)
            onResetClick()
            dismissWithAnim()
        }
        // The loading state is restored before onReload, so the caller's reply can end it through
        // setSubjectList or error.
        loadingView.onLoadingViewListener {
            loading()
            onReload()
        }
    }

    private var animIn: Animation? = null
    private var animOut: Animation? = null
    private fun initAnimation() {
        animIn = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_in)
        animOut = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_out)
        animOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // The popup is hidden and dismissed only after the out animation ends, which is how
            // dismissWithAnim closes it.
            override fun onAnimationEnd(animation: Animation?) {
                rootView.visibility = View.GONE
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    private fun setSelectionSubject(position: Int) {
        selectionPosition = position
    }

    /**
     * This returns without changes while no items are loaded, so it must follow setSelectedById
     * calls made after setSubjectList. A null or empty id clears the selection. A match sets both
     * the tentative and committed index without changing the adapter's highlight, which is applied
     * on the next showPopupWindow. If no id matches, the state is left as it was.
     */
    fun setSelectedById(s: String?) {
        if (subjectAdapter.itemCount == 0) return
        if (s.isNullOrEmpty()) {
            selectionPosition = -1
            subjectAdapter.setSelectPotion(-1)
            selectEntity = null
            return
        }
        for (x in 0 until subjectAdapter.data.size) {
            val subjectEntity = subjectAdapter.data[x] as SubjectEntity
            if (subjectEntity.id == s) {
                selectEntity = subjectEntity
                indexPosition = x
                setSelectionSubject(x)
                return
            }
        }

    }

    /**
     * The popup works as a toggle: if it is already showing, this call closes it with the
     * animation instead. The height is the screen height minus the given value, so with a screen
     * height of 2000 and 300 passed in, the popup is 1700 tall.
     */
    fun showPopupWindow(view: View, height: Int) {
        if (isShowing) {
            dismissWithAnim()
            return
        }
        setHeight(ScreenUtils.getScreenHeight(context) - height)
        subjectAdapter.setSelectPotion(selectionPosition)
        showAsDropDown(view)
        rootView.startAnimation(animIn)
        rootView.visibility = View.VISIBLE
    }

    fun dismissWithAnim() {
        rootView.startAnimation(animOut)
    }

    /**
     * Because of the isShowing guard, extra calls after the popup has closed neither dismiss again
     * nor fire dismissCallBack a second time.
     */
    override fun dismiss() {
        if (isShowing) {
            super.dismiss()
            dismissCallBack()
        }
    }
}
