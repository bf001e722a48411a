/*
 * Computes body mass index from a height in centimetres and a weight typed into two fields, and
 * shows a bundled HTML page from the app assets in a WebView. initViews binds the view fields and
 * configures the WebView, initData loads the page, and initEvents wires the inputs and buttons.
 * Both fields share one input filter that allows one decimal digit, and each edit rechecks whether
 * the calculate button is enabled. Pressing the button classifies the result against the companion
 * limits and sets the value's colour and status text. The lateinit view fields are assigned only
 * in initViews, so initData and initEvents must run after it.
 */
package com.melvelor.me.view.emr.bmi

import android.net.http.SslError
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.melvelor.common.ext.afterTextChanged
import com.melvelor.common.ext.formatPrice
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.round
import com.melvelor.me.R
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.dialog.CustomDialog
import com.orhanobut.logger.Logger

class BmiActivity: BaseVmActivity() {

    private lateinit var webView: WebView
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var btnCalculate: Button
    private lateinit var etHeight: EditText
    private lateinit var etWeight: EditText
    private lateinit var tvBmiValue: TextView
    private lateinit var tvBmiStatus: TextView

    // 保留一位小数
    private val DECIMAL_DIGITS = 1
    /**
     * Both inputs share this filter. Returning null keeps the typed text unchanged, and returning
     * a subsequence keeps only that part of it. Deletions arrive with an empty source, so they are
     * always accepted.
     */
    private val lengthFilter = InputFilter { source, start, end, dest, dStart, dEnd ->
        when {
            TextUtils.isEmpty(source) -> {
                null
            }
            // Counts digits already after the dot in the existing text, minus the one allowed. For
            // "12.3" this is 3.length + 1 - 1 = 1, and for "12." or "12" it is 0. It only applies
            // when the insertion point is after the dot.
            dest.toString().indexOf('.') in 0 until dStart && dest.toString().split(Regex("\\.")).run { if (size > 1) get(1).length + 1 - DECIMAL_DIGITS else 0 } > 0 -> {
                // Cuts the excess count off the end of the inserted text. Typing "4" after the dot
                // in "12.3" gives end 1 minus excess 1, so an empty string is inserted and the
                // text stays "12.3".
                source.subSequence(start, end - (dest.toString().split(Regex("\\.")).run { if (size > 1) get(1).length + 1 - DECIMAL_DIGITS else 0 }))
            }
            else -> {
                null
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bmi
    }

    override fun initViews() {
        webView = findViewById(R.id.webView)

        backTitleBar = findViewById(R.id.backTitleBar)
        btnCalculate = findViewById(R.id.btnCalculate)
        etHeight = findViewById(R.id.etHeight)
        etWeight = findViewById(R.id.etWeight)
        tvBmiValue = findViewById(R.id.tvBmiValue)
        tvBmiStatus = findViewById(R.id.tvBmiStatus)

        webView.settings.apply {
            // 是否开启允许HTML中的viewport meta tag配置生效。	页面宽度在viewport指定的范围内
            // 请与下面的loadWithOverviewMode属性一同使用,
            useWideViewPort = true

            // 是否使用概览模式加载页面。
            // 当页面宽度超过WebView的显示宽度时，缩小内容以适应WebView的宽度。
            loadWithOverviewMode = true

            // 当加载html界面有缩放需求的时候，比如标签<meta name="viewport" content="width=device-width, initial-scale=0.6,maximum-scale=1.0, user-scalable=no" />
            // 设置是否支持缩放，默认true
            setSupportZoom(true)

            // webview是否支持手势缩放，当setSupportZoom(true)的时候有效:
            builtInZoomControls = true
            // 缩放控制是否显示，true 显示（默认），false 不显示
            displayZoomControls = false
            // 支持DomStorage API
            domStorageEnabled = true
            // 设置缓冲方式，默认是LOAD_DEFAULT
            cacheMode = WebSettings.LOAD_NO_CACHE
            // 设置是否允许webview访问file协议
            allowFileAccess = false
            // 是否打开页面时就加载图片
            loadsImagesAutomatically = true
            // 默认编码，WEBVIEW所有文本内容默认编码格式
            defaultTextEncodingName = "utf-8"
        }

        // 当webview的各个状态被触发时调用
        webView.webViewClient = object: WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                Logger.e(error.toString())
            }

            // The load waits until the user picks a button; either button cancels it. A null error
            // falls back to the general message.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                val title = getString(com.melvelor.module.R.string.ssl_error_dialog_title)
                // primaryError is the most severe error on the certificate. Only untrusted,
                // expired and host-mismatch errors get their own text, and any other code uses the
                // general message.
                val message = error?.run {
                    when(primaryError) {
                        SslError.SSL_UNTRUSTED -> {
                            // 证书不受信任
                            getString(com.melvelor.module.R.string.ssl_error_untrusted)
                        }
                        SslError.SSL_EXPIRED -> {
                            // 证书过期
                            getString(com.melvelor.module.R.string.ssl_error_dialog_expired)
                        }
                        SslError.SSL_IDMISMATCH -> {
                            // 域名不匹配
                            getString(com.melvelor.module.R.string.ssl_error_dialog_idmismatch)
                        }
                        else -> {
                            getString(com.melvelor.module.R.string.ssl_error_dialog_msg)
                        }
                    }
                } ?: getString(com.melvelor.module.R.string.ssl_error_dialog_msg)

                CustomDialog(this@BmiActivity).builder()
                    .setTitle(title)
                    .setTip(message)
                    .setPositiveButton(getString(com.melvelor.module.R.string.confirm)) {
                        handler?.cancel()
                    }
                    .setNegativeButton(getString(com.melvelor.module.R.string.cancel)) {
                        handler?.cancel()
                    }
                    .show()
            }
        }

        // Both callbacks have empty bodies, so the page title and load progress are ignored.
        webView.webChromeClient = object: WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        }
    }

    override fun initData() {
        // 加载本地assets目录网页
        webView.loadUrl("file:///android_asset/bmi.html")
    }

    /**
     * Assigning the filters array replaces any filters already set on the fields. afterTextChanged
     * reruns checkBtnEnable on every edit, and the button starts disabled until both fields hold
     * text.
     */
    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {finish() }
        btnCalculate.onClick { calculate() }
        // 初始化计算按钮，默认不可点击
        btnCalculate.isEnabled = false
        // 初始化身高输入
        etHeight.filters = arrayOf(lengthFilter)
        etHeight.afterTextChanged { checkBtnEnable() }

        // 初始化体重输入
        etWeight.filters = arrayOf(lengthFilter)
        etWeight.afterTextChanged { checkBtnEnable() }
    }

    override fun getStatusBarColor(): Int {
        return com.melvelor.common.R.color.colorPrimary
    }

    /**
     * Looks the bar up by id instead of using the backTitleBar field, so it works even if it is
     * called before initViews assigns that field.
     */
    override fun getStatusBarView(): View? {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Enables the button only when both fields contain a non-whitespace character, and switches
     * the background drawable to match. The isBlank check already covers the empty case.
     */
    private fun checkBtnEnable() {
        val strHeight = etHeight.text.toString()
        val strWeight = etWeight.text.toString()

        if (strHeight.isNotEmpty() && !strHeight.isBlank() && strWeight.isNotEmpty() && !strWeight.isBlank()) {
            btnCalculate.isEnabled = true
            btnCalculate.setBackgroundResource(R.drawable.bg_me_button)
        } else {
            btnCalculate.isEnabled = false
            btnCalculate.setBackgroundResource(R.drawable.bg_me_button_disable)
        }
    }

    /**
     * Input that does not parse as a number, such as a lone ".", makes this return without
     * changing the display. The string from calculateBmi is parsed back to Double for the
     * comparison. A value strictly between 18.5 and 24 is normal, 18.5 or lower is too light, and
     * 24 or higher, including exactly 24.0, is too heavy.
     */
    private fun calculate() {
        val strHeight = etHeight.text.toString()
        val strWeight = etWeight.text.toString()
        val bmiValue = calculateBmi(strHeight.toDoubleOrNull() ?: return, strWeight.toDoubleOrNull() ?: return)
        when {
            bmiValue.toDouble() > BMI_NORMAL_MIN && bmiValue.toDouble() < BMI_NORMAL_MAX -> {
                tvBmiValue.setTextColor(getResColor(R.color.colorNormal))
                tvBmiStatus.text = getStr(R.string.bmi_normal)
            }
            bmiValue.toDouble() <= BMI_NORMAL_MIN -> {
                tvBmiValue.setTextColor(getResColor(R.color.colorTooLight))
                tvBmiStatus.text = getStr(R.string.bmi_too_light)
            }
            else -> {
                tvBmiValue.setTextColor(getResColor(R.color.colorTooHeavy))
                tvBmiStatus.text =getStr(R.string.bmi_too_heavy)
            }
        }
        tvBmiValue.text = bmiValue
    }

    /**
     * Height is taken in centimetres and converted to metres before squaring. For example, 170 cm
     * and 65 kg give 65 / (1.7 × 1.7) ≈ 22.49, which is then rounded to one decimal by round and
     * formatted by formatPrice.
     */
    private fun calculateBmi(height: Double, weight: Double): String {
        val bmi = weight / ((height / 100) * (height / 100))
        return bmi.round(1).toDouble().formatPrice()
    }


    /**
     * These are the limits of the normal band used by calculate. The upper limit is an Int and is
     * compared against the Double value.
     */
    companion object {
        const val BMI_NORMAL_MIN = 18.5
        const val BMI_NORMAL_MAX = 24
    }
}
