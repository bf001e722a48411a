/*
 * Fetches a clinic's queue and booking links once at startup, then opens whichever one the user
 * picks in a web view. initData asks MyClinicViewModel for the links, and the queueLinkSuccess
 * observer stores both URLs in fields. The two button handlers read those fields later. A missing
 * or empty URL shows a toast instead of navigating. The queue link gets the login token appended
 * and opens in QueueWebViewActivity. The booking link is passed unchanged to BookWebViewActivity.
 */
package com.melvelor.module.doctor.view.myclinic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.activity.viewModels

import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.onClick
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.MyClinicViewModel
import com.melvelor.module.doctor.vm.provideMyClinicViewModelFactory
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.webview.BookWebViewActivity
import com.melvelor.module.widget.webview.QueueWebViewActivity
import com.orhanobut.logger.Logger

class MyClinicHistoryActivity : BaseVmActivity() {
    private val viewModel: MyClinicViewModel by viewModels { provideMyClinicViewModelFactory() }
    lateinit var backTitleBar: BackTitleBar
    lateinit var btnLookBook: Button
    lateinit var btnLookQueue: Button
    /**
     * Both URLs stay null until queueLinkSuccess delivers. A tap before then gets the same "no
     * record" toast as a genuinely empty link.
     */
    private var queueUrl: String? = null
    private var bookingUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_clinic_history
    }

    override fun getStatusBarView(): View {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initData() {
        viewModel.getQueueLink()
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        btnLookBook = findViewById(R.id.btnLookBook)
        btnLookQueue = findViewById(R.id.btnLookQueue)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        btnLookBook.onClick {
            // isNullOrEmpty treats a not-yet-loaded link and an empty one alike.
            if (bookingUrl.isNullOrEmpty()) {
                ToastUtils.show("暫無預約記錄")
            } else {
                val bundle = Bundle()
                // Unlike the queue link, the booking URL gets no token, and it travels in a Bundle
                // under the same "web_view_url" key.
                bundle.putString("web_view_url", bookingUrl)
                val intent = Intent(this, BookWebViewActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        btnLookQueue.onClick {
            if (queueUrl.isNullOrEmpty()) {
                ToastUtils.show("暫無排隊記錄")
            } else {
                // The queue page authenticates through the login token in the query string
                val link = queueUrl + "?token=" + LoginCenter.token
                toLookQueueOrBook(link)
            }
        }
    }

    override fun addObserve() {
        viewModel.apply {
            queueLinkSuccess.observe(this@MyClinicHistoryActivity) {
                Logger.e("鏈接：" + it)
                // A null payload resets both URLs to null rather than keeping earlier values.
                queueUrl = it?.queueUrl
                bookingUrl = it?.bookingUrl
            }

            // Failures only toast and leave the stored URLs as they were.
            queueLinkError.observe(this@MyClinicHistoryActivity) {
                ToastUtils.show(this@MyClinicHistoryActivity.getErrMsg(it.errorInfo))
            }
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    private fun toLookQueueOrBook(link: String?) {
        // Only the part before "?token=" is logged, so the appended login token never reaches the
        // log.
        Logger.e("toLookQueueOrBook：link = ${link?.substringBefore("?token=")}")
        val intent = Intent(this@MyClinicHistoryActivity, QueueWebViewActivity::class.java)
        intent.putExtra("web_view_url", link)
        startActivity(intent)
    }
}
