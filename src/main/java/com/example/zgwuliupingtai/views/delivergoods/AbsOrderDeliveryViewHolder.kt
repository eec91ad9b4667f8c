/*
 * Builds a shipping-order form on top of a nested base-info holder that owns the addresses, weight
 * and volume, and adds load time, cargo name, packing type, services, remark, door pickup and
 * delivery, invoice and payment choices. Most inputs that affect price call estimateFreight, which
 * requests a freight quote once volume, weight and both addresses are present. The quote returns
 * through httpResponse into freightEntity, whose setter redraws the pickup, delivery and total
 * prices. Packing type and services return from started activities through onActivityResult.
 * makeDelivery validates the form in order and submits it, with the latest quote's prices, through
 * a request that subclasses supply.
 */
package com.example.zgwuliupingtai.views.delivergoods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.FreightBean
import com.app.lib.bean.FreightBean.ResultBean
import com.app.lib.constant.PayType
import com.app.lib.dialog.AgreementDialog
import com.app.lib.dialog.FreightTotalPriceDialog
import com.app.lib.utils.StringUtils
import com.app.lib.views.AbsViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.activity.delivergoodsfragment.PackingTypeActivity
import com.example.zgwuliupingtai.activity.delivergoodsfragment.ServiceRemandActivity
import com.example.zgwuliupingtai.adapter.ServiceRemandSelectedAdapter
import com.example.zgwuliupingtai.bean.MakeOrderResultBean
import com.example.zgwuliupingtai.dialog.LoadTimeSelectDialog
import com.example.zgwuliupingtai.dialog.SelectPayTypeDialog
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.example.zgwuliupingtai.utils.SpUtil
import rx.Observable

/**
 * Acts as its own click listener and HTTP listener, so every clickable row and every request
 * started here reports back to this object; subclasses must supply getMakeOrderRequest.
 */
abstract class AbsOrderDeliveryViewHolder(context: Context, parentView: ViewGroup?) : AbsViewHolder(context, parentView), HttpRxListener<BaseResultBean>, View.OnClickListener {
    /**
     * Request codes for the two started activities; onActivityResult compares against them to tell
     * which screen answered.
     */
    private val requestCodeOpenServiceRemand = 5
    private val requestCodeOpenPackingType = 6
    /**
     * Sort tag sent with the make-order request; it is protected so a subclass can recognise that
     * reply, which httpResponse here does not handle.
     */
    protected val requestSortMakeOrder = 6127
    private var cargoName: String? = null
    private var cargoPacking: String? = null
    private var carModel: String? = null
    private var carLong: String? = null
    private var occupyCarLong: String? = null
    private var carType: String? = null
    protected var service: String? = null
    /**
     * Starts at the PayType default and is reset there by clearAllInfo; makeDelivery refuses to
     * submit while it equals PayType.NotSelected.value.
     */
    protected var paytype: Int = PayType.getDefault()
    /**
     * Assigned in init, where the holder is built inside frameMakeOrderBaseInfo; its address,
     * weight and volume values feed both the quote and the order.
     */
    protected val fragmentMakeOrderBaseInfo: MakeOrderBaseInfoViewHolder
    /**运费相关bean*/
    protected var freightEntity: ResultBean = ResultBean()
        set(value) {
            // Every assignment, including resets to an empty ResultBean, redraws the price texts;
            // the declaration's initial value bypasses the setter, so no redraw runs before the
            // views are bound in init.
            field = value
            setPriceText()
        }
    /**装货时间*/
    protected var tvLoadTime: TextView
    /**货物名称*/
    private var editGoodsName: EditText
    /**包装类型*/
    private var txtPackingType: TextView
    /**增值服务*/
    protected var serviceRemandAdapter: ServiceRemandSelectedAdapter
    /**订单备注*/
    protected var txtOrderRemark: TextView
    /**是否需要发票*/
    protected var chkBoxMakeInvoice: CheckBox
    /**出发地门到门*/
    protected var tvDoorPickup: TextView
    /**是否上门取货*/
    protected var chkBoxDoorPickup: CheckBox
    /**是否上门揽货选择区域布局*/
    protected var linearDeliveryLocation: LinearLayout
    /**目的地门到门*/
    protected var tvHomeDelivery: TextView
    /**是否送货上门*/
    protected var chkBoxHomeDelivery: CheckBox
    /**是否需要送货上门选择区域布局*/
    protected var linearArrivalLocation: LinearLayout
    /**支付方式*/
    protected var txtPayType: TextView

    /**
     * Set from the pay-type dialog; it adds the receipt suffix to the pay-type label and is sent
     * as receipt "1" or "0".
     */
    private var isNeedReceipt = false               //是否需要回单
    /**总的费用文本*/
    protected var tvMoney: TextView
    /**下单*/
    private var btnMakeOrder: Button
    /**是否同意托运协议*/
    protected var chkBoxAgreement: CheckBox
    /**托运协议*/
    private var tvDeliveryAgreement: TextView

    init {
        // The holder is attached and tied to the activity lifecycle before any listener can fire.
        fragmentMakeOrderBaseInfo = MakeOrderBaseInfoViewHolder(getMContext(), findViewById(R.id.frameMakeOrderBaseInfo))
        fragmentMakeOrderBaseInfo.addToParent()
        fragmentMakeOrderBaseInfo.subscribeActivityLifeCycle()
        // Changing the base info or picking an address re-runs the quote, so the shown price
        // follows those inputs.
        fragmentMakeOrderBaseInfo.setOnMakeOrderBaseInfoListener(object : MakeOrderBaseInfoViewHolder.OnMakeOrderBaseInfoListener {
            override fun onSetBaseInfo() {
                estimateFreight()
            }

            override fun onAddressSelected() {
                estimateFreight()
            }
        })
        tvLoadTime = findViewById(cn.maitexun.wlxtclient.R.id.tv_load_time)
        editGoodsName = findViewById(R.id.editGoodsName)
        txtPackingType = findViewById(R.id.txtPackingType)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_service_remand)
        // Selected services are laid out four per row.
        recyclerView.layoutManager = GridLayoutManager(getMContext(), 4)
        serviceRemandAdapter = ServiceRemandSelectedAdapter()
        recyclerView.adapter = serviceRemandAdapter
        txtOrderRemark = findViewById(R.id.txtOrderRemark)
        chkBoxMakeInvoice = findViewById(R.id.chkBoxMakeInvoice)
        // Invoice choice is a quote parameter, so toggling it re-estimates.
        chkBoxMakeInvoice.setOnCheckedChangeListener { _, _ -> estimateFreight() }
        tvDoorPickup = findViewById(R.id.tvDoorPickup)
        //是否上门取货
        chkBoxDoorPickup = findViewById(R.id.chkBoxDoorPickup)
        linearDeliveryLocation = findViewById(R.id.linearDeliveryLocation)
        tvHomeDelivery = findViewById(R.id.tvHomeDelivery)
        chkBoxHomeDelivery = findViewById(R.id.chkBoxHomeDelivery)
        linearArrivalLocation = findViewById(R.id.linearArrivalLocation)

        // A checked pickup box hides the pickup area layout and an unchecked one shows it; the
        // quote is refreshed either way because th_status changes.
        chkBoxDoorPickup.setOnCheckedChangeListener { _, isChecked ->
            linearDeliveryLocation.visibility = if (isChecked) View.GONE else View.VISIBLE
            estimateFreight()
        }
        chkBoxHomeDelivery.setOnCheckedChangeListener { _, isChecked ->
            linearArrivalLocation.visibility = if (isChecked) View.GONE else View.VISIBLE
            estimateFreight()
        }
        txtPayType = findViewById(R.id.txtPayType)
        // Initial label, e.g. the default pay type's text plus "(需回单)" only when isNeedReceipt is
        // true.
        txtPayType.text = String.format("%s%s", PayType.getText(paytype), if (isNeedReceipt) "(需回单)" else "")//默认支付方式
        findViewById<TextView>(cn.maitexun.wlxtclient.R.id.txtMoneyLabel).setText(R.string.make_order_estimate)
        tvMoney = findViewById(cn.maitexun.wlxtclient.R.id.tvMoney)
        btnMakeOrder = findViewById(R.id.btnMakeOrder)
        chkBoxAgreement = findViewById(R.id.chkBoxAgreement)
        tvDeliveryAgreement = findViewById(R.id.tv_delivery_agreement)

        // All these rows, the agreement text and the order button route to onClick below.
        findViewById<LinearLayout>(R.id.linearLoadTime).setOnClickListener(this)
        //包装类型
        findViewById<LinearLayout>(R.id.linearPackingType).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_service_remand).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearSelectPayType).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_money_detail).setOnClickListener(this)

        tvDeliveryAgreement.setOnClickListener(this)
        btnMakeOrder.setOnClickListener(this)
    }

    /**清空所有信息*/
    protected fun clearAllInfo() {
        // Addresses are cleared before the checkboxes are unchecked below, so any checkbox
        // listener that fires reaches estimateFreight's else branch and resets the quote.
        fragmentMakeOrderBaseInfo.senderAddress = null
        fragmentMakeOrderBaseInfo.receiverAddress = null
        tvLoadTime.text = ""
        editGoodsName.setText("")
        serviceRemandAdapter.setList(null)
        chkBoxAgreement.isChecked = false

        cargoName = ""
        setCargoPacking("")
        fragmentMakeOrderBaseInfo.weight = ""
        fragmentMakeOrderBaseInfo.volume = ""
        carModel = ""
        carLong = ""
        occupyCarLong = ""
        carType = ""
        service = ""
        txtOrderRemark.text = ""
        freightEntity = ResultBean()
        // CompoundButton listeners fire only when the state actually changes, so boxes that were
        // already unchecked trigger no estimate.
        chkBoxDoorPickup.isChecked = false
        chkBoxHomeDelivery.isChecked = false
        chkBoxMakeInvoice.isChecked = false
        paytype = PayType.getDefault()
        txtPayType.text = PayType.NotSelected.text
        // Also wipes the saved cargo entries so the packing screen does not show the previous
        // cargo.
        clearSPCargoInfo()
    }

    //clear sp value
    protected fun clearSPCargoInfo() {
        // Blanks every saved cargo field except the amount, which goes back to "1".
        SpUtil.getInstance(getMContext()).apply {
            setStringValue(SpUtil.GOOD_NAME, "")
            setStringValue(SpUtil.GOOD_TYPE, "")
            setStringValue(SpUtil.GOOD_LENGTH, "")
            setStringValue(SpUtil.GOOD_WIDTH, "")
            setStringValue(SpUtil.GOOD_HEIGHT, "")
            setStringValue(SpUtil.GOOD_VOLUME, "")
            setStringValue(SpUtil.GOOD_WEIGHT, "")
            setStringValue(SpUtil.GOOD_AMOUNT, "1")
        }
    }

    //设置包装类型
    private fun setCargoPacking(text: String?) {
        // Keeps the field and the label in step; makeDelivery checks the label and then sends the
        // field.
        cargoPacking = text
        txtPackingType.text = cargoPacking
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The chosen time is written straight into tvLoadTime, which makeDelivery later
            // requires to be non-empty.
            R.id.linearLoadTime -> LoadTimeSelectDialog(getActivity()).setOnListener { time -> tvLoadTime.text = time }.show()
            R.id.linearPackingType -> PackingTypeActivity.forward(getActivity(), requestCodeOpenPackingType)
            // The dialog opens with the current pay type and receipt flag; a selection updates
            // both, redraws the label and re-estimates, since paytype is a quote parameter.
            R.id.linearSelectPayType -> SelectPayTypeDialog(getActivity(), paytype, isNeedReceipt, object : SelectPayTypeDialog.OnPayTypeListener {
                override fun onSelected(type: PayType, isNeedReceipt: Boolean) {
                    paytype = type.value
                    // Qualified because the callback parameter shadows the field of the same name.
                    this@AbsOrderDeliveryViewHolder.isNeedReceipt = isNeedReceipt
                    txtPayType.text = String.format("%s%s", type.text, if (isNeedReceipt) "(需回单)" else "")
                    estimateFreight()
                }
            }).show()
            // Shows the breakdown of the current quote, flagged as an estimate.
            R.id.linear_money_detail -> {
                val bundle = Bundle()
                bundle.putSerializable("freightEntity", freightEntity)
                bundle.putBoolean("isEstimate", true)
                FreightTotalPriceDialog(getActivity(), bundle).show()
            }
            // Passes the current services and remark so that screen can prefill them; its answer
            // arrives with requestCodeOpenServiceRemand.
            R.id.linear_service_remand -> ServiceRemandActivity.forward(getActivity(), service, txtOrderRemark.text.toString(), requestCodeOpenServiceRemand)
            // Agreeing inside the dialog ticks the agreement box that makeDelivery requires.
            R.id.tv_delivery_agreement -> AgreementDialog(getActivity(), tvDeliveryAgreement.text.toString(), 4, object : AgreementDialog.OnAgreementListener {
                override fun onAgreed() {
                    chkBoxAgreement.isChecked = true
                }
            }).show()
            R.id.btnMakeOrder -> makeDelivery()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data leave the form unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == requestCodeOpenPackingType) {
                //包装类型
                setCargoPacking(data.getStringExtra("type"))
            } else if (requestCode == requestCodeOpenServiceRemand) {
                //增值服务与订单备注
                data.getStringArrayListExtra("stringArrayList")?.let {
                    // E.g. ["A", "B"] becomes "A,B"; the list also refills the chips, and the new
                    // service string re-runs the quote.
                    service = it.joinToString(",")   //将list转为，拼接字符串
                    serviceRemandAdapter.setList(it)
                    estimateFreight()
                }
                // Applied whenever the service screen returns OK, even if it sent no service list.
                txtOrderRemark.text = data.getStringExtra("remark")
            }
        }
    }

    /**预估运费*/
    fun estimateFreight() {
        // A quote needs all four inputs; if any is missing the else branch clears the quote
        // instead of keeping a stale one.
        if (!TextUtils.isEmpty(fragmentMakeOrderBaseInfo.volume)
                && !TextUtils.isEmpty(fragmentMakeOrderBaseInfo.weight)
                && fragmentMakeOrderBaseInfo.senderAddress != null
                && fragmentMakeOrderBaseInfo.receiverAddress != null) {
            val param = BaseApi.getLoggedInParamMap()
            param["cube"] = fragmentMakeOrderBaseInfo.volume!!
            param["weight"] = fragmentMakeOrderBaseInfo.weight!!
            param["mail_id"] = fragmentMakeOrderBaseInfo.senderAddress!!.id.toString()
            param["receiving_id"] = fragmentMakeOrderBaseInfo.receiverAddress!!.id.toString()
            // Boolean choices go to the server as "1" or "0".
            param["is_make_invoice"] = if (chkBoxMakeInvoice.isChecked) "1" else "0"
            param["th_status"] = if (chkBoxDoorPickup.isChecked) "1" else "0"
            param["sh_status"] = if (chkBoxHomeDelivery.isChecked) "1" else "0"
            param["service"] = StringUtils.toString(service)
            param["paytype"] = paytype.toString()
            val freightBeanObservable = RtRxOkHttp.apiService.getFreight(param)
            // Sort 1 is the tag that httpResponse treats as a quote reply.
            RtRxOkHttp.instance.request(getActivity(), freightBeanObservable, this, 1)
        } else {
            // Assigning through the setter also resets the shown prices.
            freightEntity = ResultBean()
        }
    }

    /**下单*/
    private fun makeDelivery() {
        // The base-info holder decides whether its part is complete; the checks below run only
        // after it passes.
        if (fragmentMakeOrderBaseInfo.isInvalid()) {
            return
        }
        //装货时间需要验证
        if (tvLoadTime.length() == 0) {
            ToastUtils.showShort(tvLoadTime.hint)
            return
        }
        if (editGoodsName.length() == 0) {
            ToastUtils.showShort(editGoodsName.hint)
            return
        } else {
            // cargoName is taken only after the name is known non-empty.
            cargoName = editGoodsName.text.toString()
        }
        if (txtPackingType.length() == 0) {
            ToastUtils.showShort(txtPackingType.hint)
            return
        }
        if (paytype == PayType.NotSelected.value) {
            ToastUtils.showShort("请选择付款方式")
            return
        }
        if (!chkBoxAgreement.isChecked) {
            // Message built from the checkbox text followed by the agreement link text.
            ToastUtils.showShort(String.format("请%s%s", chkBoxAgreement.text, tvDeliveryAgreement.text))
            return
        }
        ToastUtils.showShort("正在提交……")
        val param = BaseApi.getLoggedInParamMap()
        // Sender fields use the zh prefix and receiver fields below use xh; a null address simply
        // adds no keys.
        fragmentMakeOrderBaseInfo.senderAddress?.also {
            param["zhpro"] = it.province_id
            param["zhcity"] = it.city_id
            param["zharea"] = it.district_id
            param["zhaddr"] = it.address
            param["zhuser"] = it.name
            param["zhmobile"] = it.mobile
        }

        fragmentMakeOrderBaseInfo.receiverAddress?.also {
            param["xhpro"] = it.province_id
            param["xhcity"] = it.city_id
            param["xharea"] = it.district_id
            param["xhaddr"] = it.address
            param["xhuser"] = it.name
            param["xhmobile"] = it.mobile
        }
        param["cargo_information"] = editGoodsName.text.toString()
        param["cargo_name"] = cargoName!!
        // Non-null here because txtPackingType only receives text through setCargoPacking, which
        // sets this field in the same call.
        param["cargo_packing"] = cargoPacking!!
        param["weight"] = fragmentMakeOrderBaseInfo.weight!!
        param["volume"] = fragmentMakeOrderBaseInfo.volume!!

        //装货时间
        param["zhtime"] = tvLoadTime.text.toString()
        param["service"] = StringUtils.toString(service)
        param["remark"] = txtOrderRemark.text.toString()
        param["paytype"] = paytype.toString()
        // Prices come from the latest quote as is; if none has arrived, the empty ResultBean's
        // values are sent.
        param["cost"] = StringUtils.formatFloat(freightEntity.total)//总费用
        param["online_payment_price"] = StringUtils.formatFloat(freightEntity.online_payment_price)//在线支付金额
        param["th_status"] = if (chkBoxDoorPickup.isChecked) "1" else "0"
        param["sh_status"] = if (chkBoxHomeDelivery.isChecked) "1" else "0"
        param["thprice"] = StringUtils.formatFloat(freightEntity.thprice)//取货费
        param["shprice"] = StringUtils.formatFloat(freightEntity.shprice)//送货费
        param["fpprice"] = StringUtils.formatFloat(freightEntity.invoice)//发票费
        param["is_invoice"] = if (chkBoxMakeInvoice.isChecked) "1" else "0"
        param["distance"] = freightEntity.distance.toString()
        // The quote status is sent as the bargaining flag; status 3 is also the case setPriceText
        // shows as needing negotiation.
        param["bargaining"] = freightEntity.status.toString()
        param["receipt"] = if (isNeedReceipt) "1" else "0"
        param["merchid"] = freightEntity.merchid.toString()
        // Uses the subclass's request, tagged with requestSortMakeOrder so its reply can be told
        // apart from quote replies.
        RtRxOkHttp.instance.request(getActivity(), getMakeOrderRequest(param), this, requestSortMakeOrder)
    }

    /**下单请求*/
    protected abstract fun getMakeOrderRequest(param: MutableMap<String, String>): Observable<MakeOrderResultBean>

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            // Quote reply: a null result becomes an empty ResultBean, and any non-null result is
            // cast to FreightBean; other sorts fall through unhandled, though the override is not
            // final so a subclass can handle them.
            1 -> {
                //预估运费
                freightEntity = info?.let { (it as FreightBean).data } ?: ResultBean()
            }
        }
    }

    /**获取layoutId*/
    override fun getLayoutId(): Int {
        // Shared layout that holds every view bound in init.
        return R.layout.view_order_delivery
    }

    /**设置价格文本*/
    private fun setPriceText() {
        // Runs on each freightEntity assignment, so the three money labels always show the current
        // bean's pickup, delivery and total.
        freightEntity.run {
            // Copies the invoice checkbox state into the bean, so the breakdown dialog receives it
            // along with the prices.
            is_make_invoice = if (chkBoxMakeInvoice.isChecked) 1 else 0
            StringUtils.setMoneyText(tvDoorPickup, thprice)
            StringUtils.setMoneyText(tvHomeDelivery, shprice)
            StringUtils.setMoneyText(tvMoney, total)
            // Status 3 replaces the total with the bargaining text and shows a toast asking the
            // user to negotiate.
            if (status == 3) {
                ToastUtils.showShort("请议价")
                tvMoney.setText(R.string.order_detail_bargaining)
            }
        }
    }


}
