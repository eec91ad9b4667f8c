/*
 * Home screen whose main() wires the avatar and scan buttons, starts a text ticker, attaches the
 * order view holder, shows a one-time guide fragment and fires two requests. Both requests report
 * to httpResponse and are told apart by the sort number. Sort 1 rebinds the ticker with broadcast
 * entries, and sort 2 checks the Android version config and may show an upgrade dialog. A
 * companion flag tracks whether the activity is resumed, and a two-press rule guards exit.
 */
package com.example.zgwuliupingtai

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.BasicConfigBean
import com.app.lib.constant.Constant
import com.app.lib.ui.AbsActivity
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.SpUtils
import com.app.lib.utils.VersionUtil
import com.app.lib.widget.dialog.NewVersionDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.activity.my.MyPageActivity
import com.example.zgwuliupingtai.bean.BroadcastResultBean
import com.example.zgwuliupingtai.fragment.GuideFragment
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.example.zgwuliupingtai.view.CustomTextSwitcher
import com.example.zgwuliupingtai.views.delivergoods.HomeMakeOrderViewHolder
import com.google.zxing.activity.ScanActivity

class MainActivity : AbsActivity(),HttpRxListener<BaseResultBean> {
    /**
     * Time of the last back press that did not exit. Because it starts at 0, the first press
     * always only shows the toast.
     */
    private var lastBackClickTime = 0L

    companion object {
        /**
         * True between onResume and onPause, and kept in the companion so it can be read without
         * an instance.
         */
        var isForeground = false
    }

    /**
     * Request code matched in onActivityResult, which reloads the avatar only when the profile
     * page returns RESULT_OK.
     */
    private val requestCodeOpenMyPage = 1
    override fun main() {
        findViewById<ImageView>(R.id.imgAvatar).setOnClickListener {
            startActivityForResult(Intent(activity, MyPageActivity::class.java), requestCodeOpenMyPage)
        }
        loadAvatar()
        findViewById<ImageView>(R.id.imgMainScan).setOnClickListener {
            ScanActivity.forward(this)
        }
        // The click listener stays attached, but the button is hidden, so scanning cannot be
        // reached from this screen.
        findViewById<ImageView>(R.id.imgMainScan).visibility = View.GONE

        // Initial ticker lines, switched every 1000 ms until a successful broadcast response
        // rebinds the ticker at 2000 ms.
        val ss = arrayOf("王**先生，刚发往了一件至上海的包裹。", "孙*先生，刚发往了一件至北京的包裹。", "欧阳***先生，刚发往了一件至甘肃的包裹。", "郑**先生，刚发往了一件至山东的包裹。")

        findViewById<CustomTextSwitcher>(R.id.tvDownUpTextSwitcher)
            .setInAnimation(R.anim.animation_down_up_in_animation) //进入动画
            .setOutAnimation(R.anim.animation_down_up_out_animation) //退出动画
            .bindData(ss) //设置数据
            .startSwitch(1000) // 开始轮播
        //去下单
        val holder = HomeMakeOrderViewHolder(activity,  findViewById<FrameLayout>(R.id.container))
        holder.addToParent()
        holder.subscribeActivityLifeCycle()
        getBroadcast()

        //引导页 (a guide restored after a recreation stays and removes itself when closed)
        if (!SpUtils.getGuideShown(activity) && supportFragmentManager.findFragmentByTag("GuideFragment") == null){
            // Declared as null first so the close lambda can refer to the fragment. The lambda
            // reads the variable when it runs, not when it is created, so it sees the assigned
            // fragment.
            var guideFragment: GuideFragment? = null
            guideFragment = GuideFragment {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.remove(guideFragment!!).commit()
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.rootMain, guideFragment,"GuideFragment")
                .commit()
        }
        getBasicConfig()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
    private fun loadAvatar(){
        val head = SpUtils.getHead(this)
        if(!TextUtils.isEmpty(head)){
            ImageGlideHelper.glideShowCircleImageWithUrl(this,head,findViewById(R.id.imgAvatar))
        }else{
            findViewById<ImageView>(R.id.imgAvatar).setImageResource(R.drawable.default_avatar_white)
        }
    }

    private  fun getBroadcast(){
        val  observable = RtRxOkHttp.apiService.getBroadcast(
            hashMapOf(
                "token" to SpUtils.getToken(this)
            )
        )
        // Sort 1 sends the response to the broadcast branch of httpResponse.
        RtRxOkHttp.instance.request(this,observable,this,1)
    }
    private  fun getBasicConfig(){
        val  observable = RtRxOkHttp.apiService.getBasicConfig()
        // Sort 2 sends the response to the version-check branch of httpResponse.
        RtRxOkHttp.instance.request(this,observable,this,2)
    }




    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: if Constant.ActivityBackClick were 2000, presses at t and t+1500 would exit.
        // Presses at t and t+2500 would only toast again and restart the window.
        if (currentTime - lastBackClickTime > Constant.ActivityBackClick) {
            lastBackClickTime = currentTime
            ToastUtils.showShort(R.string.main_click_next_exit)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        isForeground = true
        super.onResume()
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeOpenMyPage && resultCode == RESULT_OK)
            loadAvatar()
    }
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // Failed requests are ignored for both sorts.
        if (isSuccess) {
            when(sort){
                // A null data or list leaves the current lines running; each entry becomes one
                // sentence built from its zhuser and xhcity fields.
                1->{
                    //广播
                    (info as BroadcastResultBean?)?.data?.list?.let {
                        val messages = mutableListOf<String>()
                        it.forEach {
                            messages.add("${it.zhuser}先生，刚发往了一件至${it.xhcity}的包裹。")
                        }
                        findViewById<CustomTextSwitcher>(R.id.tvDownUpTextSwitcher)
                            .bindData(messages.toTypedArray()) //设置数据
                            .startSwitch(2000) // 开始轮播
                    }
                }
                2->{
                    (info as BasicConfigBean?)?.data?.let { data ->
                        data.version?.let {version->
                            version.android?.let {android ->
                                if (VersionUtil.isLatest(activity,android.hz_apk_ver)) return@httpResponse
                                // Reached only when VersionUtil.isLatest is false. The fields are
                                // set inside apply before show, so onCreate reads them. An
                                // hz_apk_force equal to 1 makes the dialog non-cancelable.
                                NewVersionDialog(activity).apply {
                                    isForceUpgrade = android.hz_apk_force == 1
                                    setCurrentVersion(VersionUtil.getVersion(activity))
                                    setNewVersion(android.hz_apk_ver)
                                    setDownloadUrl(android.hz_apk_url)
                                }.show()
                            }
                        }
                    }
                }
            }

        }
    }

}
