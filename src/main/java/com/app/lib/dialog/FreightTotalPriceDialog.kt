/*
 * Shows a bottom-up dialog with a freight price breakdown read from a Bundle holding an
 * "isEstimate" flag and a serialized FreightBean.ResultBean under "freightEntity". In estimate
 * mode the title and total label switch to the estimate-fee text. Otherwise the estimate hint is
 * hidden. The total, base, pickup and home-delivery prices go through StringUtils.setMoneyText.
 * The invoice tax-point row is shown only when is_make_invoice is 1. The OK image closes the
 * dialog.
 */
package com.app.lib.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.R
import com.app.lib.bean.FreightBean
import com.app.lib.utils.StringUtils
import com.app.lib.widget.dialog.BottomUpDialog

class FreightTotalPriceDialog(context: Context, private var args: Bundle) :
    BottomUpDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_total_freight_price)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.imgOK).setOnClickListener(this)
    }

    override fun initData() {
        // getBoolean gives false when the key is absent, so a bundle without the flag shows the
        // final, non-estimate view.
        if (args.getBoolean("isEstimate")) {
            findViewById<TextView>(R.id.tv_title).setText(R.string.make_order_estimate_fee)
            findViewById<TextView>(R.id.txtTotalLabel).setText(R.string.make_order_estimate_fee)
        } else {
            findViewById<TextView>(R.id.txtEstimateHint).visibility = View.GONE
        }
        val entity = args.getSerializable("freightEntity")
        // If the entry is missing or of another type, no price fields are filled and they keep
        // their layout defaults.
        if (entity is FreightBean.ResultBean) {
            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtTotalPrice), entity.total)
            StringUtils.setMoneyText(
                findViewById<TextView>(R.id.txtBasePrice), entity.baseprice
            )
            findViewById<LinearLayout>(R.id.linearInvoiceTaxPoint).visibility =
                if (entity.is_make_invoice == 1) View.VISIBLE else View.GONE
            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtPickupFee), entity.thprice)
            StringUtils.setMoneyText(findViewById<TextView>(R.id.txtHomeDeliveryFee), entity.shprice)
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.imgOK) {
            dismiss()
        }
    }
}
