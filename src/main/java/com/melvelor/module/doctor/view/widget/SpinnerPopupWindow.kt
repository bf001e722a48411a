/*
 * Shows a dropdown list of addresses under an anchor view, backed by a RecyclerView and
 * AddressAdapter built in init. Callers fill the rows with setData, then toggle the popup with
 * showPopupWindow. Tapping a row passes that entity to selectAddressListener and closes the popup.
 */
package com.melvelor.module.doctor.view.widget

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.module.doctor.R
import com.melvelor.module.entity.doctor.AddressItemEntity

class SpinnerPopupWindow(context: Context) : PopupWindow() {
    private val recyclerView: RecyclerView
    private val adapter: AddressAdapter
    /**
     * The caller sets this; if it is left null, a row tap only closes the popup.
     */
    var selectAddressListener: ((AddressItemEntity) -> Unit)? = null

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.layout_select_address, null)
        contentView = view
        // The height is capped at a third of the screen only from Android 11 up; older versions
        // wrap their content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            height = ScreenUtils.getScreenHeight(context) / 3
        } else {
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        width = WindowManager.LayoutParams.MATCH_PARENT
        // Being focusable with outside touches enabled lets a tap outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_light_gray))

        animationStyle = com.melvelor.module.R.style.popupWindowAnim

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = AddressAdapter(R.layout.item_select_address)
        recyclerView.adapter = adapter

        initListener()
    }


    fun setData(list: MutableList<AddressItemEntity>) {
        adapter.setNewInstance(list)
    }


    private fun initListener() {
        adapter.setOnItemClickListener { adapter, _, i ->
            val address = adapter.data[i] as AddressItemEntity
            selectAddressListener?.invoke(address)
            dismiss()
        }
    }


    fun showPopupWindow(view: View, width: Int) {
        // A second call while the popup is open closes it instead of reopening it, so the same
        // anchor click toggles it.
        if (isShowing) {
            dismiss()
        } else {
            // The given width, in pixels, overrides the MATCH_PARENT width set in init.
            setWidth(width)
            showAsDropDown(view)
        }
    }


}
