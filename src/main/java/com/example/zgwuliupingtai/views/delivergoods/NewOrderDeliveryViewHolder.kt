/*
 * Turns the shared order-delivery form into a new-order screen that can prefill the base-info
 * section from launch extras and submits through makeDeliveryNet. After a successful submit it
 * shows a confirmation dialog, clears the form, and closes the activity with RESULT_OK once the
 * dialog goes away.
 */
package com.example.zgwuliupingtai.views.delivergoods

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.FreightBean
import com.app.lib.constant.OrderStatus
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.bean.AddressBookBean
import com.example.zgwuliupingtai.bean.MakeOrderResultBean
import com.example.zgwuliupingtai.dialog.MakeOrderOkDialog
import com.example.zgwuliupingtai.factory.ActivityFactory
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp

import rx.Observable

class NewOrderDeliveryViewHolder(activity: Activity, parentView: ViewGroup?, bundle: Bundle?) :
    AbsOrderDeliveryViewHolder(activity, parentView), HttpRxListener<BaseResultBean> {
    /**
     * Each prefill goes through the base-info setters, so views update and the listener fires; a
     * missing or other-typed extra becomes null, except freightEntity, which keeps its current
     * value.
     */
    init {
        bundle?.let {
            fragmentMakeOrderBaseInfo.senderAddress =
                it.getSerializable("sender") as? AddressBookBean.ResultBean
            fragmentMakeOrderBaseInfo.receiverAddress =
                it.getSerializable("receiver") as? AddressBookBean.ResultBean
            fragmentMakeOrderBaseInfo.volume = it.getString("cube")
            fragmentMakeOrderBaseInfo.weight = it.getString("weight")
            freightEntity = (it.getSerializable("freightEntity") as? FreightBean.ResultBean) ?: freightEntity
        }
    }


    override fun getMakeOrderRequest(map: MutableMap<String, String>): Observable<MakeOrderResultBean> {
        return RtRxOkHttp.apiService.makeDeliveryNet(map)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        super.httpResponse(info, isSuccess, sort)
        // The base class handles the response first; other sorts and failed calls stop after that.
        if (sort == requestSortMakeOrder && isSuccess) {
            ToastUtils.cancel()
            val dialog = MakeOrderOkDialog(mContext)
            // The dialog action opens the new order's detail as to-be-confirmed when the response
            // carries data, and otherwise points the user to the order list.
            dialog.setOnListener {
                (info as? MakeOrderResultBean)?.data?.let {
                    ActivityFactory.forwardOrderDetail(activity, OrderStatus.TobeConfirmed.value, it.id)
                } ?: run {
                    ToastUtils.showShort("请在订单列表查看")
                }
            }.setOnDismissListener {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            dialog.show()
            // The form is cleared as soon as the dialog is shown, not when it closes.
            clearAllInfo()
        }
    }
}
