/*
 * Receives the WeChat SDK callbacks for this app. onCreate builds the IWXAPI and passes the
 * launching intent to handleIntent, and onNewIntent does the same for later intents, so the SDK
 * calls back onReq or onResp on this activity. A response with ERR_OK posts RefreshDataEvent(2) on
 * the default EventBus, and any other code is logged and shown as a toast. Every path through
 * either callback ends by finishing the activity.
 */
package com.melvelor.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.hjq.toast.ToastUtils
import com.melvelor.module.R
import com.melvelor.module.eventbus.RefreshDataEvent
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * @ Description: 微信分享页
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val TAG = "MicroMsg.WXEntryActivity"
    private var api: IWXAPI? = null

    private var handler: MyHandler? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        handler = MyHandler(this)
        try {
            val intent = intent
            // An exception from handling the intent is only printed, which leaves the activity
            // open with no callback made.
            api?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent calls return it instead of the one from
        // onCreate.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(RefreshDataEvent(2))
            this@WXEntryActivity.finish()
        } else {
            Logger.e("WXShare: " + resp.errStr)
            val res: Int
            when (resp.errCode) {
                // For example, ERR_USER_CANCEL picks errcode_cancel, and any code not listed here
                // falls through to errcode_unknown.
                BaseResp.ErrCode.ERR_AUTH_DENIED -> res = R.string.errcode_deny
                BaseResp.ErrCode.ERR_USER_CANCEL -> res = R.string.errcode_cancel
                BaseResp.ErrCode.ERR_UNSUPPORT -> res = R.string.errcode_unsupported
                else -> res = R.string.errcode_unknown
            }
            val result = getString(res)
            Logger.e("$result, type=${resp.type}")
            ToastUtils.show(result)
            this.finish()
        }
    }

    private class MyHandler(wxEntryActivity: WXEntryActivity) :
        Handler() {

        private val wxEntryActivityWeakReference = WeakReference(wxEntryActivity)

        override fun handleMessage(msg: Message) {
            when (msg.what) {

            }
        }
    }
}
