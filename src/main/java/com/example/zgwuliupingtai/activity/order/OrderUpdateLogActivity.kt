/*
 * Lists the order log lines passed in the launching intent, one line per row, in a vertical
 * RecyclerView driven by OrderUpdateLogAdapter.
 */
package com.example.zgwuliupingtai.activity.order

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.lib.adapter.OrderUpdateLogAdapter
import com.app.lib.ui.AbsWhiteActivity
import com.example.zgwuliupingtai.R
import kotlinx.android.synthetic.main.activity_order_update_log.*

/**
 * 订单定位 跟踪 记录
 * */
class OrderUpdateLogActivity : AbsWhiteActivity() {

    companion object {
        /**
         * The array may be null; main then shows an empty list.
         */
        fun forward(activity: Activity,logArray:Array<String>?){
            val intent = Intent(activity, OrderUpdateLogActivity::class.java)
            intent.putExtra("stringArrayList", logArray)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_update_log
    }

    override fun main() {
        // The key must match the one used in forward; a missing extra or missing intent yields
        // null here.
        val logArray = intent?.getStringArrayExtra("stringArrayList")
        recyclerOrderUpdateLog.layoutManager = LinearLayoutManager(getActivity())
        // Copying into an ArrayList gives the adapter a list that is empty, not null, when no
        // array was passed.
        val logs=ArrayList<String>()
        logArray?.let {
            logs.addAll(it)
        }
        val adapter=OrderUpdateLogAdapter(logs)
        recyclerOrderUpdateLog.adapter = adapter
    }
}
