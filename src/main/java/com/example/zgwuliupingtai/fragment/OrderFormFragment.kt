/*
 * Shows the order lists as tabs: a ViewPager of AllOrderFormFragment pages, one per order status
 * plus one for all orders, tied to a TabLayout. onCreateView inflates the layout, finds the two
 * widgets and then fills and links them, so initView must run before initData. The fragment also
 * listens on EventBus for RefreshPagerEvent and reloads the page at the given index. It registers
 * when each view is built and unregisters when that view is destroyed.
 */
package com.example.zgwuliupingtai.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.MyPageAdapter
import com.example.zgwuliupingtai.fragment.orderform.AllOrderFormFragment
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFormFragment : Fragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Tab titles, where index i names the page at fList index i, so both lists must be filled in
     * the same order.
     */
    private val tList:MutableList<String> = mutableListOf()
    /**
     * Page fragments kept across view rebuilds. A RefreshPagerEvent's page is an index into this
     * list, from 0 for the to-be-confirmed page up to 5 for all orders.
     */
    private val fList:MutableList<Fragment> = mutableListOf()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(activity, R.layout.fragment_orderform,null)
        initView(view)
        initData()
        return view
    }

    private fun initView(view:View) {
        tabLayout = view.findViewById(cn.maitexun.wlxtclient.R.id.order_tab)
        viewPager = view.findViewById(cn.maitexun.wlxtclient.R.id.order_vp)
    }

    private fun initData() {
        // Registered here for each view, and undone in onDestroyView.
        EventBus.getDefault().register(this)

        // A new view of the same fragment keeps the pages it has.
        if (fList.isEmpty()) {
            fList.add(AllOrderFormFragment.getInstance(OrderStatus.TobeConfirmed.value))
            fList.add(AllOrderFormFragment.getInstance(OrderStatus.TobePaid.value))
            fList.add(AllOrderFormFragment.getInstance(OrderStatus.TobeDelivered.value))
            fList.add(AllOrderFormFragment.getInstance(OrderStatus.TransitTobeReceived.value))
            fList.add(AllOrderFormFragment.getInstance(OrderStatus.Completed.value))
            fList.add(AllOrderFormFragment.getInstance(OrderStatus.Whole.value))

            tList.add("待确认")
            tList.add("待支付")
            tList.add("待发货")
            tList.add("运输中")
            tList.add("已完成")
            tList.add("全部")
        }

        // A new adapter is made for each view, using childFragmentManager so the pages belong to
        // this fragment.
        viewPager.adapter = MyPageAdapter(childFragmentManager,tList,fList)
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Delivered on the main thread, since it calls into fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMsgEvent(refreshPagerEvent: RefreshPagerEvent) {
        // Out-of-range pages, and pages not shown yet, are ignored. Calling onResume directly makes
        // that page reload its data without a real lifecycle change.
        if (refreshPagerEvent.page >=0 && refreshPagerEvent.page<fList.size && fList[refreshPagerEvent.page].view != null){
            fList[refreshPagerEvent.page].onResume()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
