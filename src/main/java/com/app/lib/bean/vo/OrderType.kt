package com.app.lib.bean.vo

import com.app.lib.constant.OrderStatus

/**
 * 订单类型数据模型
 */

data class OrderType(
        var icoResId: Int,
        var typeNameStrId: Int,
        var index: Int,
        var orderStatus: OrderStatus,
        var count: Int = 0)
