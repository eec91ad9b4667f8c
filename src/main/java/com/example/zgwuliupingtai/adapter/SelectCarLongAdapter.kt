/*
 * Binds SelectableTextValue options into item_selectcarlong rows, copying each option's text and
 * selected flag onto tvSelectCarType.
 */
package com.example.zgwuliupingtai.adapter

import android.widget.TextView

import com.app.lib.bean.vo.SelectableTextValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R

class SelectCarLongAdapter(mList: MutableList<SelectableTextValue>) : BaseQuickAdapter<SelectableTextValue, BaseViewHolder>(R.layout.item_selectcarlong, mList) {
    override fun convert(holder: BaseViewHolder, item: SelectableTextValue) {
        holder.getView<TextView>(R.id.tvSelectCarType).apply {
            text = item.text
            // Assigned on every bind, so a recycled row loses its old selection when the new item
            // is unselected.
            isSelected = item.isSelected
        }
    }
}
