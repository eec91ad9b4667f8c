/*
 * Declares the Retrofit endpoints of the backend, each returning an RxJava Observable of a parsed
 * bean. Callers build a parameter map, which may start from getLoggedInParamMap or
 * getBaseParamMap, and pass it as a QueryMap or FieldMap. Relative paths resolve against the base
 * URL set where Retrofit is built, while the distance call uses an absolute URL. The interceptors
 * in this package add headers and cookies and log the exchange, and GsonResponseBodyConverter
 * turns the response into the bean.
 */
package com.example.zgwuliupingtai.http

import com.app.lib.bean.BannerImagesBean
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.BasicConfigBean
import com.app.lib.bean.FreightBean
import com.app.lib.bean.OrderListBean
import com.app.lib.bean.OrderStatusCountBean
import com.app.lib.bean.SendCodeBean
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import com.example.zgwuliupingtai.bean.AddressBookBean
import com.example.zgwuliupingtai.bean.AliPayRequestBean
import com.example.zgwuliupingtai.bean.BDDistanceBean
import com.example.zgwuliupingtai.bean.BroadcastResultBean
import com.example.zgwuliupingtai.bean.CancelOrderBean
import com.example.zgwuliupingtai.bean.LoginBean
import com.example.zgwuliupingtai.bean.MakeOrderResultBean
import com.example.zgwuliupingtai.bean.MyInFoBean
import com.example.zgwuliupingtai.bean.OrderDetailBean
import com.example.zgwuliupingtai.bean.PayInfoBean
import com.example.zgwuliupingtai.bean.StatusBean

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

import rx.Observable

/**
 * retrofit2.0+okHttp+rxJava公共基种API
 */
interface BaseApi {

    /**
     * Each helper returns a fresh mutable map, so a caller can add endpoint-specific keys without
     * affecting other requests.
     */
    companion object {
        fun getLoggedInParamMap(): MutableMap<String, String> {
            val map = mutableMapOf<String, String>()
            // uid is read from SpUtils.getId when the map is built, so a map built before the
            // stored id changes keeps the old id.
            map["uid"] = SpUtils.getId(Utils.getApp())
            return map
        }

        fun getBaseParamMap(): MutableMap<String, String> {
            // Adds source="1" on top of uid, giving {uid=<id>, source=1}; HeaderInterceptor sends
            // the same value as a Source header.
            return getLoggedInParamMap().apply { put("source", "1") }
        }
    }

    /**
     * Takes no parameters, so neither uid nor source is sent in the query, and only the headers
     * and cookie added by the interceptors identify the caller.
     */
    @POST("public/get-basic-config")//拿到公共参数
    fun getBasicConfig(): Observable<BasicConfigBean>

    /**
     * ================================================>登陆注册、修改信息  start
     */
    @GET("public/verify-code")//拿到验证码
    fun getCaptchaNet(@QueryMap param: Map<String, String>): Observable<SendCodeBean>

    @POST("member/register")//注册
    fun getRegisterNet(@QueryMap param: Map<String, String>): Observable<LoginBean>

    @POST("member/login")//登陆
    fun getLoginNet(@QueryMap param: Map<String, String>): Observable<LoginBean>

    @POST("member/logout")//登出
    fun getLogoutNet(@QueryMap param: Map<String, String>): Observable<LoginBean>

    @POST("member/change-password")//修改密码
    fun modifyPassWord(@QueryMap param: Map<String, String>): Observable<BaseResultBean>

    @POST("member/change-info")//修改信息
    fun changeUserInfo(@QueryMap map: Map<String, String>): Observable<BaseResultBean>
    /**
     * <  ================================================ 登陆注册 修改信息  end
     */

    @POST("member/get-info")//我的信息
    fun getMyInFoNet(@QueryMap param: Map<String, String>): Observable<MyInFoBean>

    /**
     * Returns the same OrderListBean as searchOrder, so both results parse into one structure.
     */
    @POST("order/list")//订单列表
    fun getOrderList(@QueryMap param: Map<String, String>): Observable<OrderListBean>

    @POST("order/cancel")//取消订单
    fun getCancelOrderNet(@QueryMap param: Map<String, String>): Observable<CancelOrderBean>


    @POST("order/assess")//评价
    fun evaluate(@QueryMap param: Map<String, String>): Observable<StatusBean>

    /**
     * ================================================>地址管理  start
     */
    @POST("member/get-address")//获取地址列表
    fun getAddressListNet(@QueryMap param: Map<String, String>): Observable<AddressBookBean>

    @POST("member/search-address")//搜索地址
    fun searchAddressNet(@QueryMap param: Map<String, String>): Observable<AddressBookBean>

    @POST("member/set-default-address")//设置默认地址
    fun setDefaultAddress(@QueryMap param: Map<String, String>): Observable<BaseResultBean>

    @POST("member/submit-address")
    fun submitAddress(@QueryMap param: Map<String, String>): Observable<BaseResultBean>

    @POST("member/del-address")//删除地址
    fun deleteAddress(@QueryMap param: Map<String, String>): Observable<BaseResultBean>
    /**
     * <  ================================================ 我的地址  end
     */
    /**
     * ================================================>我的 start
     */
    @POST("member/set-invite-code")
    fun saveInviteCode(@QueryMap param: Map<String, String>): Observable<StatusBean>

    @POST("member/suggestions")
    fun submitSuggestion(@QueryMap param: Map<String, String>): Observable<StatusBean>
    /**
     * <  ================================================ 我的    end
     */


    @POST("order/deliver")//下单
    @FormUrlEncoded
    fun makeDeliveryNet(@FieldMap params: Map<String, String>): Observable<MakeOrderResultBean>

    @POST("order/update-order")//编辑下单
    @FormUrlEncoded
    fun updateOrderNet(@FieldMap params: Map<String, String>): Observable<MakeOrderResultBean>

    /**
     * An absolute URL replaces the Retrofit base URL, so this request goes to the Baidu directions
     * service instead of the backend; interceptors on the same client still run for it. encoded =
     * false makes Retrofit percent-encode the keys and values.
     */
    @GET("http://api.map.baidu.com/directionlite/v1/driving")//获取距离
    fun gitDistance(@QueryMap(encoded = false) map: Map<String, String>): Observable<BDDistanceBean>

    @POST("order/order-count")//获取不同状态订单对应的数量
    fun getOrderStatusCount(@QueryMap map: Map<String, String>): Observable<OrderStatusCountBean>

    /**
     * ================================================>下运费  start
     */
    @POST("order/estimat-freight")//估算运费
    fun getFreight(@QueryMap param: Map<String, String>): Observable<FreightBean>

    /**
     * encoded = false means Retrofit percent-encodes the values, so callers pass raw text.
     */
    @POST("order/broadcast")//重新发布下单广播
    fun getBroadcast(@QueryMap(encoded = false)param: Map<String, String>): Observable<BroadcastResultBean>
    /**
     * <  ================================================下运费    end
     */


    @POST("order/keywords")//搜索订单
    fun searchOrder(@QueryMap param: Map<String, String>): Observable<OrderListBean>

    @POST("order/confirm-noPay")//确认送达 待支付调用
    fun confirmOrderNotPay(@QueryMap param: Map<String, String>): Observable<StatusBean>

    @POST("order/detail")//订单详情
    fun getOrderDetailNet(@QueryMap param: Map<String, String>): Observable<OrderDetailBean>

    /**
     * ================================================>支付相关  start
     */
    @POST("order/alipay")//aliPay支付
    fun getOrderAliPay(@QueryMap param: Map<String, String>): Observable<AliPayRequestBean>


    @POST("merch/upload-receipt")//上传回执单
     fun uploadReceipt(@QueryMap param: Map<String, String>): Observable<BaseResultBean>
    /**
     * <  ================================================支付相关    end
     */

    /**
     * ================================================>微信支付  start
     */
    @POST("order/get-wx-pay") //获取微信支付需要的参数
    fun getPayInfo(@QueryMap param: Map<String, String>): Observable<PayInfoBean>


    /**
     * <  ================================================微信支付    end
     */

    @POST("member/get-images") //轮播图
    fun getBannerImages(): Observable<BannerImagesBean>
}
