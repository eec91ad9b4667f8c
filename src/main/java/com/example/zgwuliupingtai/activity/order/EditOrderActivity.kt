/*
 * Hosts the order editing screen. It reads the order id from the launching intent and hands it to
 * an EditOrderDeliveryViewHolder, which is added into the layout's container. The holder is then
 * subscribed to this activity's lifecycle.
 */
package com.example.zgwuliupingtai.activity.order

import android.app.Activity
import android.content.Intent
import com.app.lib.ui.AbsWhiteLifeCycleActivity
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.views.delivergoods.EditOrderDeliveryViewHolder
import kotlinx.android.synthetic.main.activity_edit_order.*

/**
 * 修改订单
 * */
class EditOrderActivity : AbsWhiteLifeCycleActivity() {

    // Stays 0 when the intent has no "orderId" extra.
    private var oid: Int = 0

    companion object {
        fun forward(activity: Activity, orderId: Int, requestCode: Int) {
            val intent = Intent(activity, EditOrderActivity::class.java)
            intent.putExtra("orderId", orderId)//订单ID
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_order
    }

    override fun main() {
        val intent = intent
        if (intent != null) {
            oid = intent.getIntExtra("orderId", oid)
        }
        val holder = EditOrderDeliveryViewHolder(mContext,container, oid)
        // The holder is attached to the container before it is subscribed to the activity
        // lifecycle.
        holder.addToParent()
        holder.subscribeActivityLifeCycle()
    }
}
