/*
 * Order search screen. It adds a SearchOrderFragment into frameSearchOrder. On each press of the
 * search button, it hands the typed keywords to that fragment and calls its autoRefresh.
 */
package com.example.zgwuliupingtai.activity.order

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.app.lib.ui.AbsWhiteActivity
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.fragment.orderform.SearchOrderFragment

/**
 * 搜索订单
 */
class SearchOrderActivity : AbsWhiteActivity() {
    /**
     * Kept in a field so the button handler updates the same instance that was added to the frame.
     */
    private val fragment = SearchOrderFragment()

    companion object {
        @JvmStatic
        fun forward(activity: Activity) {
            activity.startActivity(Intent(activity, SearchOrderActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_order
    }

    override fun main() {
        supportFragmentManager.beginTransaction().add(R.id.frameSearchOrder, fragment).commit()
        findViewById<Button>(R.id.btnSearchOrder).setOnClickListener {
            fragment.keywords = findViewById<EditText>(R.id.editSearchKeywords).text.toString()
            fragment.autoRefresh()
        }
    }
}
