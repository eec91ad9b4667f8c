/*
 * Walks the order screens: home's quick order into the make-order form, the form's refusals,
 * editing an order from its detail, the load-time dialog, and the goods and car screens. Screens
 * started for a result are run by relay, which opens the started intent, lets the test drive that
 * screen, feeds its result code and intent back to the starter, then idles the looper.
 * pickLoadTime and pickPacking fill the two choices most tests need. quoted waits for the
 * bargaining toast a quote request brings, and confirmOrderMade taps through the order-made
 * dialog. Addresses and orders are put in the store first and read back from it afterwards.
 */
package com.example.zgwuliupingtai.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.dialog.AgreementDialog
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.addressbook.ReceiverAddressBookActivity
import com.example.zgwuliupingtai.activity.delivergoodsfragment.GoodsMessageActivity
import com.example.zgwuliupingtai.activity.delivergoodsfragment.PackingTypeActivity
import com.example.zgwuliupingtai.activity.delivergoodsfragment.SelectCarActivity
import com.example.zgwuliupingtai.activity.order.EditOrderActivity
import com.example.zgwuliupingtai.activity.order.MakeOrderActivity
import com.example.zgwuliupingtai.activity.order.OrderUpdateLogActivity
import com.example.zgwuliupingtai.activity.orderform.ToBedecidedOrderActivity
import com.example.zgwuliupingtai.dialog.LoadTimeSelectDialog
import com.example.zgwuliupingtai.dialog.MakeOrderOkDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

/** O1 quick order, O2 make-order form, O3 goods and car screens, O7 edit, with the form's refusals. */
@RunWith(RobolectricTestRunner::class)
class MakeOrderTest {

    /** Runs [action], which asks the server for a quote, and waits for the quote (a bargaining one: no route known). */
    private fun quoted(action: () -> Unit) {
        // Clearing the toasts first keeps an earlier 请议价 from satisfying the wait.
        ShadowToast.reset()
        action()
        await { toast() == "请议价" }
    }

    /** Runs the screen [from] started for a result, lets [act] drive it and hands its result back to [from]. */
    private fun <T : Activity> relay(from: Activity, cls: Class<T>, act: (T) -> Unit) {
        val started = shadowOf(from).nextStartedActivityForResult
        val screen = open(cls, started.intent)
        act(screen)
        // The result goes back keyed by the original request intent. Idling lets the starter
        // handle it before the test reads it.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    private fun pickLoadTime(form: Activity) {
        form.click(R.id.linearLoadTime)
        val dialog = latestDialog() as LoadTimeSelectDialog
        // Tomorrow, then all day, then the first section row. The form later shows this choice as
        // 明天 全天 都可以.
        dialog.click(R.id.rdBtnLoadTimeTomorrow)
        dialog.click(R.id.rdBtnLoadTimeAllDay)
        dialog.findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).row(0).click()
    }

    private fun pickPacking(form: Activity) {
        form.click(R.id.linearPackingType)
        relay(form, PackingTypeActivity::class.java) {
            it.findViewById<RecyclerView>(R.id.recyclerPackingType).row(4).click() // 纸箱
            it.click(R.id.btnSelectPackingType)
        }
    }

    private fun submitRefusedWith(form: Activity, message: String) {
        form.click(R.id.btnMakeOrder)
        assertEquals(message, toast())
    }

    /** Taps "see the order" in the order-made dialog and returns the screen it starts. */
    private fun confirmOrderMade(form: Activity): Intent {
        // The dialog only appears after the server's reply, so the wait checks both its type and
        // that it is showing.
        await { latestDialog() is MakeOrderOkDialog && latestDialog().isShowing }
        latestDialog().click(R.id.imgReviewOrder)
        return shadowOf(form).nextStartedActivity
    }

    @Test
    fun quickOrderLeadsToTheFormWhichMakesTheOrderAndOpensItsDetail() {
        val uid = signedIn().id
        // Of the two stored addresses, home must show the one added with final argument 1 as its
        // sender.
        store().addAddress(uid, 1, "张三", "13800000001", "广东省", "广州市", "天河区", "体育西路1号", 23.13, 113.32, 1)
        store().addAddress(uid, 2, "李四", "13800000002", "上海市", "上海市", "浦东新区", "世纪大道100号", 31.23, 121.5, 0)
        val home = launch() as MainActivity
        await { home.text(R.id.txtSenderName) == "张三" }

        home.click(R.id.linear_receiver_address_book)
        relay(home, ReceiverAddressBookActivity::class.java) { book ->
            val list = book.findViewById<RecyclerView>(R.id.recycler_address_book)
            // The book's list fills asynchronously, so the wait for rows comes before row 0 is
            // tapped.
            await { (list.adapter?.itemCount ?: 0) > 0 }
            list.row(0).click()
        }
        assertEquals("李四", home.text(R.id.txtReceiverName))
        home.type(R.id.editGoodsVolume, "2")
        home.type(R.id.editGoodsWeight, "100")
        // With volume and weight typed, the quote reply turns the button to 下一步 and puts a figure
        // in the money field.
        await { home.text(R.id.btnMakeOrder) == "下一步" }
        assertTrue(home.text(R.id.tvMoney).any { it.isDigit() })

        home.click(R.id.btnMakeOrder)
        val started = shadowOf(home).nextStartedActivityForResult
        // Opened with home's request intent, which carries the receiver and the volume across.
        val form = open(MakeOrderActivity::class.java, started.intent)
        assertEquals("李四", form.text(R.id.txtReceiverName))
        assertEquals("2", form.text(R.id.editGoodsVolume))
        pickLoadTime(form)
        assertEquals("明天 全天 都可以", form.text(R.id.tv_load_time))
        form.type(R.id.editGoodsName, "钢材")
        pickPacking(form)
        // The agreement sheet loads agreement aid 5, and confirming it passes the agreement check
        // the form makes last.
        form.click(R.id.tv_delivery_agreement)
        val sheet = latestDialog() as AgreementDialog
        assertEquals("https://app-server.example/api/public/get-agreement?aid=5", shadowOf(sheet.findViewById<WebView>(R.id.webViewAgreement)).lastLoadedUrl)
        sheet.click(R.id.btnConfirmAgreement)
        form.click(R.id.btnMakeOrder)

        val detail = confirmOrderMade(form)
        assertEquals(ToBedecidedOrderActivity::class.java.name, detail.component!!.className)
        // The newest stored order is the one just made. Its id reaches the detail screen as
        // orderId.
        val order = store().orders.values.last()
        assertEquals("钢材", order.cargo_name)
        assertEquals("纸箱", order.cargo_packing)
        assertEquals("明天 全天 都可以", order.zhtime)
        assertEquals(order.id, detail.getIntExtra("orderId", 0))
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val screen = open(ToBedecidedOrderActivity::class.java, detail)
        await { screen.text(R.id.txtOrderNumber).contains(order.ordersn) }
        assertEquals("李四", screen.text(R.id.txtReceiverName))

        // back home after the order: receiver and figures are cleared for the next one
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals("", home.text(R.id.txtReceiverName))
        assertEquals("待定", home.text(R.id.tvMoney))
    }

    @Test
    fun formRefusesMissingLoadTimeGoodsNamePackingPayTypeAndAgreement() {
        val uid = signedIn().id
        // An order made beforehand lets the final count show that no refused submit added another.
        val order = store().addOrder(uid, "0")
        val sender = com.example.zgwuliupingtai.bean.AddressBookBean.ResultBean(id = 1, name = "张三", mobile = "13800000001")
        val receiver = sender.copy(id = 2, name = "李四")
        val caller = host()
        // Opened directly with an empty FreightBean. Opening it asks for a quote, which is why
        // next runs inside quoted.
        MakeOrderActivity.forward(caller, sender, receiver, "1", "100", com.app.lib.bean.FreightBean.ResultBean(), 1)
        lateinit var form: MakeOrderActivity
        quoted { form = next(caller) }

        // Each submit is refused for the first missing item, in this order: load time, goods name,
        // packing, then the agreement.
        submitRefusedWith(form, "请选择装货时间")
        pickLoadTime(form)
        submitRefusedWith(form, "请输入货物名称")
        form.type(R.id.editGoodsName, "钢材")
        submitRefusedWith(form, "请选择包装类型")
        pickPacking(form)
        submitRefusedWith(form, "请阅读并同意《货物托运协议》")

        // a 回单付 order being edited has no pay type the dialog offers: confirming it unchosen is refused
        order.paytype = 4
        val edit = open(EditOrderActivity::class.java, Intent().putExtra("orderId", order.id))
        await { edit.text(R.id.txtReceiverName) == "李四" }
        edit.type(R.id.editGoodsVolume, "1")
        // Volume is typed first, and the weight completes the figures that bring the quote.
        quoted { edit.type(R.id.editGoodsWeight, "100") }
        edit.type(R.id.editGoodsName, "钢材")
        pickPacking(edit)
        edit.click(R.id.linearSelectPayType)
        // Confirming the pay-type dialog with nothing chosen still brings a quote. The submit
        // after it is refused.
        quoted { latestDialog().click(R.id.imgOK) }
        submitRefusedWith(edit, "请选择付款方式")
        // Only the order made at the start exists, so no refused submit reached the store.
        assertEquals(1, store().orders.values.count { it.uid == uid })
    }

    @Test
    fun editOrderUpdatesItAndTheDetailShowsTheEditLog() {
        val uid = signedIn().id
        val order = store().addOrder(uid, "0")
        val detail = open(ToBedecidedOrderActivity::class.java, Intent().putExtra("orderId", order.id))
        await { detail.text(R.id.txtOrderNumber).contains(order.ordersn) }

        detail.click(R.id.txtEditOrder)
        // The edit screen fills itself from the order, so typing waits until the stored load time
        // shows.
        relay(detail, EditOrderActivity::class.java) { edit ->
            await { edit.text(R.id.tv_load_time) == order.zhtime }
            edit.type(R.id.editGoodsVolume, "3")
            quoted { edit.type(R.id.editGoodsWeight, "200") }
            edit.type(R.id.editGoodsName, "家具")
            pickPacking(edit)
            edit.click(R.id.linearSelectPayType)
            // Pay on delivery is stored on the order as paytype 3, as checked below.
            latestDialog().findViewById<RadioButton>(R.id.rdBtnOnDeliveryPay).performClick()
            quoted { latestDialog().click(R.id.imgOK) }
            edit.click(R.id.btnMakeOrder)
            await { latestDialog() is MakeOrderOkDialog && latestDialog().isShowing }
            latestDialog().click(R.id.imgReviewOrder)
            assertTrue(edit.isFinishing)
        }
        // The name typed in edit lands in cargo_information, while the new order in the first test
        // kept it in cargo_name.
        assertEquals("家具", order.cargo_information)
        assertEquals(3, order.paytype)
        await { detail.text(R.id.tv_goods_info) == "家具" }
        // The detail reloads after the edit and ends its log line with the edit. The log screen
        // lists the single edit.
        assertTrue(detail.text(R.id.txtOrderEditLog).endsWith("修改了订单信息"))

        detail.click(R.id.linearOrderEditLog)
        val log = next<OrderUpdateLogActivity>(detail)
        assertEquals(1, log.findViewById<RecyclerView>(R.id.recyclerOrderUpdateLog).adapter!!.itemCount)
    }

    @Test
    fun loadTimeMorningSlotsShowAgainOnAnotherDayAfterTodayAfternoon() {
        val zone = TimeZone.getDefault()
        // The zone is chosen so local time reads 15 o'clock. For a UTC hour of 10, (15 - 10 + 36)
        // % 24 - 12 gives 5, so GMT+05:00. For a UTC hour of 20 it gives -5. The +36 keeps the
        // remainder positive, so the offset stays between -12 and +11.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format((15 - utcHour + 36) % 24 - 12))) // 15 o'clock here
        try {
            val dialog = LoadTimeSelectDialog(host()).apply { show() }
            // Morning is picked on tomorrow first. Switching to today after noon hides the section
            // list, and switching back shows it again.
            dialog.click(R.id.rdBtnLoadTimeTomorrow)
            dialog.click(R.id.rdBtnLoadTimeMorning)
            dialog.click(R.id.rdBtnLoadTimeToday) // after noon: no morning today
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.recyclerLoadTimeSection).visibility)
            dialog.click(R.id.rdBtnLoadTimeTomorrow)
            assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.recyclerLoadTimeSection).visibility)
            // Picking a slot closes the dialog.
            dialog.findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).row(1).click()
            assertTrue(!dialog.isShowing)
        } finally {
            // Restored in finally so a failure does not leave other tests in the shifted zone.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun goodsInfoAndCarSelectionScreensReturnWhatWasFilled() {
        val goods = open(GoodsMessageActivity::class.java, Intent())
        goods.type(R.id.dialog_selectcar_et_goodsname, "钢材")
        goods.findViewById<RecyclerView>(R.id.recyclerPackingType).row(7).click() // 其他
        goods.type(R.id.editOtherPackingType, "铁桶")
        goods.type(R.id.measureinfo_et_volume, "2")
        goods.type(R.id.measureinfo_et_zhongliang, "300")
        goods.type(R.id.measureinfo_et_package_count, "5")
        // The typed packing replaces the 其他 choice. The figures come back joined as volume 方,
        // weight 公斤 and count 件.
        goods.click(R.id.goods_select_ok)
        val filled = shadowOf(goods).resultIntent
        assertEquals("铁桶", filled.getStringExtra("type"))
        assertEquals("2方,300公斤,5件", filled.getStringExtra("data"))
        // reopened, the saved own packing shows in its box, and an edit of it is what returns
        val again = open(GoodsMessageActivity::class.java, Intent())
        again.type(R.id.editOtherPackingType, "木桶")
        again.click(R.id.goods_select_ok)
        assertEquals("木桶", shadowOf(again).resultIntent.getStringExtra("type"))

        val car = open(SelectCarActivity::class.java, Intent())
        // With no length chosen the screen refuses. Length 4.2, the box type, the dialog_tv_car_b
        // option and an occupied length of 3 then return 零担 and a length text naming both lengths.
        car.click(R.id.dialog_select_ok)
        assertEquals("请选择车长", toast())
        car.findViewById<RecyclerView>(R.id.dialog_select_recycler).row(3).click() // 4.2
        car.findViewById<RecyclerView>(R.id.dialog_select_recycler_xing).row(2).click() // 厢式
        car.click(R.id.dialog_tv_car_b)
        car.type(R.id.dialog_selectcar_et_long, "3")
        car.click(R.id.dialog_select_ok)
        val chosen = shadowOf(car).resultIntent
        assertEquals("零担", chosen.getStringExtra("UseCarType"))
        assertEquals("车长4.2(米),占用车长3(米)", chosen.getStringExtra("CarLength"))
        assertEquals("厢式", chosen.getStringExtra("CarType"))
    }
}
