/*
 * Shows each order change record, a plain string given at construction, in the single text view of
 * an item_order_update_log row.
 */
package com.app.lib.adapter

import com.app.lib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 订单修改记录列表
 */
class OrderUpdateLogAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_update_log, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.txtOrderUpdateLog, item)
    }
}
