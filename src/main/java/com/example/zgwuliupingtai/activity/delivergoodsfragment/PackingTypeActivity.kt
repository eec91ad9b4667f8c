/*
 * Presents a fixed set of packing-type labels in a three-column grid and lets the user pick
 * exactly one. The chosen label goes back to the calling activity under the extra key "type" with
 * RESULT_OK. The item click listener keeps the single selection in `type`, and the confirm button
 * will not finish until that field is non-empty.
 */
package com.example.zgwuliupingtai.activity.delivergoodsfragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.vo.SelectableTextValue
import com.app.lib.ui.AbsWhiteActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.SelectCarXingAdapter

class PackingTypeActivity : AbsWhiteActivity() {

    /**
     * Text of the currently chosen item. It stays empty until the first click, which is what the
     * confirm button checks.
     */
    private var type = ""

    companion object {
        fun forward(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PackingTypeActivity::class.java), requestCode)
        }
    }

    override fun main() {
        val list = SelectableTextValue.getList(arrayOf(
            "散装",
            "袋装",
            "框装",
            "捆扎",
            "纸箱",
            "木箱",
            "裸装",
            "其他"
        ))

        val selectCarXingAdapter =
            SelectCarXingAdapter(list.toMutableList())
        findViewById<RecyclerView>(R.id.recyclerPackingType).layoutManager =
            GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recyclerPackingType).adapter = selectCarXingAdapter

        selectCarXingAdapter.setOnItemClickListener { adaper: BaseQuickAdapter<*, *>, view: View, i: Int ->
            list.forEach { it.isSelected = false }
            val item = selectCarXingAdapter.getItem(i)
            item.isSelected = true
            type = item.text
            adaper.notifyDataSetChanged()
        }

        findViewById<View>(R.id.btnSelectPackingType).setOnClickListener {
            if (TextUtils.isEmpty(type)) {
                ToastUtils.showShort("请选择包装方式")
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("type", type)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_packing_type
    }
}
