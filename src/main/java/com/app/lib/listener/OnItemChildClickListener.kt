/*
 * Callback given a clicked child view together with its item position.
 */
package com.app.lib.listener

import android.view.View

interface OnItemChildClickListener {
    fun onItemChildClicked(itemView: View, position: Int)
}
