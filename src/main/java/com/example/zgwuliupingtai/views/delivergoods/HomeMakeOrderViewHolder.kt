/*
 * Builds the home-page quick-order panel: a banner carousel, an embedded
 * MakeOrderBaseInfoViewHolder for addresses, volume and weight, a price line, and a button.
 * Construction loads the banner images and the sender address list. Every address or base-info
 * change from the embedded holder re-runs estimateFreight, whose response replaces freightEntity
 * and refreshes the price. The button passes the current inputs and estimate to MakeOrderActivity.
 * A RESULT_OK from that activity clears the form and reloads the sender address. All three
 * requests report to the single httpResponse, and sort tags 1, 2 and 6114 select the branch.
 */
package com.example.zgwuliupingtai.views.delivergoods

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.lib.adapter.ImageAdapter
import com.app.lib.bean.BannerImagesBean
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.DataBean
import com.app.lib.bean.FreightBean
import com.app.lib.constant.Constant
import com.app.lib.constant.PayType
import com.app.lib.utils.StringUtils
import com.app.lib.views.AbsViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.activity.order.MakeOrderActivity
import com.example.zgwuliupingtai.bean.AddressBookBean
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.util.BannerUtils
import rx.Observable

/**
 * 首页估价下单
 *
 * @param activity 父类Activity
 * @param parentView 父容器ViewGroup
 */
class HomeMakeOrderViewHolder(activity: AppCompatActivity, parentView: ViewGroup) :
    AbsViewHolder(activity, parentView), HttpRxListener<BaseResultBean> {
    private val requestSortGetAddress = 6114
    private val requestCodeMakeOrder = 1124
    private lateinit var tvMoney: TextView
    private lateinit var btnMakeOrder: Button
    /**
     * Always replaced as a whole through setFreightEntity, so the price text stays in step. The
     * same object is handed to MakeOrderActivity.
     */
    private var freightEntity = FreightBean.ResultBean()


    private val fragmentMakeOrderBaseInfo: MakeOrderBaseInfoViewHolder
    private lateinit var bannerAdapter: ImageAdapter

    init {
        val banner = findViewById<Banner<DataBean, ImageAdapter>>(R.id.banner)
        bannerAdapter = ImageAdapter(ArrayList())
        banner.setAdapter(bannerAdapter)
        banner.addBannerLifecycleObserver(activity).setBannerRound(BannerUtils.dp2px(5f).toFloat())
            .setIndicator(CircleIndicator(activity))
        // The embedded holder owns the sender and receiver addresses, volume and weight. This
        // class only reads them and resets them.
        fragmentMakeOrderBaseInfo =
            MakeOrderBaseInfoViewHolder(
                mContext,
                findViewById(R.id.frameMakeOrderBaseInfo)
            )
        fragmentMakeOrderBaseInfo.addToParent()
        fragmentMakeOrderBaseInfo.subscribeActivityLifeCycle()
        // Both callbacks re-estimate, so any change to addresses, volume or weight refreshes the
        // price.
        fragmentMakeOrderBaseInfo.setOnMakeOrderBaseInfoListener(object :
            MakeOrderBaseInfoViewHolder.OnMakeOrderBaseInfoListener {
            /**
             * 地址有选择的改变
             */
            override fun onAddressSelected() {
                estimateFreight()
            }

            /**
             * 体积。重量，台数有设置
             */
            override fun onSetBaseInfo() {
                estimateFreight()
            }
        })

        tvMoney = findViewById(cn.maitexun.wlxtclient.R.id.tvMoney)
        btnMakeOrder = findViewById(R.id.btnMakeOrder)
        btnMakeOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When isInvalid returns true, the click is ignored and nothing is forwarded.
                if (fragmentMakeOrderBaseInfo.isInvalid()) {
                    return
                }
                // The request code lets onActivityResult recognise the result from this activity.
                MakeOrderActivity.forward(
                    activity,
                    fragmentMakeOrderBaseInfo.senderAddress,
                    fragmentMakeOrderBaseInfo.receiverAddress,
                    fragmentMakeOrderBaseInfo.volume,
                    fragmentMakeOrderBaseInfo.weight,
                    freightEntity
                    , requestCodeMakeOrder
                )
            }
        })

        getBannerImages()
        getAddressList()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_home_make_order
    }

    /**
     * 价格估价设置，并通过赋值刷新界面
     *
     * @param value 运费估价实体
     */
    private fun setFreightEntity(value: FreightBean.ResultBean) {
        // Assign first, because setPriceText reads the freightEntity field.
        freightEntity = value
        setPriceText()
    }

    //    获取到轮播图图片
    private fun getBannerImages() {
        val observable: Observable<BannerImagesBean> =
            RtRxOkHttp.apiService.getBannerImages()
        RtRxOkHttp.instance.request(activity, observable, this, 1)
    }

    /**
     * 获取发货地址和收货地址
     */
    private fun getAddressList() {
        // Only sender-type addresses are requested. The response handler picks the default one
        // from them.
        val map: MutableMap<String, String> = BaseApi.getBaseParamMap()
        map["type"] = Constant.AddressBook_Sender.toString()
        val observable: Observable<AddressBookBean> =
            RtRxOkHttp.apiService.getAddressListNet(map)
        RtRxOkHttp.instance.request(activity, observable, this, requestSortGetAddress)
    }

    /**
     * 运费估价
     */
    fun estimateFreight() {
        // Estimation needs all four inputs. For example, with volume "2" but an empty weight, the
        // else branch resets the price to an empty estimate and restores the make_order button
        // text.
        if (!TextUtils.isEmpty(fragmentMakeOrderBaseInfo.volume)
            && !TextUtils.isEmpty(fragmentMakeOrderBaseInfo.weight) && fragmentMakeOrderBaseInfo.senderAddress != null
            && fragmentMakeOrderBaseInfo.receiverAddress != null
        ) {
            val map: MutableMap<String, String> = BaseApi.getLoggedInParamMap()
            map["cube"] = fragmentMakeOrderBaseInfo.volume!!
            map["weight"] = fragmentMakeOrderBaseInfo.weight!!
            map["mail_id"] = fragmentMakeOrderBaseInfo.senderAddress!!.id.toString()
            map["receiving_id"] = fragmentMakeOrderBaseInfo.receiverAddress!!.id.toString()
            // The quick estimate assumes no invoice, no pickup, no home delivery and the default
            // pay type.
            map["is_make_invoice"] = "0"
            map["th_status"] = "0"
            map["sh_status"] = "0"
            map["paytype"] = PayType.getDefault().toString()
            val observable: Observable<FreightBean> =
                RtRxOkHttp.apiService.getFreight(map)
            RtRxOkHttp.instance.request(activity, observable, this, 2)
        } else {
            setFreightEntity(FreightBean.ResultBean())
            btnMakeOrder.setText(R.string.make_order)
        }
    }

    /**
     * 异步网络请求，结果返回监听接口
     *
     * @param info  请求的结果对象
     * @param isSuccess 请求是否成功
     * @param sort 请求类型标记
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // isSuccess is not checked here. A null result or null data leaves the banner unchanged.
        if (sort == 1) {
            // 获取到轮播图图片
            val bannerImagesBean = info as BannerImagesBean?
            if (bannerImagesBean != null) {
                val bannerData = bannerImagesBean.data
                if (bannerData != null) {
                    bannerAdapter.updateData(bannerData)
                }
            }
        } else if (sort == requestSortGetAddress) {
            // 获取发货地址或收货地址
            val addressBookBean = info as AddressBookBean?
            if (addressBookBean != null) {
                val addressList = addressBookBean.data
                if (addressList != null) {
                    for (addressSubBean in addressList) {
                        // Status 1 marks a usable sender. If several entries have status 1, the
                        // last one in the list wins.
                        if (addressSubBean.status == 1) {
                            fragmentMakeOrderBaseInfo.senderAddress = addressSubBean
                        }
                    }
                }
            }
        } else if (sort == 2) {   //运费估价
            // A null bean or null data still yields an empty estimate. The button switches to
            // next_step in either case.
            val freightBean = info as FreightBean?
            val freightResultBean: FreightBean.ResultBean =
                freightBean?.data ?: FreightBean.ResultBean()
            setFreightEntity(freightResultBean)
            btnMakeOrder.setText(R.string.next_step)
        }
    }

    /**
     * 给TextView设置金额
     */
    private fun setPriceText() {
        val freightResultBean = freightEntity
        StringUtils.setMoneyText(tvMoney, freightResultBean.total)
        // Status 3 replaces the amount just set with the bargaining text and shows a toast asking
        // the user to bargain.
        if (freightResultBean.status == 3) {
            ToastUtils.showShort("请议价")
            tvMoney.setText(R.string.order_detail_bargaining)
        }
    }

    /**
     * 接收Activity结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and non-OK results leave the form untouched.
        if (requestCode == requestCodeMakeOrder && resultCode == Activity.RESULT_OK) {
            clearAllInfo()
        }
    }

    private fun clearAllInfo() {
        // Reloads the sender address and empties the receiver, weight and volume. freightEntity
        // itself is not reset here. The price text shows the "not determined" placeholder.
        getAddressList()
        fragmentMakeOrderBaseInfo.receiverAddress = null
        fragmentMakeOrderBaseInfo.weight = ""
        fragmentMakeOrderBaseInfo.volume = ""
        tvMoney.setText(R.string.order_list_not_determine_money)
    }
}
