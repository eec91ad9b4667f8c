/*
 * Hosts the new logistics order screen. forward packs the sender and receiver addresses, volume,
 * weight and freight details into the intent under fixed keys. main passes the whole extras bundle
 * to a NewOrderDeliveryViewHolder placed in the layout's container, then ties the holder to this
 * activity's lifecycle.
 */
package com.example.zgwuliupingtai.activity.order

import android.app.Activity
import android.content.Intent
import com.app.lib.bean.FreightBean
import com.app.lib.ui.AbsWhiteLifeCycleActivity
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.AddressBookBean
import com.example.zgwuliupingtai.views.delivergoods.NewOrderDeliveryViewHolder
import kotlinx.android.synthetic.main.activity_make_order.*

/**
 * 物流下单
 * */
class MakeOrderActivity : AbsWhiteLifeCycleActivity() {

    private var oid: Int = 0

    companion object {
        /**
         * Both addresses, the volume and the weight may be null. Only the freight details are
         * required non-null. The extra key strings written here are what ends up in the bundle
         * that main hands to the holder.
         */
        fun forward(
            activity: Activity, senderAddress: AddressBookBean.ResultBean?,
            receiverAddress: AddressBookBean.ResultBean?, volume: String?, weight: String?,
            freightEntity: FreightBean.ResultBean, requestCode: Int
        ) {
            val intent = Intent(activity, MakeOrderActivity::class.java)
            intent.putExtra("sender", senderAddress)                    //发货人信息
            intent.putExtra("receiver", receiverAddress)                //收货人信息
            intent.putExtra("cube", volume)                             //货物体积
            intent.putExtra("weight", weight)                           //货物重量
            intent.putExtra("freightEntity", freightEntity)             //物流运费信息
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_make_order
    }

    override fun main() {
        val intent = intent
        if (intent != null) {
            oid = intent.getIntExtra("orderId", oid)
        }
        // intent?.extras is null when there is no launching intent, and the holder then receives
        // null.
        val holder = NewOrderDeliveryViewHolder(getActivity(),container, intent?.extras)
        holder.addToParent()
        holder.subscribeActivityLifeCycle()
    }
}
