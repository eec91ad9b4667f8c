/*
 * Models an order list response whose rows feed a multi-type list adapter: itemType maps the
 * status string through OrderStatus.getIndex. Each row also exposes derived flags that are
 * recomputed on every read. The evaluation flags treat any star value above 0 as done. The receipt
 * flags need receipt == 1 and a null or empty image path. isSetMainLineDriver checks the attached
 * SelectedDriverTruckBean.
 */
package com.app.lib.bean

import com.app.lib.constant.OrderStatus
import com.chad.library.adapter.base.entity.MultiItemEntity

class OrderListBean : BaseResultBean() {

    var data: List<ResultBean>? = null

    class ResultBean : MultiItemEntity {

        var id: Int = 0
        var mid: Int = 0
        var ordersn: String? = null
        var online_payment_price: Float = 0f
        var bargaining: Int = 0 //是否需要议价 1:需要议价；0：不需要议价
        var car_info: SelectedDriverTruckBean? = null  //车辆信息
        var logistics_star: Int = 0  //物流=>司机评价   工作量星级
            /**
             * The setter is private, so code outside ResultBean can read logistics_star but cannot
             * assign it through the property.
             */
            private set

        var customer_star: Int = 0 //客户=>物流 评价星级 0：未评价；1：非常满意；2：满意；3：一般；4：失望；5：非常失望
        var customer_comments: String? = null //客户=>物流 评价描述，返回 null 则为未评价
        var logistics_owner_star: Int = 0   //物流=>货主 评价   货主信用星级   0：非常少；1：少；2：一般；3：多；4：非常多
        var logistics_owner_comments: String? = null  //物流=》货主 评论，返回null 则未评论
        var status: String? = null  //CommonEnum::PAENDING_CHECKED = '待确认';CommonEnum::PAENDING_LINE_DRIVER = '待指派';CommonEnum::PAENDING_SH = '待装货';CommonEnum::PAENDING_TH = '待卸货';CommonEnum::PAENDING_EVALUATION = '待评价';CommonEnum::COMPLETED = '已完成';
        var created_at: String? = null
        var warehousing: Int = 0 //是否入库装货 0:未装货，1:已装货
        var warehousing_time: String = ""
        var receipt: Int = 0 //是否需要回单 1:需要回单，0:不需要回单
        var hz_receipt: String? = null //hz：货主回单图片
        var wl_receipt: String? = null //wl：物流回单图片
        var pay_time: String? = null
        var finish_time: String? = null
        var total_price: Float = 0f
        var cargo_name: String? = null
        var weight: String? = null
        var cube: String? = null
        var paytype: Int = 0
        var pay_status: Int = 0
        var zhpro: String? = null //-'发货省份',
        var zhcity: String? = null //'发货城市',
        var zharea: String? = null //'发货地区',
        var zhaddr: String? = null //-'发货地址',
        var zhuser: String? = null //-'发货联系人',
        var zhmobile: String? = null //-'发货联系人电话',
        var zx_information: String? = null //在线信息
        var cargo_information: String? = null //字段弃用
        var cargo_packing: String? = null //字段弃用
        var xhpro: String? = null //-'收货省份',
        var xhcity: String? = null //'收货城市',
        var xharea: String? = null //'收货地区',
        var xhaddr: String? = null //-'收货地址',
        var xhuser: String? = null //-'收货联系人',
        var xhmobile: String? = null //-'收货联系人电话',
        var collect_time: String? = null

        var delivery_driver_id: Int = 0  //巡航时司机ID
        var sh_status: Int = 0 //装货司机是否点击了装货审核, 1：已点击；0：未点击
        var th_status: Int = 0 //卸货司机是否点击了卸货审核，1：已点击;0：未点击

        /**
         * True only when car_info is present and its car_user_id is non-empty; a null car_info or
         * an unfilled car_user_id both give false.
         */
        val isSetMainLineDriver: Boolean
            get() {
                car_info?.let {
                    return it.car_user_id.isNotEmpty()
                }
                return false
            }

        /**
         * Computed from status on each access, so changing status changes the adapter view type.
         * What getIndex returns for a null or unlisted status is decided by OrderStatus.
         */
        override val itemType: Int get() {
            return OrderStatus.getIndex(status)
        }

        /**
         * Joins the three parts with dashes and no null checks, so a missing part prints as the
         * text null; for example zhpro=A, zhcity=null, zharea=C gives A-null-C.
         */
        fun getSenderArea(): String {
            return "$zhpro-$zhcity-$zharea"
        }

        /**
         * Same dash-joined format for the receiver side, built from xhpro, xhcity and xharea.
         */
        fun getReceiverArea(): String {
            return "$xhpro-$xhcity-$xharea"
        }


        /**
         * Any positive customer_star counts as evaluated; customer_comments is not consulted.
         */
        val isCustomerEvaluated: Boolean
            get() = customer_star > 0


        val isLogisticsToDriverEvaluated: Boolean
            get() = logistics_star > 0


        val isToCustomerEvaluated: Boolean
            get() = logistics_owner_star > 0

        /**
         * Only 1 counts as loaded; any other value, not just 0, reads false.
         */
        val isInStorage: Boolean
            get() = warehousing == 1

        /**
         * With receipt=0 this is always false, whatever hz_receipt holds; with receipt=1 a null or
         * empty hz_receipt gives true.
         */
        val isClientNeedUploadReceipt: Boolean
            get() = receipt == 1 && hz_receipt.isNullOrEmpty()

        val isServerNeedUploadReceipt: Boolean
            get() = receipt == 1 && wl_receipt.isNullOrEmpty()

        /**
         * True when either side still owes a receipt; both sub-flags already require receipt == 1.
         */
        val isNeedUploadReceipt: Boolean
            get() = isClientNeedUploadReceipt || isServerNeedUploadReceipt
    }
}
