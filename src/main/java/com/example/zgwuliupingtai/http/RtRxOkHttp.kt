/*
 * Builds one shared Retrofit service over OkHttp and runs Rx requests so that their results reach
 * a listener on the main thread. The companion holds two lazily created singletons: the client
 * object and the BaseApi service, which init() sets up with cookie, logging and header
 * interceptors and the app's base URL. Callers take an Observable from apiService and pass it to
 * createSubscription or request. Both subscribe on the IO scheduler, observe on the main thread,
 * toast failures, and call HttpRxListener.httpResponse with the result, a success flag and the
 * caller's sort code.
 */
package com.example.zgwuliupingtai.http

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.HttpStatus
import com.app.lib.utils.CommonUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.base.BaseBean
import com.example.zgwuliupingtai.base.MyApplication
import com.google.gson.Gson
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RtRxOkHttp {

    companion object {
        //api service, created lazily on first access
        private var myApiService: BaseApi? = null
            get() {
                // The service is built on the first read and then kept, so later reads reuse the
                // same client and its interceptors.
                if (field == null) {
                    field = init()
                }
                return field
            }

        //instance
        private var myInstance: RtRxOkHttp? = null
            get() {
                if (field == null) {
                    field = RtRxOkHttp()
                }
                return field
            }

        @JvmStatic
        val instance: RtRxOkHttp
            get() {
                // The !! cannot fail here, because reading myInstance goes through its getter,
                // which creates the object when the field is null.
                return myInstance!!
            }


        fun init(): BaseApi {
            // OkHttp runs application interceptors in the order they are added, so the request
            // passes the cookie interceptors, then logging, then headers, and the response comes
            // back through them in reverse. Both timeouts are 60000 ms, that is 60 seconds.
            val mOkHttpClient = OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .addInterceptor(ReceivedCookiesInterceptor(MyApplication.instance))
                    .addInterceptor(AddCookiesInterceptor(MyApplication.instance))
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .addInterceptor(LoggingInterceptor())
                    .addInterceptor(HeaderInterceptor())
                    .build()

            // The RxJava call adapter lets BaseApi methods return Observable, and
            // ResponseConverterFactory turns response bodies into those methods' return types.
            return Retrofit.Builder().baseUrl(CommonUtils.getBaseUrl()).client(mOkHttpClient).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(ResponseConverterFactory.create()).build().create(BaseApi::class.java)
        }

        @JvmStatic
        val apiService: BaseApi
            get() {
                // As with instance, the !! holds because reading myApiService calls init() while
                // the field is still null.
                return myApiService!!
            }
    }

    /**
     *
     * @param activity
     * @param postHttp 网络请求
     * @param listener 返回监听
     * @param sort 请求类型
     */
    fun <T> createSubscription(activity: Context?, postHttp: Observable<T>, listener: HttpRxListener<T>, sort: Int) {
        try {

            // The work runs on the IO scheduler and the callbacks run on the main thread, so the
            // listener and the toasts may touch views.
            postHttp.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<T>() {
                        override fun onError(e: Throwable) {
                            try {
                                e.printStackTrace()
                                Log.e("gyk", "-----onError--------" + e.toString())
                                // The listener hears of the failure before the toast, with a null
                                // result and false. UnknownHostException, a failed host lookup,
                                // gets the app's network message instead of the raw exception
                                // text.
                                listener.httpResponse(null, false, sort)
                                if (e is UnknownHostException) {
                                    ToastUtils.showLong(R.string.network_unconnected)
                                } else {
                                    ToastUtils.showLong(e.message)
                                }


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            e.printStackTrace()
                        }

                        override fun onCompleted() {}

                        override fun onNext(t: T) {
                            try {
                                if (t != null) {
                                    val gson = Gson()
                                    // Writing the result to JSON and reading it back as BaseBean
                                    // lets any response type be checked for the shared status and
                                    // result.message fields.
                                    val baseBean = gson.fromJson(gson.toJson(t), BaseBean::class.java)

                                    if (baseBean != null && baseBean.status != 1) {
                                        if (baseBean.result != null && !TextUtils.isEmpty(baseBean.result!!.message)) {
                                            ToastUtils.showShort(baseBean.result!!.message)
                                        }
                                    }
                                }
                                // The listener gets the result with true even when status is not
                                // 1. For example, status 0 with message "bad" shows a short "bad"
                                // toast and still passes the result on.
                                listener.httpResponse(t, true, sort)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * T must extend BaseResultBean, so code and message are read directly. Unlike in
     * createSubscription, a failing code that has a message becomes a failure call.
     */
    fun <T : BaseResultBean> request(activity: Context?,
                                     postHttp: Observable<T>,
                                     listener: HttpRxListener<in T>, sort: Int) {
        try {
            postHttp.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<T>() {
                        override fun onError(e: Throwable) {
                            try {
                                e.printStackTrace()
                                Log.e("gyk", "-----onError--------" + e.toString())
                                listener.httpResponse(null, false, sort)
                                if (e is UnknownHostException) {
                                    ToastUtils.showLong(R.string.network_unconnected)
                                } else {
                                    ToastUtils.showLong(e.message)
                                }


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            e.printStackTrace()
                        }

                        override fun onCompleted() {}

                        override fun onNext(t: T) {
                            try {
                                if (t != null) {
                                    // a failure without a message is still passed on as a response
                                    if (t.code == HttpStatus.SC_OK || TextUtils.isEmpty(t.message)) {
                                        listener.httpResponse(t, true, sort)
                                    } else {
                                        ToastUtils.showShort(t.message)
                                        // Example: a code other than SC_OK with message "bad"
                                        // toasts "bad", and the listener gets null with false, not
                                        // the body.
                                        listener.httpResponse(null, false, sort)
                                    }
                                } else {
                                    // A null emission is reported the same way as the onError
                                    // path, with null and false.
                                    listener.httpResponse(null, false, sort)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
