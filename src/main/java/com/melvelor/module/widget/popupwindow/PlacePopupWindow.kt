/*
 * A full-screen drop-down popup lets the user pick an area from a vertical list and then a place
 * from a two-column grid of that area's places. It opens in a loading state. Callers supply data
 * through setAreaList and setSecondAreaList. Each time an area is chosen, the popup asks for that
 * area's places by invoking onFirstAreaClick. Callbacks are registered with onItemClick, which
 * replaces the no-op defaults assigned in init. The chosen place is kept in selectEntity, while
 * the chosen area id is read back from areaAdapter. Closing goes through dismissWithAnim, whose
 * exit animation ends by calling dismiss.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.module.R
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.widget.LoadingView
import com.orhanobut.logger.Logger

class PlacePopupWindow(val context: Context) : PopupWindow(context) {

    /**
     * Holds the place tapped in the grid. It is cleared when another area is tapped, on reset, and
     * when setSelectedById receives a null place id.
     */
    private var selectEntity: PlaceEntity? = null

    private lateinit var areaRecyclerView : RecyclerView
    private lateinit var placeRecyclerView : RecyclerView
    private lateinit var btnSubmit : TextView
    private lateinit var btnReset : TextView
    private lateinit var loadingView : LoadingView
    private lateinit var llBtnBar : LinearLayout
    private lateinit var llContent : LinearLayout
    private lateinit var rootView : LinearLayout

    private var animIn : Animation? = null
    private var animOut : Animation? = null

    private lateinit var areaAdapter : PlaceAdapter
    private lateinit var placeItemAdapter : PlaceItemAdapter

    /**
     * These lateinit callbacks are always assigned at the end of init, so later clicks never hit
     * an uninitialized property.
     */
    private lateinit var onCommitClick : (PlaceEntity?,String?) -> Unit
    private lateinit var onResetClick : () -> Unit
    private lateinit var dismissCallBack : () -> Unit
    private lateinit var onReload : () -> Unit
    private lateinit var onFirstAreaClick : (String?) -> Unit


    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_place_dialog, null)
        view.let {
            contentView = it

            // This MATCH_PARENT height is provisional, because showPopupWindow sets a computed
            // height before each show.
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            isFocusable = false
            isOutsideTouchable = false
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
            // A value of 0 turns off the window's own animation, so only animIn and animOut, run
            // on rootView, animate the popup.
            animationStyle = 0

            areaRecyclerView = it.findViewById(R.id.areaRecyclerView)
            placeRecyclerView = it.findViewById(R.id.placeRecyclerView)
            btnSubmit = it.findViewById(R.id.btnSubmit)
            btnReset = it.findViewById(R.id.btnReset)
            llBtnBar = it.findViewById(R.id.llBtnBar)
            llContent = it.findViewById(R.id.llContent)
            loadingView = it.findViewById(R.id.loadingView)
            rootView = it.findViewById(R.id.rootView)

            areaRecyclerView.layoutManager = LinearLayoutManager(context)
            areaAdapter = PlaceAdapter(R.layout.item_text_view_with_bg)
            areaRecyclerView.adapter = areaAdapter

            placeRecyclerView.layoutManager = GridLayoutManager(context, 2)
            placeItemAdapter = PlaceItemAdapter(R.layout.item_text_view_no_bg)
            placeRecyclerView.adapter = placeItemAdapter

            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED

            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN

            initListener()

            initAnimation()

            // Hides the content and button bar until setAreaList calls stopLoading or error shows
            // a message.
            loading()

            // init callback function
            onCommitClick = { entity, firstEntityID ->

            }
            onResetClick = {}

            dismissCallBack = {}

            onReload = {}

            onFirstAreaClick = {}
        }
    }


    /**
     * Leaves the loading state and replaces the area data. A non-empty list triggers a request for
     * the first area's places through onFirstAreaClick, but does not mark that area selected. A
     * null or empty list only clears the data.
     */
    fun setAreaList(list: List<PlaceEntity>?) {
        stopLoading()
        areaAdapter.setNewData(list?.toMutableList())
        if (!list.isNullOrEmpty()) {
            onFirstAreaClick.invoke(list[0].id)
        }
    }


    fun setSecondAreaList(list: List<PlaceEntity>?) {
        placeItemAdapter.setNewData(list?.toMutableList())
    }


    /**
     * Hides the content and button bar behind the message. The loadingView listener set in
     * initListener returns to loading and calls onReload.
     */
    fun error(errMsg: String) {
        llContent.visibility = View.GONE
        llBtnBar.visibility = View.GONE

        loadingView.setErrorMessage(errMsg)
    }


    private fun stopLoading() {
        llContent.visibility = View.VISIBLE
        llBtnBar.visibility = View.VISIBLE
        loadingView.stopLoading()
    }


    private fun loading() {
        loadingView.loading()
        llContent.visibility = View.GONE
        llBtnBar.visibility = View.GONE
    }


    /**
     * Every parameter defaults to a no-op, so a callback that is omitted here replaces any earlier
     * one with nothing rather than keeping it.
     */
    fun onItemClick(onCommitClick: (PlaceEntity?,String?) -> Unit = { _, _ ->},
                    onResetClick: () -> Unit = {},
                    dismissCallBack: () -> Unit = {},
                    onReload: () -> Unit = {},
                    onFirstAreaClick: (String?) -> Unit = {}) {

        this.onCommitClick = onCommitClick
        this.onResetClick = onResetClick
        this.dismissCallBack = dismissCallBack
        this.onReload = onReload
        this.onFirstAreaClick = onFirstAreaClick
    }


    private fun initListener() {
        areaAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.data[i] as PlaceEntity

            // This must be checked before the setSelectedId below, which makes them equal. Tapping
            // the area already selected brings back the highlight of the chosen place; any other
            // area clears it and the chosen place because a new place list will load.
            if (item.id == areaAdapter.getSelectedId()) {
                placeItemAdapter.setSelectedId(selectEntity?.id)
            } else {
                selectEntity = null
                placeItemAdapter.setSelectedId(null)
            }

            areaAdapter.setSelectedId(item.id)
            onFirstAreaClick.invoke(item.id)
        }

        placeItemAdapter.setOnItemClickListener { adapter, _, i ->
            selectEntity = adapter.data[i] as? PlaceEntity

            placeItemAdapter.setSelectedId(selectEntity?.id)
        }

        // When no place is chosen, the callback gets two nulls even if an area is highlighted.
        // Otherwise it gets the place and the area id currently selected.
        btnSubmit.onClick {
            if (selectEntity == null) {
                onCommitClick.invoke(null, null)
            } else {
                val areaId = areaAdapter.getSelectedId()
                onCommitClick.invoke(selectEntity, areaId)
            }
            this.dismissWithAnim()
        }

        btnReset.onClick {
            // The selection is cleared before onResetClick runs, so the caller sees the cleared
            // state.
            reset()
            onResetClick.invoke()
            this.dismissWithAnim()
        }

        loadingView.onLoadingViewListener(listener = {
            loading()
            onReload.invoke()
        })
    }


    private fun initAnimation() {
        animIn = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_in)
        animOut = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_out)

        // The window closes only after the exit animation finishes. rootView is left GONE, and
        // showPopupWindow sets it VISIBLE again.
        animOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                rootView.visibility = View.GONE
                this@PlacePopupWindow.dismiss()
            }

            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }


    /**
     * After clearing both selections, this reads the area id back from areaAdapter and passes it
     * to onFirstAreaClick, so the caller reloads places for that value.
     */
    private fun reset() {
        selectEntity = null
        areaAdapter.setSelectedId(null)
        placeItemAdapter.setSelectedId(null)
        val areaId = areaAdapter.getSelectedId()
        onFirstAreaClick.invoke(areaId)
    }


    /**
     * Restores an earlier choice from ids alone. A null or empty areaId clears both highlights and
     * returns without requesting places or touching selectEntity. A non-null placeItemId only
     * highlights that place, so selectEntity keeps whatever it held before.
     */
    fun setSelectedById(areaId: String?, placeItemId: String?) {
        Logger.e("place popup window : areaId:$areaId , placeItemId:$placeItemId")
        if (areaId.isNullOrEmpty()) {
            areaAdapter.setSelectedId(null)
            placeItemAdapter.setSelectedId(null)
            return
        }
        areaAdapter.setSelectedId(areaId)
        onFirstAreaClick.invoke(areaId)

        placeItemAdapter.setSelectedId(placeItemId)

        if (placeItemId == null) {
            selectEntity = null
        }
    }


    /**
     * Toggles the popup. If it is showing, it animates out. Otherwise the popup fills the screen
     * below the offset. For example, a screen height of 1920 and a height of 400 give a popup 1520
     * tall.
     */
    fun showPopupWindow(view: View, height : Int) {
        if (isShowing) {
            dismissWithAnim()
        } else {
            this.height = ScreenUtils.getScreenHeight(context) - height
            showAsDropDown(view)
            rootView.startAnimation(animIn)
            rootView.visibility = View.VISIBLE
        }
    }


    fun dismissWithAnim() {
        rootView.startAnimation(animOut)
    }


    /**
     * The isShowing check means a second dismiss call while the popup is closed does not fire
     * dismissCallBack again.
     */
    override fun dismiss() {
        if (isShowing) {
            dismissCallBack.invoke()
            super.dismiss()
        }
    }
}
