/*
 * Shows the signed-in user's profile page: avatar, nickname, verification badge, points, phone
 * number, and a grid of order-status tiles with counts. The first onStart posts a main-thread task
 * that wires the views, builds the tile list and requests profile info. Order counts are requested
 * on every onResume. All three network calls (profile, logout, counts) report back through the
 * single httpResponse callback, which tells them apart by a sort code. A successful return from
 * settings re-fetches the profile and passes RESULT_OK on to this page's caller.
 */
package com.example.zgwuliupingtai.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.OrderStatusCountBean
import com.app.lib.bean.vo.OrderType
import com.app.lib.constant.OrderStatus
import com.app.lib.ui.ReviewImageActivity
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.activity.order.OrderListActivity
import com.example.zgwuliupingtai.adapter.my.OrderTypeAdapter
import com.example.zgwuliupingtai.bean.MyInFoBean
import com.example.zgwuliupingtai.dialog.InviteCodeDialog
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.example.zgwuliupingtai.utils.RouteUtil
import rx.Observable

class MyPageActivity : AppCompatActivity(), View.OnClickListener, HttpRxListener<BaseResultBean> {
    /**
     * Guards the one-time setup, since onStart runs each time the page becomes visible again;
     * without it, orderTypeList would gain six more tiles on every return.
     */
    private var isInit = false
    /**
     * Passed to SettingActivity and matched in onActivityResult to tell the settings result apart.
     */
    private val requestCodeOpenSetting = 1

    /**
     * Filled once in initView and shared with the adapter; count responses change the entries in
     * place rather than replacing them.
     */
    private val orderTypeList = mutableListOf<OrderType>()
    private lateinit var orderTypeAdapter: OrderTypeAdapter
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.activity_my_page)
    }

    override fun onStart() {
        super.onStart()
        if (!isInit) {
            isInit = true
            // The posted task runs after the current main-thread message, so the first onResume's
            // count request is issued before initView has run.
            Handler(Looper.getMainLooper()).post {
                initView()
                initData()
            }
        }
    }

    fun initView() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnSetting).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_orders).setOnClickListener(this)

        // These arrays are parallel: position i in each describes one tile, so they must stay the
        // same length and order, matching the 0..5 loop.
        val orderTypeIconList = arrayOf(
            R.drawable.order_ico_to_confirm,
            R.drawable.order_ico_to_pay,
            R.drawable.order_ico_to_transfer,
            R.drawable.order_ico_transferring,
            R.drawable.order_ico_received,
            R.drawable.order_ico_completed
        )
        val orderTypeTitleList = arrayOf(
            R.string.order_type_in_process,
            R.string.order_type_to_pay,
            R.string.order_type_to_transfer,
            R.string.order_type_transferring,
            R.string.order_type_received,
            R.string.order_type_completed
        )
        // The index is what a tile click hands to OrderListActivity; for example, the third tile
        // (position 2) forwards index 3.
        val indexList = arrayListOf(1, 2, 3, 4, 5, 6)
        val statusList = arrayListOf(
            OrderStatus.DriverToConfirm,
            OrderStatus.TobePaid,
            OrderStatus.TobeDelivered,
            OrderStatus.TransitTobeReceived,
            OrderStatus.TobeCompleted,
            OrderStatus.Completed
        )
        for (index in 0..5) {
            orderTypeList.add(
                OrderType(
                    orderTypeIconList[index],
                    orderTypeTitleList[index],
                    indexList[index],
                    statusList[index]
                )
            )
        }
        // The span count equals the list size, so all six tiles sit in a single row.
        findViewById<RecyclerView>(R.id.recycler_order_type).layoutManager =
            GridLayoutManager(this, orderTypeList.size)
        orderTypeAdapter = OrderTypeAdapter(orderTypeList)
        findViewById<RecyclerView>(R.id.recycler_order_type).adapter = orderTypeAdapter
        // The adapter position maps straight onto orderTypeList because the adapter holds that
        // same list.
        orderTypeAdapter.setOnItemClickListener { _, _, position ->
            OrderListActivity.forward(
                this,
                orderTypeList[position].index
            )
        }
        findViewById<LinearLayout>(R.id.linear_mileage_calc).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_invite_code).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_service_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_feedback).setOnClickListener(this)
        findViewById<Button>(R.id.btnExit).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        getOrderStatusCount()
    }

    private fun initData() {
        getMyInfo()
    }

    private fun getMyInfo() {
        val context = this
        // The avatar comes from the locally stored URL, not from the profile response; the
        // full-size preview click is only wired when a URL exists.
        val headUrl = SpUtils.getHead(context)
        if (!TextUtils.isEmpty(headUrl)) {
            ImageGlideHelper.glideShowCircleImageWithUrl(
                context,
                headUrl,
                findViewById<ImageView>(R.id.imgAvatar)
            )
            findViewById<ImageView>(R.id.imgAvatar).setOnClickListener(this)
        } else {
            findViewById<ImageView>(R.id.imgAvatar).setImageResource(R.drawable.default_avatar)
        }

        // Result arrives in httpResponse with sort 1.
        val observable = RtRxOkHttp.apiService.getMyInFoNet(BaseApi.getBaseParamMap())
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    private fun getOrderStatusCount() {
        // Uses the logged-in parameter map, unlike the profile call. Because it runs on every
        // resume, counts refresh when the user comes back from an order list. Result arrives with
        // sort 3.
        val observable = RtRxOkHttp.apiService.getOrderStatusCount(BaseApi.getLoggedInParamMap())
        RtRxOkHttp.instance.request(this, observable, this, 3)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnExit -> {
                // Logout is only requested after the user confirms in the dialog.
                SimpleConfirmDialog(context)
                    .setMessage("确定要退出登录吗？")
                    .setOnListener { getLogoutNet() }
                    .show()
            }

            R.id.btnSetting -> SettingActivity.forward(this, requestCodeOpenSetting)

            R.id.btn_back -> finish()
            R.id.imgAvatar -> ReviewImageActivity.forward(context, SpUtils.getHead(context))
            R.id.linear_feedback -> {
                FeedbackActivity.forward(this)
            }

            // Shows the invitation code saved by the last profile response (sort 1), so before
            // that response it shows whatever was stored earlier.
            R.id.linear_invite_code -> InviteCodeDialog(
                context,
                SpUtils.getInvitationCode(context)
            ).setOnListener { }.show()

            R.id.linear_mileage_calc -> startActivity(
                Intent(
                    context,
                    MileageCalculateActivity::class.java
                )
            )

            R.id.linear_orders -> OrderListActivity.forward(this)

            R.id.linear_service_phone -> ContactServiceActivity.forward(this)
        }
    }

    private fun getLogoutNet() {
        // The logout request carries only the stored phone number, under the key "username".
        val paramMap: MutableMap<String, String> = HashMap()
        paramMap["username"] = SpUtils.getPhoneNumber(context)
        val observable =
            RtRxOkHttp.apiService.getLogoutNet(paramMap)
        RtRxOkHttp.instance.request(
            context,
            observable,
            this,
            2
        )
    }

    // sort: 1 = user info, 2 = logout, 3 = order status counts
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            1 -> {
                // A null response or null data leaves every profile view unchanged; isSuccess is
                // not consulted here.
                val myInFoBean = info as MyInFoBean?
                if (myInFoBean != null) {
                    myInFoBean.data?.let { data ->
                        findViewById<TextView>(R.id.txtUsername).text = data.nickname
                        // INVISIBLE rather than GONE keeps the badge's space in the layout when
                        // is_auth is anything other than 1.
                        findViewById<ImageView>(R.id.imgVerified).visibility =
                            if (data.is_auth == 1) View.VISIBLE else View.INVISIBLE
                        findViewById<TextView>(R.id.txtPoints).text =
                            StringUtils.formatFloat(data.residual_integral)
                        findViewById<TextView>(R.id.txtTelephone).text =
                            getString(R.string.my_page_tel, data.mobile)
                        // Storing the code here is what keeps the invite-code dialog current.
                        SpUtils.saveInvitationCode(context, data.code)
                    }
                }
            }

            2 -> {
                // Login info is cleared and the login screen opened whatever isSuccess is; the
                // toast appears only when a response body exists.
                if (info != null) ToastUtils.showShort(info.message)
                SpUtils.clearLoginInfo(context)
                RouteUtil.forwardLogin(context)
                finish()
            }

            3 -> {
                // Each returned status sets the count on the tile whose OrderStatus value matches.
                // For example, an item whose status equals TobePaid's value with count 2 sets the
                // second tile to 2. Tiles with no matching item keep their previous count, and the
                // adapter is refreshed once per returned item.
                info as OrderStatusCountBean?
                info?.data?.let { data ->
                    data.forEach { item ->
                        orderTypeList.forEach {
                            if (it.orderStatus.value == item.status) it.count = item.count
                        }
                        orderTypeAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from settings reloads the profile and is passed on to whoever opened
        // this page.
        if (requestCode == requestCodeOpenSetting) {
            if (resultCode == RESULT_OK) {
                getMyInfo()
                setResult(RESULT_OK)
            }
        }
    }
}
