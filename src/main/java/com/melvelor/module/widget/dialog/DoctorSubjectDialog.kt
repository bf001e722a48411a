/*
 * Shows a subject picker dialog. A list of SubjectEntity items sits in a RecyclerView inside a
 * panel sized to the screen width, and an optional confirm button can be shown. builder() must run
 * first because dialog and adapter are lateinit; setNewData, the setSelectPosition overloads,
 * setCanceledOnTouchOutside, show and dismiss all throw if called before it. A tap on a row stores
 * that row as the current selection and passes it to itemListener at once. The confirm button
 * later sends that stored selection to the listener set in setConfirmClick.
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.module.R
import com.melvelor.module.entity.filter.SubjectEntity

class DoctorSubjectDialog(private val mContext: Context) {
    private lateinit var dialog: Dialog
    private var mBackgroundLayout: LinearLayout? = null
    private var ivClose: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: SubjectAdapter
    private var subjectEntity: SubjectEntity? = null
    private var tvConfirm: TextView? = null
    private var isShow: Boolean = false
    private var dialogWidth: Float = 0.7f
    var itemListener: ((SubjectEntity) -> Unit)? = null
    private val mDisplay = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    fun builder(): DoctorSubjectDialog {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_subject_second_dialog, null)
        mBackgroundLayout = view.findViewById(R.id.ll_background)
        ivClose = view.findViewById(R.id.ivClose)
        recyclerView = view.findViewById(R.id.recyclerView)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        // showConfirm may run before builder, when tvConfirm is still null, so the stored isShow
        // flag is applied here once the view exists.
        tvConfirm?.visibility = if (isShow) View.VISIBLE else View.GONE
        dialog = Dialog(mContext, R.style.AlertDialogStyle)
        dialog.setContentView(view)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        adapter = SubjectAdapter()
        recyclerView?.adapter = adapter
        ivClose?.setOnClickListener {
            dialog.dismiss()
        }
        // A tap saves the row for the confirm button and passes it straight to itemListener; it
        // does not dismiss the dialog.
        adapter.setOnItemClickListener { _, _, i ->
            val item = adapter.data[i]
            subjectEntity = item
            itemListener?.invoke(item)
        }
        // The panel width is a fraction of the display width, for example 1080 px * 0.7 = 756 px,
        // with the height following the content.
        mBackgroundLayout?.layoutParams = FrameLayout.LayoutParams((mDisplay.width * dialogWidth).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        return this
    }

    fun showConfirm(isShow: Boolean): DoctorSubjectDialog {
        this.isShow = isShow
        tvConfirm?.visibility = if (isShow) View.VISIBLE else View.GONE
        return this
    }

    fun setConfirmClick(listener: (item: SubjectEntity) -> Unit = {}): DoctorSubjectDialog {
        // This has an effect only after builder; before it tvConfirm is null and no listener is
        // attached.
        tvConfirm?.setOnClickListener {
            // If no row has been tapped yet, the click does nothing and the dialog stays open.
            subjectEntity?.let {
                listener(it)
                dialog.dismiss()
            }
        }
        return this
    }

    fun setNewData(list: List<SubjectEntity>) {
        // The row built from the all_subject string resource always sits first, ahead of the
        // caller's list.
        val arrayList = mutableListOf(SubjectEntity("", mContext.getString(R.string.all_subject)))
        arrayList.addAll(list)
        adapter.setList(arrayList)
    }

    fun setSelectPosition(serialChild: SubjectEntity?) {
        // A null argument leaves the adapter's current selectId unchanged.
        serialChild?.let {
            adapter.selectId = it.id
        }
    }

    fun setSelectPosition(subjectId: String?) {
        subjectId?.let {
            adapter.selectId = it
        }
    }

    fun setCanceledOnTouchOutside(isCancelable: Boolean): DoctorSubjectDialog {
        dialog.setCanceledOnTouchOutside(isCancelable)
        return this
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

}
