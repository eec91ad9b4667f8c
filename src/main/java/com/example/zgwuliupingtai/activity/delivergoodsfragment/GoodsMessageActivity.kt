/*
 * Collects cargo details and returns them to the caller: goods name, packing type, volume, weight
 * and piece count. initView fills the text fields from values stored in SpUtil, and initData
 * restores the packing-type choice, wires the grid of packing options and installs the confirm
 * handler. The grid click updates the shared fields type and isOtherSelected, and the confirm
 * handler reads them. On confirm, input is validated in order, written back to SpUtil so the next
 * visit is prefilled, and returned as Intent extras with RESULT_OK.
 */
package com.example.zgwuliupingtai.activity.delivergoodsfragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.vo.SelectableTextValue
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.NumericUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.SelectCarXingAdapter
import com.example.zgwuliupingtai.utils.SpUtil

/**
 * 货物信息页面
 */
class GoodsMessageActivity : AbsWhiteActivity() {
    companion object {
        /**
         * Starts this screen for a result; the caller receives the extras set in the confirm
         * handler under requestCode.
         */
        fun forward(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, GoodsMessageActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var etGoodsName: EditText
    private lateinit var etVolume: EditText
    private lateinit var etWeight: EditText
    private lateinit var etPackageCount: EditText
    private lateinit var editOtherPackingType: EditText
    private var goodsname: String? = null
    /**
     * True while the last option, 其他, is chosen; the packing type then comes from
     * editOtherPackingType instead of the grid label.
     */
    private var isOtherSelected: Boolean = false
    /**
     * Current packing type text; empty means nothing is chosen, which the confirm handler rejects.
     */
    private var type = ""
    private var data: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_goodsmessage
    }

    override fun main() {
        initView()
        initData()
    }

    private fun initView() {
        etGoodsName = findViewById(R.id.dialog_selectcar_et_goodsname)
        editOtherPackingType = findViewById(R.id.editOtherPackingType)
        etVolume = findViewById(R.id.measureinfo_et_volume)
        etWeight = findViewById(R.id.measureinfo_et_zhongliang)
        etPackageCount = findViewById(R.id.measureinfo_et_package_count)

        // Prefills from the last input saved by the confirm handler.
        val sp = SpUtil.getInstance(context)
        etGoodsName.setText(sp.getStringValue(SpUtil.GOOD_NAME))
        etGoodsName.setSelection(etGoodsName.length())
        etVolume.setText(sp.getStringValue(SpUtil.GOOD_VOLUME))
        etWeight.setText(sp.getStringValue(SpUtil.GOOD_WEIGHT))
        etPackageCount.setText(sp.getStringValue(SpUtil.GOOD_AMOUNT))
    }

    private fun initData() {
        //包装方式列表
        val packingTypeArr = arrayOf("散装", "袋装", "框装", "捆扎", "纸箱", "木箱", "裸装", "其他")
        val packingTypeList = SelectableTextValue.getList(packingTypeArr)

        type = SpUtil.getInstance(context).getStringValue(SpUtil.GOOD_TYPE) ?: ""
        editOtherPackingType.visibility = View.GONE
        // Maps the stored type to a grid cell: 纸箱 gives index 4, while any text not in the array
        // gives -1 and falls to the custom branch.
        val typeCheckIndex = packingTypeArr.indexOf(type)
        if (typeCheckIndex >= 0 && typeCheckIndex < packingTypeList.size) {
            packingTypeList[typeCheckIndex].isSelected = true
        } else if (!TextUtils.isEmpty(type)) {
            packingTypeList.last().isSelected = true
            isOtherSelected = true
            editOtherPackingType.visibility = View.VISIBLE
            editOtherPackingType.setText(type)
        }

        // toMutableList copies the list but not its items, so the adapter and packingTypeList
        // share the same objects and the reset loop in the click handler also clears the adapter's
        // flags.
        val selectCarXingAdapter = SelectCarXingAdapter(packingTypeList.toMutableList())
        findViewById<RecyclerView>(R.id.recyclerPackingType).layoutManager =
            GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recyclerPackingType).adapter = selectCarXingAdapter
        selectCarXingAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adaper: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                for (packingType in packingTypeList) {
                    packingType.isSelected = false
                }
                val item = selectCarXingAdapter.getItem(pos)
                item.isSelected = true
                // Only index 7, the last of the eight options (其他), switches to custom input.
                isOtherSelected = pos == packingTypeArr.size - 1
                editOtherPackingType.visibility = if (isOtherSelected) View.VISIBLE else View.GONE
                // For 其他 this takes the custom text as it is now; the confirm handler reads the
                // field again, so later typing still counts.
                type = if (isOtherSelected) {
                    editOtherPackingType.text.toString()
                }else {
                    item.text
                }
                adaper.notifyDataSetChanged()

                if (isOtherSelected) {
                    editOtherPackingType.requestFocus()
                }else {
                    InputMethodUtil.close(editOtherPackingType)
                }
            }
        })

        findViewById<View>(R.id.goods_select_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ASCII commas in the name are replaced with full-width ones.
                goodsname = etGoodsName.text.toString()
                    .replace(",", "，", false)
                val volume = etVolume.text.toString()
                val weight = etWeight.text.toString()
                val packageCount = etPackageCount.text.toString()

                // Checks run in the order name, packing type, volume, weight, piece count; the
                // first failure shows a toast, focuses the field where there is one, and returns
                // without saving or finishing.
                if (TextUtils.isEmpty(goodsname)) {
                    ToastUtils.showShort("请填写货物名称")
                    etGoodsName.requestFocus()
                    return
                } else if (isOtherSelected) {
                    if (TextUtils.isEmpty(editOtherPackingType.text)) {
                        ToastUtils.showShort(editOtherPackingType.hint)
                        editOtherPackingType.requestFocus()
                        return
                    }
                    type = editOtherPackingType.text.toString()
                } else if (TextUtils.isEmpty(type)) {
                    ToastUtils.showShort("请选择包装方式")
                    return
                }
                // Blank input and any value that parses to 0 are both rejected.
                if (TextUtils.isEmpty(volume) || NumericUtil.parseFloat(volume) == 0F) {
                    ToastUtils.showShort("请填写货物体积")
                    etVolume.requestFocus()
                    return
                } else if (TextUtils.isEmpty(weight) || NumericUtil.parseFloat(weight) == 0F) {
                    ToastUtils.showShort("请填写货物重量")
                    etWeight.requestFocus()
                    return
                } else if (TextUtils.isEmpty(packageCount)) {
                    ToastUtils.showShort("请填写件数")
                    etPackageCount.requestFocus()
                    return
                } else if (Integer.parseInt(packageCount) < 1) {
                    ToastUtils.showShort("件数至少1件")
                    etPackageCount.requestFocus()
                    return
                }

                // Joins the measures with unit labels: volume 2, weight 50 and count 3 give
                // 2方,50公斤,3件.
                data = "$volume" + "方,$weight" + "公斤," + "$packageCount" + "件"

                val sp: SpUtil = SpUtil.getInstance(context)
                sp.setStringValue(SpUtil.GOOD_NAME, goodsname)
                sp.setStringValue(SpUtil.GOOD_TYPE, type)
                sp.setStringValue(SpUtil.GOOD_VOLUME, volume)
                sp.setStringValue(SpUtil.GOOD_WEIGHT, weight)
                sp.setStringValue(SpUtil.GOOD_AMOUNT, packageCount)

                // Returns each field as raw text, plus the combined summary under data.
                val intent = Intent()
                intent.putExtra("goodsName", goodsname)
                intent.putExtra("type", type)
                intent.putExtra("num", packageCount)
                intent.putExtra("cube", volume)
                intent.putExtra("weight", weight);
                intent.putExtra("data", data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }
}
