/*
 * Bottom sheet that pays for one order online, through WeChat Pay or Alipay. The radio buttons set
 * payMethod, and the OK tap asks the server for payment parameters for oid. httpResponse uses the
 * sort code to route the reply (1 for WeChat, 2 for Alipay) and hands it to the matching SDK. The
 * dialog subscribes to EventBus in initView and closes when any PayEvent arrives, or at once when
 * the reply has no data; dismiss unregisters it.
 */
package com.example.zgwuliupingtai.dialog

import android.app.Activity
import android.os.Bundle

import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.PayMethod
import com.app.lib.utils.StringUtils
import com.app.lib.widget.dialog.BottomUpDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.AliPayRequestBean
import com.example.zgwuliupingtai.bean.PayInfoBean
import com.example.zgwuliupingtai.event.PayEvent
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.alipay.sdk.app.PayTask
import com.example.zgwuliupingtai.bean.AliPayResult

import kotlinx.android.synthetic.main.dialog_to_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

class PayDialog(private val activity: Activity, private val oid: Int, private val money: Float) :
        BottomUpDialog(activity), HttpRxListener<BaseResultBean> {
    /**
     * The default matches the radio button checked in initView, so a tap before any change pays by
     * WeChat.
     */
    private var payMethod = PayMethod.WeChatPay
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_to_pay)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        rdBtnWechatPay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                payMethod = PayMethod.WeChatPay
            }
        }
        rdBtnAlipay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                payMethod = PayMethod.AliPay
            }
        }
        // Setting this fires the listener above, which keeps payMethod in step with the checked
        // button.
        rdBtnWechatPay.isChecked = true
        // Paired with the unregister in dismiss, so a closed dialog stops receiving PayEvents.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        StringUtils.setMoneyText(txtOnlinePayFee, money)
        imgOK.setOnClickListener {
            ToastUtils.showShort("正在支付……")
            // Disabled so that repeated taps cannot start a second payment request while one is
            // under way.
            imgOK.isEnabled = false
            if (payMethod == PayMethod.WeChatPay) {
                toWeChatPay()
            } else if (payMethod == PayMethod.AliPay) {
                toAliPay()
            }
        }
    }

    private fun toWeChatPay() {
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = oid.toString()
        params["type"] = "1"
        val call: Observable<PayInfoBean> = RtRxOkHttp.apiService.getPayInfo(params)
        // The last argument, 1, is the sort code that httpResponse uses to cast the reply to
        // PayInfoBean.
        RtRxOkHttp.instance.request(activity, call, this, 1)
    }

    private fun toAliPay() {
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = oid.toString()
        params["type"] = "1"
        val call: Observable<AliPayRequestBean> = RtRxOkHttp.apiService.getOrderAliPay(params)
        // Sort code 2 routes the reply to the Alipay branch of httpResponse.
        RtRxOkHttp.instance.request(activity, call, this, 2)
    }

    /**
     * Each branch casts info to the bean type its request returns; if the reply or its data is
     * null, the dialog closes instead of paying.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            1 -> {
                val infoBean = info as PayInfoBean?
                infoBean?.data?.let {
                    val wx = WXAPIFactory.createWXAPI(activity, it.appid)
                    wx.registerApp(it.appid)
                    val request = PayReq()
                    request.extData = "YunFeiPay"
                    request.appId = it.appid
                    request.partnerId = it.partnerid
                    request.prepayId = it.prepayid
                    // This is the fixed package value the WeChat SDK expects for app payments; the
                    // other fields are copied from the server's reply.
                    request.packageValue = "Sign=WXPay"
                    request.nonceStr = it.noncestr
                    request.timeStamp = it.timestamp
                    request.sign = it.sign
                    wx.sendReq(request)
                } ?: dismiss()
            }
            2 -> {
                val infoBean = info as AliPayRequestBean?
                infoBean?.data?.let {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather
                    // than on the UI thread.
                    Thread(Runnable {
                        val alipay = PayTask(activity)
                        val result: Map<String, String>? = alipay.payV2(it.ordersn, true)
                        // Map the Alipay result status onto the PayEvent code
                        val eCode: Int
                        // For example, "9000" gives 0, "6001" gives -2, and any other status gives
                        // -1.
                        when (AliPayResult(result).resultStatus) {
                            "9000" -> eCode = 0
                            "6001" -> eCode = -2
                            else -> {
                                eCode = -1
                            }
                        }
                        // Posted from the worker thread; getMsgEvent uses MAIN thread mode, so it
                        // runs on the UI thread.
                        EventBus.getDefault().post(PayEvent(eCode))
                    }).start()
                } ?: dismiss()
            }
        }
    }

    /**
     * Any PayEvent closes the dialog, whatever its code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMsgEvent(payEvent: PayEvent) {
        dismiss()
    }

    override fun dismiss() {
        // The check lets dismiss run more than once, for example after the null-data path and
        // again from an event, without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.dismiss()
    }
}
