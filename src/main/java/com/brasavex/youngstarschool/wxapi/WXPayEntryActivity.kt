package com.brasavex.youngstarschool.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import syretor.com.librarybase.utils.function.FunctionsManager

/**
 * WeChat opens this screen with the result of a payment: its errCode (0 paid, -1 failed,
 * -2 cancelled) goes to the "goWxPay" function that WxPayUtils registered, then it closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Made on first use, in onCreate, when the activity can serve as its context.
     */
    private val api by lazy { WXAPIFactory.createWXAPI(this, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaced so that getIntent returns the newest result, not the one the screen opened
        // with.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored; only payment results are handled.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        FunctionsManager.instance.invokeWithParamOnly("goWxPay", resp.errCode)
        // No layout is ever set; the screen closes as soon as the result is passed on.
        finish()
    }
}
