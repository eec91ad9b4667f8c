/*
 * Sets up the application process: it tracks live activities through lifecycle callbacks, starts
 * push, crash reporting, WeChat and Baidu map SDKs in onCreate, and centers default toasts. The
 * companion holds the single instance, which other code reads statically, and installs a default
 * pull-to-refresh header that uses that instance. addActivity and removeActivity keep the private
 * activity list in step with the lifecycle, and the two finish methods use that list to close
 * activities.
 */
package com.example.zgwuliupingtai.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.view.Gravity

import androidx.multidex.MultiDexApplication

import cn.jpush.android.api.JPushInterface

import com.app.lib.utils.StringUtils
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.header.DeliveryHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MyApplication : MultiDexApplication() {


    override fun onCreate() {
        super.onCreate()
        // Assigned first so every later step in onCreate, and anything reading instance, sees the
        // application.
        instance = this
        // Each activity joins the list when created and leaves it when destroyed, so finishOtherAllActivity reaches them.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = addActivity(activity)
            override fun onActivityDestroyed(activity: Activity) = removeActivity(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        //极光推送
        JPushInterface.setDebugMode(false)    // 关闭日志
        JPushInterface.init(this)            // 初始化 JPush
        val context = instance
        val packageName = context.packageName
        val processName = StringUtils.getProcessName(Process.myPid())
        val strategy = CrashReport.UserStrategy(context)
        // Crash reports upload only from the main process, or when the process name cannot be
        // read; a process named "<package>:push" does not match the package name and gets false.
        strategy.isUploadProcess = processName == null || processName == packageName
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)
        regToWx()
        initBaiDuMap()
        // 调整显示位置
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
    }

    /**
     * 初始化百度地图
     */
    private fun initBaiDuMap() {
        //在使用 SDK 各组件之前初始化 context 信息
        SDKInitializer.initialize(this)
        // 设置坐标类型，详情可查看类 CoordType 说明
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }

    /**
     * Created in regToWx during onCreate and kept so the broadcast receiver can register with
     * WeChat again.
     */
    private lateinit var api: IWXAPI


    /**
     * 注册微信支付
     */
    private fun regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        //将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID")
        //将应用的appId注册到微信
        registerReceiver(object : BroadcastReceiver() {
            // Runs on each matching broadcast and repeats the registration through the same api
            // instance.
            override fun onReceive(context: Context, intent: Intent) {
                //建议动态监听微信启动广播进行注册到微信
                api.registerApp("YOUR_WX_APP_ID")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }


    /**
     * 页面所有Activity
     */
    private val activityList = ArrayList<Activity>()

    /**
     * 添加Activity
     */
    fun addActivity(activity: Activity) {
        // The contains check keeps an activity from being listed twice even if it is added again
        // by hand.
        if (!activityList.contains(activity)) activityList.add(activity)
    }

    /**
     * 移除Activity
     */
    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    /**
     * 全部 finish，退出应用
     */
    fun finishAllActivity() {
        // The list is cleared after the loop, so destroy callbacks that arrive later find nothing
        // to remove.
        for (activity in activityList) {
            activity.finish()
        }
        activityList.clear()
    }

    /**
     * finish掉当前activity外的所有Activity
     */
    fun finishOtherAllActivity(currentActivity: Activity) {
        // Compares by identity, so only the exact instance passed in survives.
        for (activity in activityList) {
            if (activity !== currentActivity) {
                activity.finish()
            }
        }
        // Clearing and then adding back leaves the current activity as the only tracked entry,
        // even if it was not tracked before.
        activityList.clear()
        addActivity(currentActivity)
    }


    companion object {
        /**
         * app实例
         */
        @get:JvmStatic
        lateinit var instance: MyApplication
            /**
             * Only this class assigns it, in onCreate; reading it earlier throws
             * UninitializedPropertyAccessException.
             */
            private set

        /**
         * 全局设置默认的 Header
         */
        init {
            // The creator ignores its context argument and builds each default header from
            // instance, so instance must be set before any SmartRefreshLayout asks for a header.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                DeliveryHeader(
                    instance
                )
            }
        }
    }
}
