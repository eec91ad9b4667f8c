/*
 * Tests OrderListActivity, whose ViewPager shows one tab per order status, each tab a fragment
 * listing the signed-in user's orders from server.Store in a RecyclerView backed by
 * AllOrderAdapter. The index extra picks the starting tab, and rows() finds the resumed fragment
 * and waits until its adapter holds the expected count, so assertions only read lists that have
 * finished loading. Tests cover which statuses each tab lists, paging by pull-up, refresh, row
 * clicks and buttons, search and cancel.
 */
package com.example.zgwuliupingtai.orderlist

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.order.OrderListActivity
import com.example.zgwuliupingtai.activity.order.SearchOrderActivity
import com.example.zgwuliupingtai.activity.orderform.EvaluateActivity
import com.example.zgwuliupingtai.activity.orderform.ToBePayActivity
import com.example.zgwuliupingtai.activity.orderform.ToBedecidedOrderActivity
import com.example.zgwuliupingtai.activity.orderform.TransportationActivity
import com.example.zgwuliupingtai.dialog.EvaluateDialog
import com.example.zgwuliupingtai.fragment.OrderFormFragment
import com.example.zgwuliupingtai.fragment.orderform.AllOrderFormFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.Store

/** O4: the order list's tabs, paging, rows, search and cancel. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {
    /**
     * index is the ViewPager page shown first: the tests rely on 2 listing TO_PAY orders and 0
     * listing every status.
     */
    private fun orderList(index: Int) =
        open(OrderListActivity::class.java, Intent().putExtra("index", index))

    /** The list of the shown tab, laid out, once it holds [count] rows. */
    private fun OrderListActivity.rows(count: Int): RecyclerView {
        // The first resumed fragment is taken as the tab on screen.
        val fragment = supportFragmentManager.fragments.first { it.isResumed }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerAllOrder)
        // Waiting on the count rather than on a row skips lists still loading or holding stale
        // rows; a count of 0 waits for an emptied list.
        await { list.adapter!!.itemCount == count }
        return list
    }

    /**
     * Reads each row's status from the adapter's items rather than from the row views.
     */
    private fun RecyclerView.statuses() = (0 until adapter!!.itemCount).map {
        (adapter as com.example.zgwuliupingtai.adapter.AllOrderAdapter).getItem(it).status
    }

    @Test
    fun eachTabListsOnlyItsStatus() {
        val uid = signedIn().id
        // Two TO_PAY, one COMPLETED and one DRIVER_TO_CONFIRM order: tab 2 must list only the two
        // TO_PAY, tab 6 only the COMPLETED, tab 0 all four.
        listOf(Store.TO_PAY, Store.TO_PAY, Store.COMPLETED, Store.DRIVER_TO_CONFIRM).forEach { store().addOrder(uid, it) }
        val screen = orderList(2)
        assertEquals(listOf(Store.TO_PAY, Store.TO_PAY), screen.rows(2).statuses())
        screen.findViewById<ViewPager>(R.id.order_vp).currentItem = 6
        // Idling the main looper lets the page change settle, so the new tab's fragment is resumed
        // before rows() looks for it.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Store.COMPLETED), screen.rows(1).statuses())
        screen.findViewById<ViewPager>(R.id.order_vp).currentItem = 0
        ShadowLooper.idleMainLooper()
        assertEquals(4, screen.rows(4).adapter!!.itemCount)
    }

    @Test
    fun pagingAppendsAndStepsBackOnAnEmptyOrAFailedPage() {
        val user = signedIn()
        // 22 orders with pages of 10 load as 10, 10 and 2: the first pull-up reaches 20 rows at
        // page 2, a later one 22 at page 3, and one more finds nothing.
        repeat(22) { store().addOrder(user.id, Store.IN_TRANSIT) }
        val screen = orderList(4)
        val list = screen.rows(10)
        val fragment = screen.supportFragmentManager.fragments.first { it.isResumed } as AllOrderFormFragment
        // Sends a drag from y 800 up to 200 at x 500 to the refresh layout, which it takes as a
        // pull-up to load more; idling the looper runs what the events queued.
        val pullUp = {
            val layout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            val t = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN to 800f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 200f).forEach { (a, y) ->
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 500f, y, 0))
            }
            ShadowLooper.idleMainLooper()
        }
        pullUp()
        screen.rows(20)
        // page counts loaded pages; a failed or empty load leaves it unchanged, so the next
        // pull-up asks for the same next page again.
        assertEquals(2, fragment.page)
        // With the user gone the page request fails and the server's message is toasted; putting
        // the user back lets the retry load page 3.
        store().users.remove(user.id)
        pullUp()
        await { toast() == "用户不存在，请重新登录" }
        assertEquals(2, fragment.page)
        store().users[user.id] = user
        pullUp()
        screen.rows(22)
        assertEquals(3, fragment.page)
        pullUp()
        // A fourth page has no orders, so the list keeps its 22 rows and page stays 3.
        await { toast() == "没有更多数据了" }
        assertEquals(3, fragment.page)
        assertEquals(22, list.adapter!!.itemCount)
    }

    @Test
    fun aRefreshDropsTheOldRowsAtOnceAndToPayRowsShowTheirOwnPayLabel() {
        // paytype 3 with no online amount labels the row 到付 (pay on arrival); after switching to
        // paytype 5 with 10 online, the refreshed row reads 待付： (to pay).
        val order = store().addOrder(signedIn().id, Store.TO_PAY).apply { paytype = 3; online_payment_price = 0f }
        val screen = orderList(2)
        val list = screen.rows(1)
        val row = list.row(0)
        assertEquals("到付", row.text(R.id.txtToPayLabel))
        // The Store order is changed in place; the row shows the change only after the refresh
        // reloads the tab.
        order.paytype = 5
        order.online_payment_price = 10f
        (screen.supportFragmentManager.fragments.first { it.isResumed } as AllOrderFormFragment).getRefresh()
        row.performClick() // before the answer: the row is gone, nothing opens
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        // The row view is looked up again because the refresh rebinds it with the reloaded order.
        await { list.adapter!!.itemCount == 1 }
        assertEquals("待付：", list.row(0).text(R.id.txtToPayLabel))
    }

    @Test
    fun theOrderTabsFragmentTakesANewViewWithItsPages() {
        signedIn()
        val screen = orderList(0)
        val tabs = OrderFormFragment()
        // Adding, detaching and reattaching the tabs fragment makes it build its view a second
        // time, and the new view's ViewPager must still get an adapter with its 6 pages.
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, tabs).commitNow()
        screen.supportFragmentManager.beginTransaction().detach(tabs).commitNow()
        screen.supportFragmentManager.beginTransaction().attach(tabs).commitNow()
        assertEquals(6, tabs.requireView().findViewById<ViewPager>(R.id.order_vp).adapter!!.count)
    }

    @Test
    fun rowsOpenTheirDetailScreenCopyPayAndRate() {
        val uid = signedIn().id
        val completed = store().addOrder(uid, Store.COMPLETED)
        val inTransit = store().addOrder(uid, Store.IN_TRANSIT)
        val toPay = store().addOrder(uid, Store.TO_PAY)
        val toConfirm = store().addOrder(uid, Store.TO_CONFIRM)
        val screen = orderList(0)
        val list = screen.rows(4)
        // Rows come newest first: the last added, TO_CONFIRM, is row 0 and the first added,
        // COMPLETED, row 3; each click opens the detail screen for its status with the order id in
        // the orderId extra.
        val opened = (0..3).map { list.row(it).click(); shadowOf(screen).nextStartedActivity }
        assertEquals(listOf(ToBedecidedOrderActivity::class.java, ToBePayActivity::class.java, TransportationActivity::class.java, EvaluateActivity::class.java).map { it.name },
            opened.map { it.component!!.className })
        assertEquals(listOf(toConfirm.id, toPay.id, inTransit.id, completed.id), opened.map { it.getIntExtra("orderId", 0) })

        // Row 2 is the IN_TRANSIT order; its copy button puts ordersn on the clipboard and toasts
        // 已复制.
        list.row(2).click(R.id.imgCopyOrderSN)
        assertEquals(inTransit.ordersn, (app().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("已复制", toast())

        // The pay button on the TO_PAY row starts ToBePayActivity for a result, while a row click
        // starts it plainly.
        list.row(1).click(R.id.btnToPay)
        val pay = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ToBePayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(toPay.id, pay.intent.getIntExtra("orderId", 0))

        list.row(3).click(R.id.btnToEvaluate)
        assertTrue(latestDialog() is EvaluateDialog)

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE)
        // The title's phone icon asks for confirmation, then dials the hot_line string resource.
        screen.click(R.id.imgTitleRightFirst)
        latestDialog().click(R.id.dialog_simple_confirm_tv_confirm)
        assertEquals(Uri.parse("tel:" + app().getString(R.string.hot_line)), shadowOf(screen).nextStartedActivity.data)
    }

    @Test
    fun searchFindsByKeywordAndRefusesABlankOne() {
        val uid = signedIn().id
        val wanted = store().addOrder(uid, Store.TO_DELIVER)
        store().addOrder(uid, Store.TO_DELIVER)
        val lists = orderList(0)
        lists.click(R.id.imgTitleRightSecond)
        val screen = next<SearchOrderActivity>(lists)
        // A blank keyword is refused with the toast 请输入关键词搜索.
        screen.click(R.id.btnSearchOrder)
        assertEquals("请输入关键词搜索", toast())
        screen.type(R.id.editSearchKeywords, wanted.ordersn)
        screen.click(R.id.btnSearchOrder)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerAllOrder)
        await { list.adapter!!.itemCount == 1 }
        assertEquals(wanted.ordersn, (list.adapter as com.example.zgwuliupingtai.adapter.AllOrderAdapter).getItem(0).ordersn)
        // Clearing the keyword and searching again empties the list at once, with no wait, and
        // shows the no-order panel.
        screen.type(R.id.editSearchKeywords, "")
        screen.click(R.id.btnSearchOrder)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.linearNoOrderInfo).visibility)
    }

    @Test
    fun cancelFromTheList() {
        val order = store().addOrder(signedIn().id, Store.TO_PAY)
        val screen = orderList(2)
        // Cancel on a row uses the same reason dialog as the detail screen; once the order is
        // CANCELED the TO_PAY tab must reload to zero rows.
        screen.rows(1).row(0).click(R.id.txtCancelOrder)
        latestDialog().click(R.id.radioButtonWrongInfo)
        latestDialog().click(R.id.tv_confirm)
        await { order.status == Store.CANCELED }
        screen.rows(0)
        assertEquals("订单信息填写错误", order.close_reason)
    }
}
