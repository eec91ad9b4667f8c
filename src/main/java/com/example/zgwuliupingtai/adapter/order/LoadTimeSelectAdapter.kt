/*
 * Shows each load-time string as one selectable row; the list may be left null and supplied to the
 * adapter later.
 */
package com.example.zgwuliupingtai.adapter.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R

class LoadTimeSelectAdapter(mList: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_load_time_select, mList) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.txtLoadTimeSelectItem, item)
    }

}
