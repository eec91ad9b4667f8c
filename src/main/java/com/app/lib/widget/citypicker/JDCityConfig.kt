/*
 * Carries the picker's show type. It can only be built through Builder, which requires province,
 * city and district unless told otherwise.
 */
package com.app.lib.widget.citypicker

/**
 * 省市区选择器的配置
 */
class JDCityConfig private constructor(val showType: ShowType) {

    enum class ShowType {
        /** 省、市、区都要选 */
        PRO_CITY_DIS,
        /** 区可以不选：选完市后可直接确定 */
        DIS_OPTIONAL
    }

    class Builder {
        private var showType = ShowType.PRO_CITY_DIS

        fun setJDCityShowType(showType: ShowType): Builder {
            this.showType = showType
            return this
        }

        fun build(): JDCityConfig {
            return JDCityConfig(showType)
        }
    }
}
