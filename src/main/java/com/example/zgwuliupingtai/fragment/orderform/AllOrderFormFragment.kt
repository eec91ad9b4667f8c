/*
 * Shows a paged list of orders, filtered by the status string passed in through getInstance's
 * arguments. onCreateView sets up the views and the pull-to-refresh listeners, onViewCreated
 * builds the adapter and reads the status, and each onResume starts an automatic refresh. A
 * refresh empties the shared list, resets page to 1 and requests again, while load-more raises
 * page before requesting. Responses tagged 1 arrive in httpResponse, which appends results, lowers
 * page again when a later page is empty or fails, and switches between the list and the no-data
 * view.
 */
package com.example.zgwuliupingtai.fragment.orderform

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.OrderListBean
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.widget.MyLinearLayoutManager
import com.app.lib.widget.dialog.DialogCallback
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.activity.orderform.ToBePayActivity
import com.example.zgwuliupingtai.adapter.AllOrderAdapter
import com.example.zgwuliupingtai.dialog.CancelOrderReasonDialog
import com.example.zgwuliupingtai.dialog.EvaluateDialog
import com.example.zgwuliupingtai.factory.ActivityFactory
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

open class AllOrderFormFragment : Fragment(), HttpRxListener<BaseResultBean> {

    /**
     * Read from the arguments in initData; a null value is sent to the server as an empty string.
     */
    private var status: String? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var allOrderAdapter: AllOrderAdapter
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var linearNoData: View
    /**
     * Matched in onActivityResult to recognise the return from ToBePayActivity.
     */
    private val requestCodeToBePay = 1
    /**
     * Next page to request. It starts at 1, and httpResponse lowers it again when a later page
     * returns nothing or fails.
     */
    var page = 1
    private lateinit var hostActivity: Activity

    companion object {
        @JvmStatic
        fun getInstance(status: String?): AllOrderFormFragment {
            val fragment = AllOrderFormFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = View.inflate(activity, R.layout.fragment_allorderform, null)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }


    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerAllOrder)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)

        // The reload is posted to the RecyclerView, and finishRefresh is called as soon as
        // getRefresh returns, not when the response comes back.
        smartRefreshLayout.setOnRefreshListener {
            recyclerView.post {
                getRefresh()
                smartRefreshLayout.finishRefresh()
            }
        }

        smartRefreshLayout.setOnLoadMoreListener {
            recyclerView.post {
                // Page is raised before the request, and httpResponse undoes this if that page is
                // empty or fails.
                page++
                getOrderListNet()//加载下一页
                smartRefreshLayout.finishLoadMore()
            }
        }
        linearNoData = view.findViewById(R.id.linearNoOrderInfo)
    }

    private fun initData() {

        // Kept for the dialogs, the layout manager and the navigation calls below.
        hostActivity = requireActivity()

        allOrderAdapter = AllOrderAdapter(list)
        recyclerView.run {
            layoutManager = MyLinearLayoutManager(hostActivity)
            adapter = allOrderAdapter
        }
        allOrderAdapter.run {
            setOnItemClickListener { _, _, position ->
                val result = getItem(position)

                ActivityFactory.forwardOrderDetail(hostActivity, result.status, result.id)

            }
            // Child views are handled by id; the evaluate and cancel dialogs share
            // onDialogListener, so confirming either one reloads the list.
            setOnItemChildClickListener { _, view, position ->
                val bean = list[position]
                when (view.id) {
                    R.id.btnToEvaluate -> {//评价
                        val dialog = EvaluateDialog(hostActivity, bean.id)
                        dialog.setOnDialogListener(onDialogListener)
                        dialog.show()
                        if (bean.isCustomerEvaluated) {//已评价，需要显示评价的内容
                            // Called after show, so the existing rating and comments appear in the
                            // dialog that is already showing.
                            dialog.showEvaluateCon(bean.customer_star, bean.customer_comments)
                        }
                    }
                    R.id.btnToPay -> {//去支付的按钮
                        val intent = Intent(hostActivity, ToBePayActivity::class.java)
                        intent.putExtra("orderId", bean.id)
                        // Started from the fragment, so the result returns to this fragment's
                        // onActivityResult with requestCodeToBePay.
                        startActivityForResult(intent, requestCodeToBePay)
                    }
                    R.id.btnUploadReceipt -> {
                        ActivityFactory.forwardOrderDetail(hostActivity, bean.status, bean.id)
                    }
                    R.id.imgCopyOrderSN -> {
                        ClipboardUtils.copyText("ordersn", bean.ordersn)
                        ToastUtils.showShort(R.string.copiedOK)
                    }
                    R.id.txtCancelOrder -> CancelOrderReasonDialog(hostActivity, bean.id).setOnDialogListener(onDialogListener).show()
                }
            }
        }

        // Read here, before the first refresh in onResume sends it with the request.
        arguments?.let {
            status = it.getString("status")
        }

    }


    override fun onResume() {
        super.onResume()
        // Every time the fragment resumes, the list reloads from page 1 through the refresh
        // listener.
        autoRefresh()
    }

    /**
     * Open so that subclasses can skip the automatic refresh; it fires the refresh listener, which
     * calls getRefresh.
     */
    protected open fun autoRefresh() {
        smartRefreshLayout.autoRefresh()
    }

    fun getRefresh() {
        // Emptied and redrawn before page 1 is requested, so old rows vanish while the first page
        // loads.
        list.clear()
        allOrderAdapter.notifyDataSetChanged()
        page = 1
        getOrderListNet()
    }


    /**
     * Holds every page loaded since the last getRefresh and is also used to look up rows on child
     * clicks.
     */
    private val list = mutableListOf<OrderListBean.ResultBean>()

    /**
     * 加载订单列表
     */
    protected open fun getOrderListNet() {
        val observable = RtRxOkHttp.apiService.getOrderList(BaseApi.getLoggedInParamMap().apply {
            this["status"] = status ?: ""
            this["page"] = page.toString()
        })
        // Sort tag 1 sends the response into the matching branch of httpResponse.
        RtRxOkHttp.instance.request(activity, observable, this, 1)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (sort == 1) {
            if (isSuccess) {
                val bean = info as OrderListBean?
                bean?.data?.let {
                    if (it.isNotEmpty() && !recyclerView.isComputingLayout) {
                        list.addAll(it)
                        allOrderAdapter.setList(list)
                    }
                    if (it.isEmpty()) {//如果是在加载更多的情况下
                        // Example: load-more raises page from 2 to 3 and page 3 is empty, so page
                        // drops back to 2 and the next load-more asks for 3 again. An empty first
                        // page leaves page at 1.
                        if (page > 1) {
                            page--
                            ToastUtils.showShort(R.string.order_list_no_more_data)
                        }
                    }
                } ?: run {
                    // Null data is treated the same as an empty page.
                    if (page > 1) {
                        page--
                        ToastUtils.showShort(R.string.order_list_no_more_data)
                    }
                }
            } else {//false
                // A failed page is asked for again by the next load-more.
                if (page > 1) page--
            }
            // Decided by the whole list built up so far, so a failed later page leaves the earlier
            // rows showing.
            if (list.isEmpty()) {
                linearNoData.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                linearNoData.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Any confirmation from a dialog reloads the list from page 1 through autoRefresh.
     */
    private val onDialogListener = object : DialogCallback.OnDialogListener {
        override fun onConfirmed(msg: String?) {
            smartRefreshLayout.autoRefresh()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // An event is posted only when the pay screen ends with RESULT_OK for this request
            // code.
            if (requestCode == requestCodeToBePay) {
                EventBus.getDefault()
                    .post(RefreshPagerEvent(OrderStatus.TobeDelivered.index + 1))
            }
        }
    }


}
