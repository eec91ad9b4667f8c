/*
 * Binds each PoiInfo search result to an item_map_address row, with the place name in one text
 * view and its address in the other.
 */
package com.app.lib.adapter

import com.app.lib.R
import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 地图选点结果列表：名称 + 地址
 */
class MapAdapter : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_map_address) {

    override fun convert(holder: BaseViewHolder, item: PoiInfo) {
        holder.setText(R.id.txtMapAddressName, item.name)
        holder.setText(R.id.txtMapAddressDetail, item.address)
    }
}
