/*
 * Callback for click events, given the clicked item's position.
 */
package com.example.zgwuliupingtai.listener

interface AdapterOnClickListener {
    fun onClick(position : Int)
}
