/*
 * Fills each order-type row with its icon, name and count badge, hiding the badge when the count
 * is zero.
 */
package com.example.zgwuliupingtai.adapter.my

import android.view.View
import android.widget.TextView

import com.app.lib.bean.vo.OrderType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R

class OrderTypeAdapter(list: MutableList<OrderType>) :
    BaseQuickAdapter<OrderType, BaseViewHolder>(
        R.layout.item_mine_order_type, list
    ) {
    override fun convert(holder: BaseViewHolder, item: OrderType) {
        holder.setImageResource(R.id.imgOrderTypeIco, item.icoResId)
        holder.setText(R.id.txtOrderTypeName, item.typeNameStrId)
        val txtOrderStatusCount = holder.getView<TextView>(R.id.txtOrderStatusCount)
        txtOrderStatusCount.text = item.count.toString()
        // INVISIBLE rather than GONE keeps the badge's space, so a row with count 0 keeps the same
        // layout as a row with count 3.
        txtOrderStatusCount.visibility = if (item.count == 0) View.INVISIBLE else View.VISIBLE
    }
}
