/*
 * Shows the user's orders as eight swipeable tabs. Each tab is an AllOrderFormFragment filtered by
 * one OrderStatus, paired by position with a title string and bound to the ViewPager and TabLayout
 * through MyPageAdapter. The "index" extra chooses the first visible tab. A RefreshPagerEvent
 * posted on EventBus re-runs onResume on one page to refresh it. The title bar's two right icons
 * open the service call dialog and the order search screen.
 */
package com.example.zgwuliupingtai.activity.order

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.CallPhoneUtil
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.MyPageAdapter
import com.example.zgwuliupingtai.fragment.orderform.AllOrderFormFragment
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_order_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单列表
 * */
class OrderListActivity : AbsWhiteActivity(), View.OnClickListener {

    /**
     * Parallel to fList: the title at position i labels the fragment at position i, so both lists
     * must be filled in the same order and to the same length.
     */
    private val tList = ArrayList<String>()
    private val fList = ArrayList<Fragment>()


    companion object {

        @JvmStatic
        fun forward(activity: Activity) {
            // With no index given, the first tab, holding all orders, is shown.
            forward(activity, 0)
        }

        @JvmStatic
        fun forward(activity: Activity, index: Int) {
            val intent = Intent(activity, OrderListActivity::class.java)
            // A tab position, matching the order in which main adds the fragments.
            intent.putExtra("index", index)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun main() {
        // Registered in main and unregistered in onDestroy, so events only reach this screen while
        // it exists.
        EventBus.getDefault().register(this)
        titleOrderList.setRightFirstImgAction(this)
        titleOrderList.setRightSecondImgAction(this)
        // The order of these statuses fixes the tab positions used by forward's index and by
        // RefreshPagerEvent.page; for example, index 2 opens the TobePaid tab.
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.Whole.value))
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.DriverToConfirm.value))
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.TobePaid.value))
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.TobeDelivered.value))
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.TransitTobeReceived.value))
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.TobeCompleted.value))
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.Completed.value))
        fList.add(AllOrderFormFragment.getInstance(OrderStatus.Rejected.value))
        tList.add(getString(R.string.order_type_all))
        tList.add(getString(R.string.order_type_in_process))
        tList.add(getString(R.string.order_type_to_pay))
        tList.add(getString(R.string.order_type_to_transfer))
        tList.add(getString(R.string.order_type_transferring))
        tList.add(getString(R.string.order_type_received))
        tList.add(getString(R.string.order_type_completed))
        tList.add(getString(R.string.order_type_rejected))
        order_vp.adapter = MyPageAdapter(supportFragmentManager, tList, fList)
        order_tab.setupWithViewPager(order_vp)

        val intent = intent
        if (intent != null) {
            order_vp.currentItem = intent.getIntExtra("index", 0)
        }
    }

    /**
     * Delivered on the main thread because the handler calls a fragment lifecycle method that
     * touches its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMsgEvent(refreshPagerEvent: RefreshPagerEvent) {
        // Page numbers outside the list, and tabs not shown yet, are ignored.
        if (refreshPagerEvent.page in 0 until fList.size && fList[refreshPagerEvent.page].view != null) {
            // onResume is called directly as a refresh trigger; the fragment's real lifecycle
            // state does not change.
            fList[refreshPagerEvent.page].onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgTitleRightFirst -> {
                CallPhoneUtil.confirmCallService(getActivity())
            }
            R.id.imgTitleRightSecond -> {
                SearchOrderActivity.forward(getActivity())
            }
        }
    }


}
