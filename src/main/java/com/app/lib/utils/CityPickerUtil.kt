/*
 * Builds a new province, city and district picker on every call, initialised with the given
 * context, and caches nothing. initDisOptional also applies a JDCityConfig with the DIS_OPTIONAL
 * show type after init.
 */
package com.app.lib.utils

import android.content.Context
import com.app.lib.widget.citypicker.JDCityConfig
import com.app.lib.widget.citypicker.JDCityPicker

/**
 * 省，市，区选择
 */
object CityPickerUtil {

    fun init(context: Context): JDCityPicker {
        val cityPicker = JDCityPicker()
        cityPicker.init(context)
        return cityPicker
    }

    fun initDisOptional(context: Context): JDCityPicker {
        val cityPicker = JDCityPicker()
        cityPicker.init(context)
        cityPicker.setConfig(
            JDCityConfig.Builder()
                .setJDCityShowType(JDCityConfig.ShowType.DIS_OPTIONAL)
                .build()
        )
        return cityPicker
    }
}
