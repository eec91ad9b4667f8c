/*
 * Holds an order's details: sender and receiver address parts with codes, merchant, cargo, fees,
 * status, driver assignments, ratings and receipt flags. Plain mutable fields carry the data.
 * Read-only getters turn integer flags and nested driver info into booleans, and join the address
 * parts into display text. The getters keep no state of their own, so each call reads the current
 * field values. The receipt checks build on each other: a side still has to upload when receipt is
 * 1 and its hz_receipt or wl_receipt field is null or empty, and isNeedUploadReceipt is true if
 * either side does.
 */
package com.app.lib.bean

import com.app.lib.constant.PayType
import com.app.lib.utils.StringUtils

/**
 * The flag getters compare warehousing, receipt and bargaining with 1, so 0 or any other value
 * reads as false. Ratings count as given once their star field is above 0.
 */
abstract class BaseOrderDetailBean {
    var close_reason: String? = null
    /**
     * 收货人
     */
    var xhuser: String? = null
    /**
     * 据地距离
     */
    var distance: String? = null
    /**
     * 收货人电话
     */
    var xhmobile: String? = null
    /**
     * 收货人详细地址
     */
    var xhaddr: String? = null
    /**
     * 收货人区域
     */
    var xharea: String? = null
    /**
     * 收货人区域code
     */
    var xhareaCode: String? = null
    /**
     * 收货人城市
     */
    var xhcity: String? = null
    /**
     * 收货人城市code
     */
    var xhcityCode: String? = null
    /**
     * 收货人省级
     */
    var xhpro: String? = null
    /**
     * 收货人省级code
     */
    var xhproCode: String? = null
    /**
     * 发货人
     */
    var zhuser: String? = null
    /**
     * 发货人电话
     */
    var zhmobile: String? = null
    /**
     * 发货人详细地址
     */
    var zhaddr: String? = null
    /**
     * 发货人区域
     */
    var zharea: String? = null
    /**
     * 发货人区域code
     */
    var zhareaCode: String? = null
    /**
     * 发货人城市
     */
    var zhcity: String? = null
    /**
     * 发货人城市code
     */
    var zhcityCode: String? = null
    /**
     * 发货人省级
     */
    var zhpro: String? = null
    /**
     * 发货人省级code
     */
    var zhproCode: String? = null
    /**
     * 提货时间
     */
    var zhtime: String? = null
    var id = 0
    /**
     * 订单号
     */
    var ordersn: String? = null
    /**
     * 订单状态
     */
    var status: String? = null
    /**
     * 支付状态
     */
    var pay_status = 0
    var collect_time: String? = null
    /**
     * 配送时间
     */
    var send_time: String? = null

    /*
     * 商家信息
     */
    /**
     * 商家名称
     */
    var merchname: String? = null
    /**
     * 商家手机号
     */
    var mobile: String? = null
    /*
     * 货物信息
     */
    /**
     * 保价金额
     */
    var baseprice = 0f

    var fpprice = 0f

    var service: String? = null
    /**
     * 货物重量
     */
    var weight = 0f
    /**
     * 货物体积
     */
    var cube = 0f
    /**
     * 线上支付金额
     */
    var online_payment_price = 0f
    /**
     * 提送费
     */
    var shprice = 0f
    var thprice = 0f
    /**
     * 是否入库 0 否 1 是
     */
    var warehousing = 0
    /**
     * 发票类型
     */
    var is_invoice = 0
    /**
     * 创建时间
     */
    var created_at: String? = null
    /**
     * 修改时间
     */
    var updated_at: String? = null

    var cargo_num = 0

    // 订单日志
    var orderLog: Array<String> = arrayOf()

    // 车辆信息
    var car_info: SelectedDriverTruckBean? = null

    // 配送信息
    var delivery_info: SelectedDriverTruckBean? = null

    // 提货信息
    var pick_info: SelectedDriverTruckBean? = null

    // 总运费
    var total_price = 0f

    var zx_information: String? = null

    /**
     * 车辆信息
     */
    var vehicle_information: String? = null

    /**
     * 货物信息
     */
    var cargo_information: String? = null

    var tax_point: String? = null

    /**
     * 1：免费装卸 2装 3卸
     */
    var sh_status = 0

    /**
     * 1装卸
     */
    var th_status = 0

    /**
     * 发票状态
     */
    var is_make_invoice = 0

    /**
     * 客户评分
     */
    var customer_star = 0

    /**
     * 客户评论
     */
    var customer_comments: String? = null

    // 物流商评分
    var logistics_star = 0

    // 物流商评论
    var logistics_comments: String? = null

    // 物流方评分
    var logistics_owner_star = 0

    // 物流方评论
    var logistics_owner_comments: String? = null

    /**
     * 支付时间
     */
    var pay_time: String? = null

    /**
     * 完成时间
     */
    var finish_time: String? = null

    /**
     * 订单备注
     */
    var remark: String? = null

    var safe = 0

    /**
     * This is read by isNeedBargaining, where only 1 means true.
     */
    var bargaining = 0

    /**
     * 入库时间
     */
    var warehousing_time: String? = null

    /**
     * 支付类型
     */
    var paytype = 0

    /**
     * 发货人回单
     */
    var hz_receipt: String? = null

    /**
     * 物流上传回单
     */
    var wl_receipt: String? = null

    /**
     * 客户是否要求回单
     */
    var receipt = 0

    /**
     * 是否需要保险
     */
    var is_insurance = 0

    /**
     * 商家信息
     */
    var merch_user: MerchantBean? = null

    var merchsn: String? = null

    /**
     * Only the value 1 gives true, so the default 0 means no bargaining.
     */
    val isNeedBargaining: Boolean
        get() = bargaining == 1

    /**
     * Joins the PayType text for paytype with a receipt suffix. For example, receipt 1 gives the
     * type text followed by (需回单), while receipt 0 gives the type text alone.
     */
    val payTypeStr: String
        get() = String.format(
            "%s%s",
            PayType.getText(paytype),
            if (isNeedReceipt) "(需回单)" else ""
        )

    /**
     * True only when pick_info and its car_user_id are both non-null and car_user_id is non-empty.
     * A null anywhere in the chain falls back to false.
     */
    val isSetPickUpDriver: Boolean
        get() = pick_info?.car_user_id?.isNotEmpty() ?: false

    /**
     * Uses the same rule as isSetPickUpDriver, applied to car_info.
     */
    val isSetMainLineDriver: Boolean
        get() = car_info?.car_user_id?.isNotEmpty() ?: false

    /**
     * Uses the same rule as isSetPickUpDriver, applied to delivery_info.
     */
    val isSetDeliveryDriver: Boolean
        get() = delivery_info?.car_user_id?.isNotEmpty() ?: false

    /**
     * 是否评价了
     */
    val isCustomerEvaluated: Boolean
        get() = customer_star > 0

    // 是否评价了物流商
    val isLogisticsToDriverEvaluated: Boolean
        get() = logistics_star > 0

    // 是否业主评价了
    val isToCustomerEvaluated: Boolean
        get() = logistics_owner_star > 0

    /**
     * 发货人详细地址
     */
    val senderFullAddress: String
        get() = StringBuilder().run {
            // When the province equals the city, the city is written only once. For example, zhpro
            // and zhcity both set to 上海 give 上海 rather than 上海上海.
            append(if (zhpro == zhcity) zhcity else "$zhpro$zhcity")
            // A space separates the region from the detail address; StringUtils.toString turns
            // the area and the detail address into text even when null.
            append(StringUtils.toString(zharea)).append(" ").append(StringUtils.toString(zhaddr)).toString()
        }

    /**
     * 目的地详细地址
     */
    val receiverFullAddress: String
        get() = StringBuilder().run {
            // Joins the parts the same way as senderFullAddress, using the receiver's province,
            // city, area and detail address.
            append(if (xhpro == xhcity) xhcity else "$xhpro$xhcity")
            append(StringUtils.toString(xharea)).append(" ").append(StringUtils.toString(xhaddr)).toString()
        }

    /**
     * 是否入库
     */
    val isInStorage: Boolean
        get() = warehousing == 1

    /**
     * 客户是否要求回单
     */
    val isNeedReceipt: Boolean
        get() = receipt == 1

    // 甲方是否需要上传回单
    val isClientNeedUploadReceipt: Boolean
        get() = isNeedReceipt && hz_receipt.isNullOrEmpty()

    // 乙方是否需要上传回单
    val isServerNeedUploadReceipt: Boolean
        get() = isNeedReceipt && wl_receipt.isNullOrEmpty()

    // 是否有一方需要上传回单
    val isNeedUploadReceipt: Boolean
        get() = isClientNeedUploadReceipt || isServerNeedUploadReceipt
}
