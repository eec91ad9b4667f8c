/*
 * Renders the order list with a row layout per order status. Each item's type, an OrderStatus
 * index, picks the layout registered in init. convert() first fills the fields shared by all rows,
 * then a per-status branch adjusts the pay label, receive time and action buttons, and may replace
 * the status name. That name starts from OrderStatusUtil.getName for the view type and is written
 * only when its resource id is positive. Taps on the copy, pay, upload, evaluate and cancel views
 * are reported through the child click listener.
 */
package com.example.zgwuliupingtai.adapter

import android.widget.TextView

import com.app.lib.bean.OrderListBean
import com.app.lib.constant.OrderStatus
import com.app.lib.constant.PayType
import com.app.lib.utils.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.utils.OrderStatusUtil

class AllOrderAdapter(list: MutableList<OrderListBean.ResultBean>) : BaseMultiItemQuickAdapter<OrderListBean.ResultBean, BaseViewHolder>(list) {
    init {
        // 创建的时候添加默认的布局
        addItemType(OrderStatus.Undefined.index, R.layout.item_order_canceled)                              // 已取消订单
        addItemType(OrderStatus.TobeConfirmed.index, R.layout.item_tobedecidedorderform)           // 待确认
        addItemType(OrderStatus.TobePaid.index, R.layout.item_tobepay)                             // 待付款
        addItemType(OrderStatus.TobeDelivered.index, R.layout.item_order_to_delivery)              // 系统准备发货（待取货）
        addItemType(OrderStatus.TransitTobeReceived.index, R.layout.item_transportation)           // 运输中待收货
        addItemType(OrderStatus.TobeCompleted.index, R.layout.item_order_received)                 // 已收货待评价
        addItemType(OrderStatus.Completed.index, R.layout.item_evaluate)                           // 订单完成

        // These statuses reuse the canceled-order layout, which is why views that only some
        // layouts may hold are read with getViewOrNull.
        addItemType(OrderStatus.DriverToConfirm.index, R.layout.item_order_canceled)
        addItemType(OrderStatus.PickingUp.index, R.layout.item_order_canceled)
        addItemType(OrderStatus.ToDelivery.index, R.layout.item_order_canceled)
        addItemType(OrderStatus.Rejected.index, R.layout.item_order_canceled)
        addItemType(OrderStatus.Canceled.index, R.layout.item_order_canceled)
        addChildClickViewIds(R.id.imgCopyOrderSN, R.id.btnToPay, R.id.btnUploadReceipt, R.id.btnToEvaluate, R.id.txtCancelOrder)
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean.ResultBean) {
        holder.setText(cn.maitexun.wlxtclient.R.id.txtOrderNumber, context.getString(R.string.order_list_order_number, item.ordersn))
        // Cancel is offered only while an order awaits confirmation or payment.
        holder.setVisible(cn.maitexun.wlxtclient.R.id.txtCancelOrder, holder.itemViewType == OrderStatus.TobeConfirmed.index || holder.itemViewType == OrderStatus.TobePaid.index)
        holder.setText(R.id.txtSenderCity, item.zhcity)
        holder.setText(cn.maitexun.wlxtclient.R.id.txtSenderName, item.zhuser)
        holder.setText(R.id.txtReceiverCity, item.xhcity)
        holder.setText(cn.maitexun.wlxtclient.R.id.txtReceiverName, item.xhuser)
        // May be null for a layout without a price view; the null-safe writes below then do
        // nothing.
        val txtDeliveryMoney = holder.getViewOrNull<TextView>(R.id.txtDeliveryMoney)
        // A bargaining order with a price of exactly 0 shows a pending-negotiation text instead of
        // an amount.
        if (item.bargaining == 1 && item.total_price == 0f)
            txtDeliveryMoney?.text = "待议价"
        else
            StringUtils.setMoneyText(txtDeliveryMoney, item.total_price)

        var statusNameRID = OrderStatusUtil.getName(holder.itemViewType)
        when (holder.itemViewType) {
            OrderStatus.TobePaid.index -> {
                holder.setText(R.id.btnToPay, "去付款")
                holder.setText(R.id.txtToPayLabel, "待付：")

                // For on-delivery or receipt payment, an online portion above 0 becomes the amount
                // due; at 0 the label shows the pay type's text, the amount is cleared and the
                // button reads confirm.
                if (item.paytype == PayType.OnDeliveryPay.value || item.paytype == PayType.ReceiptPay.value) {
                    if (item.online_payment_price > 0)
                        StringUtils.setMoneyText(txtDeliveryMoney, item.online_payment_price)
                    else {
                        holder.setText(R.id.txtToPayLabel, PayType.getText(item.paytype))

                        txtDeliveryMoney?.text = ""
                        holder.setText(R.id.btnToPay, R.string.confirm)
                    }
                }
            }
            OrderStatus.TransitTobeReceived.index -> {
                // Delivery takes priority: sh_status 1 with a driver id above 0 shows delivering
                // even for an in-storage order; otherwise in-storage applies; otherwise the
                // default name stays.
                statusNameRID = if (item.sh_status == 1 && item.delivery_driver_id > 0) R.string.order_type_delivering else if (item.isInStorage) R.string.order_detail_in_storage else statusNameRID
            }
            OrderStatus.TobeCompleted.index -> {
                holder.setText(R.id.txtReceiveTime, context.getString(R.string.order_list_receive_time, item.collect_time))
                // The upload button stays only when the client still needs to upload a receipt.
                holder.setGone(R.id.btnUploadReceipt, !item.isClientNeedUploadReceipt)
            }
            OrderStatus.Completed.index -> {
                holder.setText(R.id.txtReceiveTime, context.getString(R.string.order_list_receive_time, item.collect_time))
                // The evaluate button disappears once the customer has evaluated.
                holder.setGone(R.id.btnToEvaluate, item.isCustomerEvaluated)
            }
        }
        // With a zero or negative id both status texts are left untouched.
        if (statusNameRID > 0) {
            val statusName = context.getString(statusNameRID)
            holder.setText(R.id.txtOrderStatus, statusName)
            // The info line is optional per layout and wraps the status name in a sentence.
            holder.getViewOrNull<TextView>(R.id.txtOrderStatusInfo)?.text = String.format("订单%s。", statusName)
        }
    }
}
