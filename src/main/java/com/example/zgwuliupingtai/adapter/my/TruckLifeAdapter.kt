/*
 * Binds each PairTypeValue to a truck-life row by setting its icon from icoResId and its label
 * from typeNameStrId.
 */
package com.example.zgwuliupingtai.adapter.my

import com.app.lib.bean.vo.PairTypeValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R

class TruckLifeAdapter(list: MutableList<PairTypeValue>) :
    BaseQuickAdapter<PairTypeValue, BaseViewHolder>(R.layout.item_mine_truck_life, list) {
    override fun convert(holder: BaseViewHolder, item: PairTypeValue) {
        holder.setImageResource(R.id.imgTruckLifeIco, item.icoResId)
        holder.setText(R.id.txtTruckLifeName, item.typeNameStrId)
    }
}
