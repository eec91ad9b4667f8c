/*
 * Lets the user pick service remarks and a vehicle type, edit a free-text remark, and send all of
 * it back to the calling screen. The calling screen starts it through forward with a comma-joined
 * service string and a remark, and the entries that match the fixed tag lists start out selected.
 * Two lists track the choices while the grids are tapped: up to three service tags, and at most
 * one vehicle type. The OK button returns both lists merged into one string array, plus the
 * remark, with RESULT_OK.
 */
package com.example.zgwuliupingtai.activity.delivergoodsfragment

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.app.lib.bean.vo.SelectableTextValue
import com.app.lib.ui.AbsWhiteActivity
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.SelectCarXingAdapter
import com.example.zgwuliupingtai.adapter.ServiceRemandAdapter

import kotlinx.android.synthetic.main.dialog_comment.*

class ServiceRemandActivity : AbsWhiteActivity() {

    override fun getLayoutId() = R.layout.dialog_comment

    override fun main() {
        // Stays empty when there is no intent or no service extra. The split does not trim, so for
        // "需回单,平板" the list is ["需回单","平板"], and an entry with a stray space matches nothing.
        var list: List<String> = emptyList()
        intent?.let {
            val service = it.getStringExtra("service")
            if (!service.isNullOrEmpty()) {
                list = service.split(",")
            }
            editOrderRemark.setText(it.getStringExtra("remark"))
            editOrderRemark.setSelection(editOrderRemark.length())
        }
        val comment = arrayOf("三不超", "需雨布", "有禁区", "需回单", "需押车", "禁止配货", "全程高速", "派人跟车", "随时装", "高价急走", "绿通", "需包装")
        val selected = arrayListOf<String>()
        // Filtering the fixed tag array keeps only known tags, each at most once. If more than
        // three arrive they all start selected, but then no new tag can be added until some are
        // removed.
        selected.addAll(comment.filter { list.contains(it) })
        val l = SelectableTextValue.getList(comment)
        l.forEach {
            it.isSelected = selected.contains(it.text)
        }
        val serviceRemandAdapter = ServiceRemandAdapter(l.toMutableList())
        dialog_comment_recycler.layoutManager = GridLayoutManager(context, 3)
        dialog_comment_recycler.adapter = serviceRemandAdapter
        serviceRemandAdapter.setOnItemClickListener { adapter, view, position ->
            val item = serviceRemandAdapter.getItem(position)
            if (!selected.contains(item.text)) {
                // The cap applies only when adding a tag, so a selected tag can always be removed.
                if (selected.size == 3) {
                    ToastUtils.showShort("最多可选择三个")
                    return@setOnItemClickListener
                }
                selected.add(item.text)
                item.isSelected = true
            } else {
                selected.remove(item.text)
                item.isSelected = false
            }
            // Only the tapped cell changes here, so refreshing that one position is enough.
            adapter.notifyItemChanged(position)
        }
        val xing = arrayOf("平板", "高栏", "厢式", "面包车")
        val selectedCarType = arrayListOf<String>()
        // With "需回单,平板", 平板 starts selected here while 需回单 goes to the service grid.
        selectedCarType.addAll(xing.filter { list.contains(it) })
        val carList = SelectableTextValue.getList(xing)
        carList.forEach {
            it.isSelected = selectedCarType.contains(it.text)
        }

        val carAdapter = SelectCarXingAdapter(carList.toMutableList())
        dialog_select_recycler_xing.layoutManager = GridLayoutManager(context, 3)
        dialog_select_recycler_xing.adapter = carAdapter
        // Single choice: selecting a new car type clears the previous one
        carAdapter.setOnItemClickListener { adapter, view, position ->
            val item = carAdapter.getItem(position)
            if (!selectedCarType.contains(item.text)) {
                carList.forEach {
                    if (selectedCarType.contains(it.text)) {
                        it.isSelected = false
                    }
                }
                selectedCarType.clear()
                selectedCarType.add(item.text)
                item.isSelected = true
            } else {
                selectedCarType.remove(item.text)
                item.isSelected = false
            }
            // The whole grid is refreshed because the cleared cell can be at any position, not
            // only the tapped one.
            adapter.notifyDataSetChanged()
        }

        dialog_select_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent()
                // Service tags come first, then the vehicle type. Selecting 需回单 and 平板 returns
                // ["需回单","平板"] under "stringArrayList".
                val result = selected + selectedCarType
                intent.putStringArrayListExtra("stringArrayList", ArrayList(result))
                intent.putExtra("remark", editOrderRemark.text.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
    }

    companion object {
        /**
         * Passes the previous service and remark back in as extras, and the result arrives in the
         * caller's onActivityResult under requestCode.
         */
        fun forward(activity: Activity, service: String?, remark: String?, requestCode: Int) {
            val intent = Intent(activity, ServiceRemandActivity::class.java)
            intent.putExtra("service", service)
            intent.putExtra("remark", remark)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
