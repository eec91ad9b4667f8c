/*
 * Loads one order by the id passed in the starting intent and fills a detail screen that
 * subclasses extend. main binds the views, sets click handlers, then calls getOrderDetail. The
 * response arrives in httpResponse under tag 1, is stored in orderDetailBean and is drawn by
 * setData, which subclasses override after calling super. setData also copies pricing fields into
 * freightEntity, which onClick later passes to the freight price dialog. oid and orderDetailBean
 * are protected so subclasses can read them and ask for a reload.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.FreightBean
import com.app.lib.dialog.FreightTotalPriceDialog
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.activity.order.OrderUpdateLogActivity
import com.example.zgwuliupingtai.adapter.ServiceRemandSelectedAdapter
import com.example.zgwuliupingtai.bean.OrderDetailBean
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp

/**
 * 说明：加载并显示订单详情
 */
abstract class AbsOrderDetailActivity : AbsWhiteActivity(), HttpRxListener<BaseResultBean>, View.OnClickListener {

    private lateinit var recyclerServiceRemand: RecyclerView
    private lateinit var serviceRemandAdapter: ServiceRemandSelectedAdapter
    private lateinit var txtNoServiceRemand: TextView
    private var txtPayType: TextView? = null
    protected lateinit var txtOrderStatusInfo: TextView
    private lateinit var linearOrderEditLog: View
    private lateinit var txtOrderEditLog: TextView
    protected var txtEditOrder: TextView? = null
    private var linearMoneyDetail: View? = null
    protected var orderDetailBean: OrderDetailBean.ResultBean? = null
    /**
     * Sent as "oid" in the request; stays 0 when the intent carries no "orderId" extra.
     */
    protected var oid = 0


    override fun main() {
        intent?.let {
            oid = it.getIntExtra("orderId", oid)
        }
        txtEditOrder = findViewById(R.id.txtEditOrder)
        // INVISIBLE keeps the button's layout space while hiding it; subclasses can show it
        // through the protected field.
        txtEditOrder?.visibility = View.INVISIBLE //默认编辑按钮不可见
        findViewById<View>(R.id.imgCopyOrderSN)?.setOnClickListener(this)
        txtNoServiceRemand = findViewById(R.id.txtNoServiceRemand)
        recyclerServiceRemand = findViewById(R.id.recycler_service_remand)
        // Three columns, so service items wrap three to a row.
        recyclerServiceRemand.layoutManager = GridLayoutManager(activity, 3)
        serviceRemandAdapter = ServiceRemandSelectedAdapter()
        recyclerServiceRemand.adapter = serviceRemandAdapter
        txtPayType = findViewById(R.id.txtPayType)
        linearOrderEditLog = findViewById(R.id.linearOrderEditLog)
        linearOrderEditLog.setOnClickListener(this)
        txtOrderEditLog = findViewById(R.id.txtOrderEditLog)
        linearMoneyDetail = findViewById(R.id.linear_money_detail)
        linearMoneyDetail?.setOnClickListener(this)
        txtOrderStatusInfo = findViewById(R.id.txtOrderStatusInfo)
        // Called last, because setData uses views that must already be bound above.
        getOrderDetail()
    }

    /**
     * 请求获取订单详情
     */
    fun getOrderDetail() {
        val map = BaseApi.getLoggedInParamMap().apply {
            put("oid", oid.toString())
        }
        val observable = RtRxOkHttp.apiService.getOrderDetailNet(map)
        // Tag 1 marks this request in httpResponse; the activity is passed both as the owner of
        // the request and as its listener.
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    /**
     * Failed or null responses are ignored and the screen stays as it was. Only tag 1 whose body
     * is an OrderDetailBean with non-null data leads to a redraw.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && info != null) {
            when (sort) {
                1 -> {
                    (info as? OrderDetailBean)?.data?.let {
                        this.orderDetailBean = it
                        setData()
                    }
                }
            }
        }
    }

    /**
     * 显示详情数据
     */
    open fun setData() {
        orderDetailBean?.let {
            findViewById<TextView>(R.id.txtOrderNumber).text =
                getString(R.string.order_list_order_number, it.ordersn)
            findViewById<TextView>(R.id.txtSenderName).text = it.zhuser
            findViewById<TextView>(R.id.txtSenderPhoneNumber).text = it.zhmobile
            findViewById<TextView>(R.id.tv_sender_address).text = it.senderFullAddress
            findViewById<TextView>(R.id.txtReceiverName).text = it.xhuser
            findViewById<TextView>(R.id.txtReceiverPhoneNumber).text = it.xhmobile
            findViewById<TextView>(R.id.tv_receiver_address).text = it.receiverFullAddress
            findViewById<TextView>(R.id.tv_load_time).text = it.zhtime
            findViewById<TextView>(R.id.tv_goods_info).text = it.cargo_information
            // The service field is comma separated, so "a,b,c" gives three grid items. Blank or
            // null shows the placeholder text and clears the list instead.
            if (it.service.isNullOrBlank()) {
                txtNoServiceRemand.visibility = View.VISIBLE
                serviceRemandAdapter.setList(null)
                recyclerServiceRemand.visibility = View.GONE
            } else {
                txtNoServiceRemand.visibility = View.GONE
                serviceRemandAdapter.setList(it.service!!.split(","))
                recyclerServiceRemand.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.txtOrderDetailRemark).text = it.remark
            txtPayType?.text = it.payTypeStr
            // Copies pricing into freightEntity so the money detail dialog shows the same values
            // as this screen.
            with(freightEntity) {
                status = it.bargaining
                total = it.total_price
                baseprice = it.baseprice
                thprice = it.thprice
                shprice = it.shprice
                is_make_invoice = it.is_make_invoice
                invoice = it.fpprice
                // A safe value of 1 is stored as 2; any other value is copied unchanged.
                safe = if (it.safe == 1) 2 else it.safe //保险类型1按2处理
            }
            findViewById<TextView>(R.id.txtIsMakeInvoice).text =
                if (it.is_make_invoice == 1) "是" else "否"
            //订单编辑记录
            if (it.orderLog.isNullOrEmpty()) {
                linearOrderEditLog.visibility = View.GONE
            } else {
                linearOrderEditLog.visibility = View.VISIBLE
                // Only the newest log entry is shown here; tapping the row opens the full list.
                txtOrderEditLog.text = it.orderLog.last()
            }
            StringUtils.setMoneyText(findViewById(R.id.tvMoney), it.total_price)
            // Must run after setMoneyText so the bargaining text replaces the price and is not
            // overwritten by it.
            if (it.isNeedBargaining) { //需要议价
                findViewById<TextView>(R.id.tvMoney).setText(R.string.order_detail_bargaining)
            }
        }
    }

    /**
     * Created with the activity, so it exists before setData fills it; until a response arrives it
     * holds default values.
     */
    private val freightEntity = FreightBean.ResultBean()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgCopyOrderSN -> { //复制订单号
                // If tapped before the details load, the order number copied is null.
                ClipboardUtils.copyText("ordersn", orderDetailBean?.ordersn)
                ToastUtils.showShort(R.string.copiedOK)
            }
            R.id.linearOrderEditLog -> {
                OrderUpdateLogActivity.forward(activity, orderDetailBean?.orderLog)
            }
            R.id.linear_money_detail -> { //运费明细
                with(freightEntity) {
                    // While bargaining is pending, a toast is shown and return leaves onClick, so
                    // no dialog opens.
                    if (isNeedBargaining) { //是否需要议价
                        ToastUtils.showShort("等待议价")
                        return
                    }
                }
                Bundle().apply {
                    // Passed in a Bundle under the "freightEntity" key that the dialog reads.
                    putSerializable("freightEntity", freightEntity)
                }.also {
                    val dialog = FreightTotalPriceDialog(activity, it)
                    dialog.show()
                }
            }
        }
    }
}
