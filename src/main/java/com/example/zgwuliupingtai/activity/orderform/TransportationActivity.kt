/*
 * Shows an in-transit order on the inherited to-be-delivered screen: main() reveals the transit
 * line and a shipped status, then setData() hides the line again and shows an in-storage status
 * when the loaded order is in storage.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.view.View
import android.widget.ImageView

import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.OrderDetailBean

class TransportationActivity : ToBeDeliveredActivity() {
    override fun main() {
        super.main()

        val imgInTransitLine = findViewById<ImageView>(R.id.imgInTransitLine)
        imgInTransitLine.visibility = View.VISIBLE

        txtOrderStatusInfo.text = "物流已发货"
    }

    override fun setData() {
        super.setData()
        // Nothing changes when no order detail is loaded, so the transit state set in main()
        // stays.
        orderDetailBean?.let {
            if (it.isInStorage) {
                val imgInTransitLine = findViewById<ImageView>(R.id.imgInTransitLine)
                imgInTransitLine.visibility = View.GONE

                txtOrderStatusInfo.text = "订单已入库"
            }
        }
    }
}
