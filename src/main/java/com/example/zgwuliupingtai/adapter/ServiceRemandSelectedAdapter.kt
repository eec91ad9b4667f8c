/*
 * Shows each chosen service requirement in a car-type style row; every row is marked selected so
 * it draws in its selected state.
 */
package com.example.zgwuliupingtai.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R

/**
 * 已选的服务要求，只展示
 */
class ServiceRemandSelectedAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_car_type) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tvSelectCarType).apply {
            text = item
            isSelected = true
        }
    }
}
