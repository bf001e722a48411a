/*
 * Extension helpers that each fill one part of a coupon card and return the same holder, so
 * CouponAdapter can chain them in one expression. Most of them just set text, visibility or a
 * background. The input and commit-button helpers attach listeners that read the field's contents
 * later, when the user types or taps.
 */
package com.melvelor.me.view.icoin

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.melvelor.common.ext.getStr
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.R

/**
 * Loads into whichever ImageView viewId names, so one helper serves the image ids of both view
 * types; the placeholder is shown while loading and again on failure.
 */
fun CouponViewHolder.loadImage(context: Context, image: String?, viewId: Int): CouponViewHolder {

    Glide
        .with(context)
        .load(image)
        .error(R.mipmap.ic_placeholder)
        .placeholder(R.mipmap.ic_placeholder)
        .into(getView<ImageView>(viewId))

    return this
}

// Enables the commit button only while the input field is not empty
fun CouponViewHolder.isCommitBtnEnable(): CouponViewHolder {
    // The watcher is stored as a tag keyed by the field's own id. Removing the previous watcher
    // first keeps a recycled holder from piling up one more watcher on every bind.
    val edInput = getView<TextView>(com.melvelor.me.R.id.edInput)
    (edInput.getTag(com.melvelor.me.R.id.edInput) as? TextWatcher)?.let { edInput.removeTextChangedListener(it) }
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Looks up the button on each text change; a null or empty Editable disables it.
            getView<TextView>(com.melvelor.me.R.id.btnCommit).isEnabled = !s.isNullOrEmpty()
        }
    }
    edInput.addTextChangedListener(watcher)
    edInput.setTag(com.melvelor.me.R.id.edInput, watcher)

    return this
}

fun CouponViewHolder.setCommitBtnOnClick(
    couponId: String?,
    onCommitClickListener: ((couponId: String?, inputStr: String) -> Unit)?
): CouponViewHolder {

    // The input is read when the button is tapped, not at bind time, so the callback gets whatever
    // is typed then, together with the couponId captured at bind.
    getView<TextView>(com.melvelor.me.R.id.btnCommit).setOnClickListener {
        val inputStr: String = getView<EditText>(com.melvelor.me.R.id.edInput).text.toString()
        onCommitClickListener?.let { it: (couponId: String?, inputStr: String) -> Unit ->
            it(couponId, inputStr)
        }
    }

    return this
}

/**
 * When isExpand is true, the use label becomes invisible and the content layout is gone. When it
 * is false, both are shown.
 */
fun CouponViewHolder.setExpand(isExpand: Boolean): CouponViewHolder {
    setVisible(com.melvelor.me.R.id.tvUse, !isExpand)
    setGone(com.melvelor.me.R.id.contentLayout, isExpand)

    return this
}

fun CouponViewHolder.setType(type: String?): CouponViewHolder {

    // Type "1" and type "2" each pick their own gradient; null and every other value fall back to
    // the third.
    val drawableId = when (type) {
        "1" -> R.drawable.gradient1
        "2" -> R.drawable.gradient2
        else -> R.drawable.gradient3
    }

    getView<View>(com.melvelor.me.R.id.view).setBackgroundResource(drawableId)

    return this
}

fun CouponViewHolder.setName(name: String?): CouponViewHolder {
    setText(com.melvelor.me.R.id.tvTitle, name)
    return this
}

/**
 * The same target text fills two views, the tip line and the detail label.
 */
fun CouponViewHolder.setTarget(target: String?): CouponViewHolder {
    setText(com.melvelor.me.R.id.tvTip, target)
    setText(com.melvelor.me.R.id.tvLabelUserContent, target)
    return this
}

/**
 * The same dateTimeYMD result fills two templates: a use-date line from the module's strings and a
 * use-before label from this app's strings.
 */
fun CouponViewHolder.setDate(context: Context, date: String?): CouponViewHolder {

    val useDate =
        String.format(context.getStr(R.string.use_date), SnTimeUtils.dateTimeYMD(date))
    setText(com.melvelor.me.R.id.tvDate, useDate)

    val useBefore =
        String.format(context.getStr(com.melvelor.me.R.string.use_before_date), SnTimeUtils.dateTimeYMD(date))
    setText(com.melvelor.me.R.id.tvLabelDateContent, useBefore)

    return this
}

fun CouponViewHolder.setTerm(term: String?): CouponViewHolder {
    setText(com.melvelor.me.R.id.tvLabelRuleContent, term)
    return this
}
