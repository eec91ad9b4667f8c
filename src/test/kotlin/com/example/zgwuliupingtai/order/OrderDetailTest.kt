/*
 * Drives the order detail screens under Robolectric against server.Store: each test seeds an order
 * for the signed-in user with a chosen status, opens it through detailOf, clicks the screen's
 * buttons and dialogs, then checks both the screen and the order's fields in the Store. detailOf
 * goes through ActivityFactory.forwardOrderDetail, so the screen class is picked by status as the
 * app picks it. It returns only once the order number is shown, so every later assertion reads a
 * loaded order.
 */
package com.example.zgwuliupingtai.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.app.lib.dialog.FreightTotalPriceDialog
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.orderform.CanceledActivity
import com.example.zgwuliupingtai.activity.orderform.DriverToConfirmActivity
import com.example.zgwuliupingtai.activity.orderform.EvaluateActivity
import com.example.zgwuliupingtai.activity.orderform.ReceivedActivity
import com.example.zgwuliupingtai.activity.orderform.RejectedActivity
import com.example.zgwuliupingtai.activity.orderform.ToBeDeliveredActivity
import com.example.zgwuliupingtai.activity.orderform.ToBePayActivity
import com.example.zgwuliupingtai.activity.orderform.ToBedecidedOrderActivity
import com.example.zgwuliupingtai.activity.orderform.TransportationActivity
import com.example.zgwuliupingtai.dialog.PayDialog
import com.example.zgwuliupingtai.factory.ActivityFactory
import com.example.zgwuliupingtai.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import per.wsj.library.AndRatingBar
import server.Store
import java.io.File
import java.util.Base64

/** O5 detail screens, O6 cancel, O8 pay and confirm, O9 receipt, O10 rating. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {

    /** Opens the order's detail screen the way the app does (by its status) and waits for the order. */
    private fun detailOf(order: Store.Order): Activity {
        val caller = host()
        // The detail screen is the activity forwardOrderDetail starts from the caller, and next
        // reads it from there.
        ActivityFactory.forwardOrderDetail(caller, order.status, order.id)
        val screen = next<Activity>(caller)
        // Waiting for the order number means the order has been loaded before a test reads other
        // fields or clicks a button.
        await { screen.text(R.id.txtOrderNumber).contains(order.ordersn) }
        return screen
    }

    @Test
    fun eachDetailScreenShowsItsOrder() {
        val uid = signedIn().id
        // Each entry pairs a status with the screen class the factory must choose for it and,
        // where given, the status line that screen shows; null skips that check. TO_CONFIRM and
        // PICKING_UP both lead to ToBedecidedOrderActivity.
        val screens = listOf(
            Triple(Store.TO_CONFIRM, ToBedecidedOrderActivity::class.java, null),
            Triple(Store.PICKING_UP, ToBedecidedOrderActivity::class.java, null),
            Triple(Store.TO_PAY, ToBePayActivity::class.java, null),
            Triple(Store.TO_DELIVER, ToBeDeliveredActivity::class.java, null),
            Triple(Store.DRIVER_TO_CONFIRM, DriverToConfirmActivity::class.java, "待司机确认"),
            Triple(Store.IN_TRANSIT, TransportationActivity::class.java, "物流已发货"),
            Triple(Store.RECEIVED, ReceivedActivity::class.java, "货物已送达"),
            Triple(Store.COMPLETED, EvaluateActivity::class.java, null),
            Triple(Store.REJECTED, RejectedActivity::class.java, "货物已被拒收\n请联系客服"),
            Triple(Store.CANCELED, CanceledActivity::class.java, "订单已取消"))
        val shown = screens.map { (status, cls, statusText) ->
            detailOf(store().addOrder(uid, status).apply { close_reason = "计划有变" }).also {
                assertEquals(cls, it.javaClass)
                assertEquals("李四", it.text(R.id.txtReceiverName))
                assertEquals("日用品", it.text(R.id.tv_goods_info))
                if (statusText != null) assertEquals(statusText, it.text(R.id.txtOrderStatusInfo))
            }
        }
        // shown.last() is the CANCELED entry, the last of the ten.
        assertEquals("计划有变", shown.last().text(R.id.txtCancelReason))

        // freight breakdown and the merchant's phone on a shipped order
        val delivered = shown[3]
        // shown[3] is the TO_DELIVER order's ToBeDeliveredActivity; its money row opens the
        // freight breakdown dialog.
        delivered.click(R.id.linear_money_detail)
        assertTrue(latestDialog() is FreightTotalPriceDialog)
        // CALL_PHONE is granted before the click, so the call button can start the dial intent
        // whose tel: data is checked below.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE)
        delivered.click(R.id.txtCallExpress)
        assertEquals(Uri.parse("tel:4000000000"), shadowOf(delivered).nextStartedActivity.data)
    }

    @Test
    fun cancelWithAReason() {
        val order = store().addOrder(signedIn().id, Store.TO_CONFIRM)
        val screen = detailOf(order)
        // Cancel opens a reason dialog; picking the wrong-info option and confirming finishes the
        // screen and leaves the order CANCELED with that option's text as close_reason.
        screen.click(R.id.txtCancelOrder)
        latestDialog().click(R.id.radioButtonWrongInfo)
        latestDialog().click(R.id.tv_confirm)
        await { screen.isFinishing }
        assertEquals(Store.CANCELED, order.status)
        assertEquals("订单信息填写错误", order.close_reason)
    }

    @Test
    fun payIsAnsweredUnpaidAndWeChatsResultReachesThePayScreen() {
        val order = store().addOrder(signedIn().id, Store.TO_PAY)
        val screen = detailOf(order)
        // With the order's default pay fields the action button reads 付款 (pay), unlike the
        // pay-on-delivery order in confirmAPayOnDeliveryOrder.
        assertEquals("付款", screen.text(R.id.btnEvaluateOrder))
        screen.click(R.id.btnEvaluateOrder)
        val dialog = latestDialog() as PayDialog
        // Confirming the pay dialog closes it and toasts that payment is unavailable; the order
        // stays TO_PAY.
        dialog.click(R.id.imgOK)
        await { !dialog.isShowing }
        assertEquals("支付服务暂不可用，订单未支付", toast())
        assertEquals(Store.TO_PAY, order.status)

        // WeChat answers its pay result to WXPayEntryActivity, as its SDK hands it over
        MMessageActV2.send(screen, MMessageActV2.Args().apply {
            // The message is addressed to WXPayEntryActivity in this app's package and carries a
            // PayResp with errCode 0, the SDK's success code, written into the bundle the way the
            // SDK sends it.
            targetPkgName = screen.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
            bundle = Bundle().also {
                PayResp().apply { errCode = 0 }.toBundle(it)
                it.putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
        })
        // The entry activity finishes once it has handled the response, and the detail screen
        // behind it then shows the paid status and sets RESULT_OK for its caller.
        val entry = next<WXPayEntryActivity>(screen)
        assertTrue(entry.isFinishing)
        assertEquals("已付款，等待发货", screen.text(R.id.txtOrderStatusInfo))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun confirmAPayOnDeliveryOrder() {
        // paytype 3 with no online amount turns the button into 确认 (confirm), and confirming moves
        // the order straight to TO_DELIVER with no pay step.
        val order = store().addOrder(signedIn().id, Store.TO_PAY).apply { paytype = 3; online_payment_price = 0f }
        val screen = detailOf(order)
        assertEquals("确认", screen.text(R.id.btnEvaluateOrder))
        screen.click(R.id.btnEvaluateOrder)
        latestDialog().click(R.id.dialog_simple_confirm_tv_confirm)
        await { screen.isFinishing }
        assertEquals(Store.TO_DELIVER, order.status)
    }

    @Test
    fun uploadAReceiptForAReceivedOrder() {
        // With receipt set to 1 the RECEIVED order's button reads 上传回单 (upload receipt).
        val order = store().addOrder(signedIn().id, Store.RECEIVED).apply { receipt = 1 }
        val screen = detailOf(order)
        assertEquals("上传回单", screen.text(R.id.btnEvaluateOrder))
        // Storage and camera are granted first, so the click reaches the picker, started for a
        // result with ACTION_GET_CONTENT.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        screen.click(R.id.btnEvaluateOrder)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The bytes below are written to receipt.png in the cache dir and handed back as the
        // picker's result, which starts the upload.
        val image = File(screen.cacheDir, "receipt.png").apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC"))
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The upload is done once hz_receipt is set and 已提交 is toasted; the path must end with one
        // of the Store's file keys, tying it to the uploaded file.
        await(15000) { order.hz_receipt.isNotEmpty() && toast() == "已提交" }
        assertTrue(store().files.keys.any { order.hz_receipt.endsWith(it) })
    }

    @Test
    fun rateACompletedOrder() {
        // Rating 4 with a comment through the evaluate dialog must show the comment in Chinese
        // quotes, store 4 as customer_star and hide the action button.
        val order = store().addOrder(signedIn().id, Store.COMPLETED)
        val screen = detailOf(order)
        screen.click(R.id.btnEvaluateOrder)
        val dialog = latestDialog()
        dialog.findViewById<AndRatingBar>(R.id.ratingBar).rating = 4f
        dialog.findViewById<EditText>(R.id.editComment).setText("准时送达")
        dialog.click(R.id.imgSubmit)
        await { screen.findViewById<TextView>(R.id.txtClientEvaluateContent)?.text == "“准时送达”" }
        assertEquals(4, order.customer_star)
        assertFalse(screen.findViewById<TextView>(R.id.btnEvaluateOrder).isShown)
    }
}
