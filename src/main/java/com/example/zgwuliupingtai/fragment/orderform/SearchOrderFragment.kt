/*
 * Reuses the order list screen to search orders by keywords instead of status, with the same
 * paging. Because autoRefresh ignores its first call, the first onResume sends no request.
 */
package com.example.zgwuliupingtai.fragment.orderform

import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.RtRxOkHttp

class SearchOrderFragment : AllOrderFormFragment() {

    var keywords: String = ""
    private var isFirstLoad = true
    /**
     * Calls after the first one refresh as usual.
     */
    public override fun autoRefresh() {
        if (isFirstLoad) {
            isFirstLoad = false
        } else {
            super.autoRefresh()
        }
    }

    override fun getOrderListNet() {
        // A blank keyword only shows a toast and sends no request; it is handled as a failed one.
        if (keywords.isBlank()){
            ToastUtils.showShort("请输入关键词搜索")
            // Lowers page if it is above 1, and shows the no-data view when the list is empty.
            httpResponse(null, false, 1)
            return
        }
        val observable = RtRxOkHttp.apiService.searchOrder(BaseApi.getLoggedInParamMap().apply {
            this["keywords"] = keywords
            this["page"] = page.toString()
        })
        RtRxOkHttp.instance.request(activity, observable, this, 1)
    }

}
