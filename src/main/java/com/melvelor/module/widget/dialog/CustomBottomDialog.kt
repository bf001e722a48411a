/*
 * A bottom-anchored dialog that lists buttons in a RecyclerView under a separate cancel button.
 * The private constructor inflates the layout, stretches the window to the screen width and
 * attaches a DialogButtonAdapter. Dialogs are only made through Builder, which creates the dialog
 * as soon as it is constructed, fills its text and list, and wires click handling in build().
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.onClick
import com.melvelor.module.R

class CustomBottomDialog private constructor(context: Context, themeResId: Int = R.style.BottomDialogStyle) :
    Dialog(context, themeResId) {
    private var adapter: DialogButtonAdapter
    private lateinit var dialogRecyclerView: RecyclerView

    init {
        setContentView(R.layout.layout_coustom_bottom_dialog)
        dialogRecyclerView = findViewById(R.id.dialogRecyclerView)
        setCancelable(true) //能取消
        setCanceledOnTouchOutside(true) //点击外面也能取消
        //宽度铺满屏幕，底部居中显示
        val dm: DisplayMetrics = context.resources.displayMetrics
        window?.attributes?.run {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            width = dm.widthPixels
        }
        dialogRecyclerView.layoutManager = LinearLayoutManager(context)
        dialogRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter = DialogButtonAdapter(R.layout.item_dialog)
        dialogRecyclerView.adapter = adapter
    }

    /**
     * Every setter changes the one dialog created here, so a Builder instance yields a single
     * dialog.
     */
    class Builder(private val context: Context) {
        private val dialog: CustomBottomDialog = CustomBottomDialog(context)
        private val dialogButtonCancel: TextView = dialog.findViewById(R.id.dialogButtonCancel)

        fun setCancelText(text: String): Builder {
            dialogButtonCancel.text = text
            return this
        }

        fun setCancelText(@StringRes text: Int): Builder {
            dialogButtonCancel.setText(text)
            return this
        }

        /**
         * Replaces the adapter's data with a mutable copy of the given list.
         */
        fun setList(list: List<DialogButtonEntity>): Builder {
            dialog.adapter.setNewData(list.toMutableList())
            return this
        }

        private var onCancelClick: () -> Unit = {}
        private var onItemClick: (Int) -> Unit = {}
        fun onButtonClick(
            cancelClick: () -> Unit = {},
            onItemClick: (index: Int) -> Unit = {}
        ): Builder {
            this.onCancelClick = cancelClick
            this.onItemClick = onItemClick
            return this
        }

        /**
         * The click lambdas read onItemClick and onCancelClick when a click happens, not when
         * build runs, so callbacks set later still apply. Both paths dismiss the dialog after the
         * callback.
         */
        fun build(): CustomBottomDialog {
            dialog.adapter.setOnItemClickListener { _, _, index ->
                onItemClick.invoke(index)
                dialog.dismiss()
            }
            dialogButtonCancel.onClick {
                onCancelClick.invoke()
                dialog.dismiss()
            }
            return dialog
        }

        fun show() {
        }
    }
}
