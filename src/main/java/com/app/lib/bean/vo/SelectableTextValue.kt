/*
 * Pairs a text with a selected flag, for lists where entries can be toggled.
 */
package com.app.lib.bean.vo

data class SelectableTextValue(var text: String, var isSelected: Boolean) {

    companion object {

        /**
         * Wraps each string in input order with isSelected false; an empty array gives an empty
         * list.
         */
        fun getList(list: Array<String>): List<SelectableTextValue> {
            return ArrayList<SelectableTextValue>().apply {
                list.forEach {
                    add(SelectableTextValue(it, false))
                }
            }
        }
    }
}
