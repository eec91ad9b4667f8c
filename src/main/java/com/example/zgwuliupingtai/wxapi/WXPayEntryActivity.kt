/*
 * Receives the payment result from the WeChat SDK. onCreate hands its intent to the SDK, whose
 * handleIntent passes the response to onResp, and onResp posts the response's errCode as a
 * PayEvent on the default EventBus. The activity finishes right away without showing anything.
 */
package com.example.zgwuliupingtai.wxapi

import android.app.Activity
import android.os.Bundle
import com.example.zgwuliupingtai.event.PayEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果：微信SDK把支付结果交给本页面，以PayEvent(errCode)发出后关闭
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post(PayEvent(resp.errCode))
    }
}
