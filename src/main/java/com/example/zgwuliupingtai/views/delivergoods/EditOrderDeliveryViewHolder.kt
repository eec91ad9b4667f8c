/*
 * Loads an existing order and lets the user edit and resubmit it through the shared order form
 * inherited from AbsOrderDeliveryViewHolder. Construction starts the detail request. When the
 * detail response arrives, fillView copies the loaded order into the inherited address, price,
 * checkbox and text fields. When the user submits, getMakeOrderRequest sends the edited form to
 * the update endpoint instead of the create endpoint. A successful update shows a dialog, and
 * confirming it closes the activity with RESULT_OK.
 */
package com.example.zgwuliupingtai.views.delivergoods

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.HttpStatus
import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.bean.AddressBookBean
import com.example.zgwuliupingtai.bean.MakeOrderResultBean
import com.example.zgwuliupingtai.bean.OrderDetailBean
import com.example.zgwuliupingtai.dialog.MakeOrderOkDialog
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.RtRxOkHttp
import rx.Observable

/**
 * 修改订单
 *
 * @param context
 * @param parentView
 * @param oid 订单id
 */
class EditOrderDeliveryViewHolder(
    context: Context,
    parentView: ViewGroup,
    private var oid: Int
) : AbsOrderDeliveryViewHolder(context, parentView) {
    /**
     * Request tag that lets httpResponse tell the detail response apart from the make-order
     * response, whose tag requestSortMakeOrder comes from the base class.
     */
    private val requestSortGetDetail = 6126

    /**
     * This runs after requestSortGetDetail is initialised because it is declared below that field;
     * moving it above the field would tag the request with 0.
     */
    init {
        getOrderInFoNet()
    }

    //    获取订单详情
    private fun getOrderInFoNet() {
        // Uses the logged-in parameter map, so the request carries the base map's login parameters
        // plus the order id.
        val map = BaseApi.getLoggedInParamMap()
        map["oid"] = oid.toString()
        val observable: Observable<OrderDetailBean> =
            RtRxOkHttp.apiService.getOrderDetailNet(map)
        RtRxOkHttp.instance
            .request(mContext, observable, this, requestSortGetDetail)
    }

    /**
     * The base form fills the map; this override adds the order id and a type of "1" and sends it
     * to updateOrderNet.
     */
    override fun getMakeOrderRequest(map: MutableMap<String, String>): Observable<MakeOrderResultBean> {
        map["oid"]= oid.toString()
        map["type"]=1.toString()
        return RtRxOkHttp.apiService.updateOrderNet(map)
    }

    /**
     * 异步网络请求，结果返回监听接口
     *
     * @param info  请求的结果对象
     * @param isSuccess 请求是否成功
     * @param sort 请求类型标记
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // The base class sees every response first. Here only the detail response and the
        // make-order response get extra handling.
        super.httpResponse(info, isSuccess, sort)
        if (sort == requestSortGetDetail) {
            //            获取订单详情
            if (isSuccess) {
                // The cast relies on the sort tag: only requests made with requestSortGetDetail
                // deliver an OrderDetailBean.
                val orderDetailBean = info as OrderDetailBean
                // A non-OK code shows the server message. A successful response with null data
                // leaves the form unchanged.
                if (orderDetailBean.code == HttpStatus.SC_OK) {
                    val resultBean: OrderDetailBean.ResultBean? = orderDetailBean.data
                    if (resultBean != null) {
                        fillView(resultBean)
                    }
                } else ToastUtils.showShort(orderDetailBean.message)
            }
        } else if (sort == requestSortMakeOrder) {
            // A failed update gets no handling here beyond what the base class does.
            if (isSuccess) {
                ToastUtils.cancel()
                val dialog = MakeOrderOkDialog(mContext)
                // 下单成功后关闭页面并返回成功结果
                dialog.setOnListener {
                    // RESULT_OK tells the calling activity that the order was saved. The activity
                    // finishes only after the user confirms the dialog.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
                dialog.show()
            }
        }
    }

    /**
     * 填充View
     *
     * @param resultBean 订单详情对象
     */
    private fun fillView(resultBean: OrderDetailBean.ResultBean) {
        // Builds the sender from the zh* fields and the receiver from the xh* fields. Codes are
        // converted with StringUtils.toString, and null texts become "".
        var addressBookBean: AddressBookBean.ResultBean = AddressBookBean.ResultBean()
        addressBookBean.province_id = StringUtils.toString(resultBean.zhproCode)
        addressBookBean.city_id = StringUtils.toString(resultBean.zhcityCode)
        addressBookBean.district_id = StringUtils.toString(resultBean.zhareaCode)
        addressBookBean.address = resultBean.zhaddr ?: ""
        addressBookBean.name = resultBean.zhuser ?: ""
        addressBookBean.mobile = resultBean.zhmobile ?: ""
        fragmentMakeOrderBaseInfo.senderAddress = addressBookBean

        val receiverAddressBean: AddressBookBean.ResultBean = AddressBookBean.ResultBean()
        receiverAddressBean.province_id = StringUtils.toString(resultBean.xhproCode)
        receiverAddressBean.city_id = StringUtils.toString(resultBean.xhcityCode)
        receiverAddressBean.district_id = StringUtils.toString(resultBean.xhareaCode)
        receiverAddressBean.address = resultBean.xhaddr ?: ""
        receiverAddressBean.name = resultBean.xhuser ?: ""
        receiverAddressBean.mobile = resultBean.xhmobile ?: ""
        fragmentMakeOrderBaseInfo.receiverAddress = receiverAddressBean

        // The values below overwrite the defaults the base form set, so the screen shows the
        // stored order rather than a fresh one.
        tvLoadTime.text = resultBean.zhtime
        service = resultBean.service
        // The `!!` is needed because service is a mutable property that cannot be smart-cast. For
        // example, "a,b" becomes the list ["a", "b"].
        if (service != null) {
            serviceRemandAdapter.setList(service!!.split(","))
        }
        txtOrderRemark.text = resultBean.remark
        fragmentMakeOrderBaseInfo.distance = resultBean.distance
        // Maps the server flag into the form's encoding: 1 becomes 2, and any other value becomes
        // 0.
        freightEntity.safe = if (resultBean.safe == 1) 2 else 0
        freightEntity.thprice = resultBean.thprice
        freightEntity.shprice = resultBean.shprice
        freightEntity.baseprice = resultBean.baseprice
        freightEntity.invoice = resultBean.fpprice
        freightEntity.is_make_invoice = resultBean.is_make_invoice
        freightEntity.total = resultBean.total_price
        chkBoxMakeInvoice.isChecked = resultBean.is_make_invoice == 1

        StringUtils.setMoneyText(tvDoorPickup, resultBean.thprice)
        chkBoxDoorPickup.isChecked = resultBean.th_status == 1
        StringUtils.setMoneyText(tvHomeDelivery, resultBean.shprice)
        chkBoxHomeDelivery.isChecked = resultBean.sh_status == 1
        paytype = resultBean.paytype
        txtPayType.text = resultBean.payTypeStr
        StringUtils.setMoneyText(tvMoney, resultBean.total_price)
        // The agreement box is ticked unconditionally when an existing order is loaded.
        chkBoxAgreement.isChecked = true
    }
}
