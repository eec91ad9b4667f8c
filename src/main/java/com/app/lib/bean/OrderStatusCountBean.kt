package com.app.lib.bean

class OrderStatusCountBean : BaseResultBean() {

    var data: List<ResultBean>? = null

    /**
     * Each entry pairs one status string with the number of orders in that status.
     */
    class ResultBean {
        /**
         * CommonEnum::PAENDING_CHECKED = '待确认';
         * CommonEnum::PAENDING_LINE_DRIVER = '待指派';
         * CommonEnum::PAENDING_TH = '待卸货';
         * CommonEnum::PAENDING_EVALUATION = '待评价';
         * CommonEnum::PAENDING_SH = '待装货';
         * CommonEnum::COMPLETED = '已完成';
         */
        var status: String = "0"
        /**
         * Count defaults to 0 when the field is absent.
         */
        var count: Int = 0
    }
}
