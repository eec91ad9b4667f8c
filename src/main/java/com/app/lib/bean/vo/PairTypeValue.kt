/*
 * Pairs an icon resource id with a type-name string resource id.
 */
package com.app.lib.bean.vo

data class PairTypeValue(var icoResId: Int, var typeNameStrId: Int)
