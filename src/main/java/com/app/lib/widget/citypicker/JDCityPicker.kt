/*
 * Shows a bottom dialog in which a single list steps through province, city and district. init
 * must be called before showCityPicker, which re-reads the JSON asset each time it opens. Local
 * state inside showCityPicker holds the chosen province and city. Each click either moves down a
 * level through showItems or ends the pick through select. The dismiss listener reports onCancel
 * for any close that did not come from select.
 */
package com.app.lib.widget.citypicker

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.app.lib.R
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import org.json.JSONArray

/**
 * 省市区选择器：底部弹框，一个列表依次选省、市、区，数据来自 assets/china_city_data.json
 */
class JDCityPicker {
    /**
     * lateinit: showCityPicker throws UninitializedPropertyAccessException if init was never
     * called.
     */
    private lateinit var context: Context
    /**
     * Requires all three levels until setConfig replaces it.
     */
    private var config = JDCityConfig.Builder().build()
    private var listener: OnCityItemClickListener? = null

    fun init(context: Context) {
        this.context = context
    }

    fun setConfig(config: JDCityConfig) {
        this.config = config
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    fun showCityPicker() {
        // Each entry needs "id" and "name". Provinces may hold "cityList" and cities may hold
        // "districtList"; a missing list is treated as empty.
        val provinces = JSONArray(context.assets.open(CITY_DATA).bufferedReader().use { it.readText() })
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_city_picker)
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        val txtTitle = dialog.findViewById<TextView>(R.id.txtCityPickerTitle)
        val txtDone = dialog.findViewById<TextView>(R.id.txtCityPickerDone)
        val listView = dialog.findViewById<ListView>(R.id.listCityPicker)

        var province: ProvinceBean? = null
        var city: CityBean? = null
        // The array currently on screen, so a click position indexes into the current level.
        var items = provinces
        var selected = false

        fun showItems(list: JSONArray, title: String) {
            items = list
            txtTitle.text = title
            listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
                (0 until list.length()).map { list.getJSONObject(it).getString("name") })
        }

        fun select(district: DistrictBean) {
            // Set before dismiss(): the dismiss listener reads it to tell a finished pick from a
            // cancel.
            selected = true
            dialog.dismiss()
            // The !! operators assume a province and a city were picked before select runs.
            listener?.onSelected(province!!, city!!, district)
        }

        listView.setOnItemClickListener { _, _, position, _ ->
            val item = items.getJSONObject(position)
            // The level is taken from which picks are still null. With no province yet, this click
            // picks the province and the list switches to its cities.
            if (province == null) {
                province = ProvinceBean().apply { id = item.getString("id"); name = item.getString("name") }
                showItems(item.optJSONArray("cityList") ?: JSONArray(), "${province!!.name} / 请选择城市")
            } else if (city == null) {
                city = CityBean().apply { id = item.getString("id"); name = item.getString("name") }
                val districts = item.optJSONArray("districtList") ?: JSONArray()
                // A city without districts finishes at once with an empty district, whatever the
                // show type.
                if (districts.length() == 0) {
                    select(emptyDistrict())
                } else {
                    showItems(districts, "${province!!.name} ${city!!.name} / 请选择区县")
                    // The done button is shown only for DIS_OPTIONAL, so the user can accept
                    // province and city without a district.
                    txtDone.visibility =
                        if (config.showType == JDCityConfig.ShowType.DIS_OPTIONAL) View.VISIBLE else View.GONE
                }
            } else {
                // Third level: the clicked district completes the pick.
                select(DistrictBean().apply { id = item.getString("id"); name = item.getString("name") })
            }
        }
        // 区可不选时，选完市直接确定
        txtDone.setOnClickListener { select(emptyDistrict()) }
        // cancel() also dismisses the dialog, so the dismiss listener then reports onCancel.
        dialog.findViewById<View>(R.id.txtCityPickerCancel).setOnClickListener { dialog.cancel() }
        dialog.setOnDismissListener {
            // Any close that did not come through select, such as the cancel button or Back,
            // arrives here with selected still false.
            if (!selected) {
                listener?.onCancel()
            }
        }
        // Opens at the province level; showItems changes the title for each later level.
        showItems(provinces, "请选择省份")
        dialog.show()
    }

    /**
     * Used when no district is picked: id and name are set to empty strings rather than left null.
     */
    private fun emptyDistrict(): DistrictBean {
        return DistrictBean().apply {
            id = ""
            name = ""
        }
    }

    companion object {
        private const val CITY_DATA = "china_city_data.json"
    }
}
