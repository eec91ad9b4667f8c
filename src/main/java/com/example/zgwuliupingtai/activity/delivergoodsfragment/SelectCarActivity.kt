/*
 * Collects vehicle requirements: up to three car lengths and up to three car types from two grids,
 * an optional occupied length typed into a text field, and a load mode chosen with two toggle
 * views. Each grid's click listener keeps its own local list of chosen labels and rewrites
 * carlength or carxing as that list joined with "、". The confirm button checks lengths first, then
 * types. It then builds the display string, stores the occupied length through SpUtil, and returns
 * UseCarType, CarLength and CarType with RESULT_OK.
 */
package com.example.zgwuliupingtai.activity.delivergoodsfragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.vo.SelectableTextValue
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.InputMethodUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.SelectCarLongAdapter
import com.example.zgwuliupingtai.adapter.SelectCarXingAdapter
import com.example.zgwuliupingtai.utils.SpUtil

class SelectCarActivity : AbsWhiteActivity() {

    /**
     * Joined selected lengths. It is null before any click and empty after the last one is
     * deselected, and confirm rejects both.
     */
    private var carlength: String? = null
    private var carxing: String? = null
    /**
     * Display string built only at confirm, combining the selected lengths with the optional
     * occupied length.
     */
    private var mCarlength: String? = null
    /**
     * Load mode sent as UseCarType. It keeps the first toggle's value until either toggle is
     * tapped.
     */
    private var xing = "整车"

    companion object {
        fun forward(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SelectCarActivity::class.java),
                requestCode)
        }
    }

    override fun main() {

        // Closes the keyboard and consumes the event when the occupied-length field reports the
        // done action. Other actions return false, so default handling still runs.
        findViewById<EditText>(R.id.dialog_selectcar_et_long).setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                InputMethodUtil.close(findViewById<EditText>(R.id.dialog_selectcar_et_long))
                true
            } else false
        }

        val longArr = arrayOf("1.8",
            "2.7",
            "3.8",
            "4.2",
            "5",
            "6.2",
            "6.8",
            "7.7",
            "8.2",
            "8.7",
            "9.6",
            "11.7",
            "12.5",
            "13",
            "13.7",
            "15",
            "16",
            "17.5")
        val typeArr = arrayOf("平板", "高栏", "厢式", "集装箱", "冷藏", "保温", "高低板", "面包车", "棉被车", "飞翼车", "自卸", "爬梯车")

        val mSelectedCarLengthList = ArrayList<String>()
        val mSelectCarLongAdapter =
            SelectCarLongAdapter(SelectableTextValue.getList(longArr).toMutableList())

        findViewById<RecyclerView>(R.id.dialog_select_recycler).layoutManager =
            GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.dialog_select_recycler).adapter = mSelectCarLongAdapter


        mSelectCarLongAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val item = mSelectCarLongAdapter.getItem(i)
            // Clicking a chosen length removes it and clicking an unchosen one adds it. A fourth
            // addition is refused with a toast before anything changes, so the list never exceeds
            // three. For example, picking 4.2 then 6.8 gives carlength "4.2、6.8".
            if (!mSelectedCarLengthList.contains(item.text)) {
                if (mSelectedCarLengthList.size == 3) {
                    ToastUtils.showShort("最多可选择三个")
                    return@setOnItemClickListener
                }
                mSelectedCarLengthList.add(item.text)
                item.isSelected = true
            } else {
                mSelectedCarLengthList.remove(item.text)
                item.isSelected = false
            }
            // Only the clicked row is redrawn, since no other item's selection changed.
            adapter.notifyItemChanged(i)
            carlength = mSelectedCarLengthList.joinToString("、")
        }


        val mSelectedCarTypeList = ArrayList<String>()
        val mSelectCarXingAdapter =
            SelectCarXingAdapter(SelectableTextValue.getList(typeArr).toMutableList())
        findViewById<RecyclerView>(R.id.dialog_select_recycler_xing).layoutManager =
            GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.dialog_select_recycler_xing).adapter = mSelectCarXingAdapter

        mSelectCarXingAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val item = mSelectCarXingAdapter.getItem(i)
            // Same add-or-remove rule with a cap of three as the length grid. It is kept in its
            // own list, so the two limits are independent.
            if (!mSelectedCarTypeList.contains(item.text)) {
                if (mSelectedCarTypeList.size == 3) {
                    ToastUtils.showShort("最多可选择三个")
                    return@setOnItemClickListener
                }
                mSelectedCarTypeList.add(item.text)
                item.isSelected = true
            } else {
                mSelectedCarTypeList.remove(item.text)
                item.isSelected = false
            }
            adapter.notifyItemChanged(i)
            carxing = mSelectedCarTypeList.joinToString("、")
        }

        findViewById<Button>(R.id.dialog_select_ok).setOnClickListener {
            // Lengths are checked before types, so each tap shows at most one prompt.
            if (TextUtils.isEmpty(carlength)) {
                ToastUtils.showShort("请选择车长")
            } else if (TextUtils.isEmpty(carxing)) {
                InputMethodUtil.close(findViewById<EditText>(R.id.dialog_selectcar_et_long))
                ToastUtils.showShort("请选择车型")
            } else {
                // An empty field stores "0" as the occupied length. Otherwise, with length 4.2
                // selected and 2 typed, the display string carries both values in metres and "2"
                // is stored.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.dialog_selectcar_et_long).text.toString())) {
                    mCarlength = "车长$carlength(米)"
                    SpUtil.getInstance(context).setStringValue(SpUtil.CAR_LONG, "0")
                } else {
                    mCarlength =
                        "车长$carlength(米),占用车长" + findViewById<EditText>(R.id.dialog_selectcar_et_long).text.toString() + "(米)"
                    SpUtil.getInstance(context).setStringValue(SpUtil.CAR_LONG,
                        findViewById<EditText>(R.id.dialog_selectcar_et_long).text.toString())
                }

                // Result extras are put on the intent that launched this activity, and that same
                // object is passed to setResult.
                val intent = intent
                intent.putExtra("UseCarType", xing)
                intent.putExtra("CarLength", mCarlength)
                intent.putExtra("CarType", carxing)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The two toggle views are kept mutually exclusive by hand, and each one sets xing to its
        // own load mode.
        findViewById<TextView>(R.id.dialog_tv_car_a).setOnClickListener {
            findViewById<TextView>(R.id.dialog_tv_car_a).isSelected = true
            findViewById<TextView>(R.id.dialog_tv_car_b).isSelected = false
            xing = "整车"
        }
        findViewById<TextView>(R.id.dialog_tv_car_b).setOnClickListener {

            findViewById<TextView>(R.id.dialog_tv_car_a).isSelected = false
            findViewById<TextView>(R.id.dialog_tv_car_b).isSelected = true
            xing = "零担"
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_selectcar
    }
}
