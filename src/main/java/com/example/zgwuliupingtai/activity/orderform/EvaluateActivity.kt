/*
 * Shows a completed order that is awaiting or already holds ratings, on top of
 * ToBeDeliveredActivity's screen. main shows the completion mark, the received time row and the
 * rate button. Tapping the button opens EvaluateDialog, whose listener asks for the order again so
 * setData runs once more. Once the customer has rated, setData hides the button and adds an
 * inflated block of ratings and comments.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.lib.utils.CommonUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.dialog.EvaluateDialog
import per.wsj.library.AndRatingBar

/**
 * 说明：待评价状态
 */
class EvaluateActivity : ToBeDeliveredActivity() {

    override fun main() {
        super.main()
        findViewById<ImageView>(R.id.imgMarkOrderCompleted).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linearReceivedTime).visibility = View.VISIBLE
        txtOrderStatusInfo.apply {
            // The text is set now but stays hidden until setData finds that the order has already
            // been rated.
            visibility = View.GONE
            text = "感谢您的使用"
        }
        findViewById<Button>(R.id.btnEvaluateOrder).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnEvaluateOrder).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // super first handles the shared copy, log and money detail clicks.
        super.onClick(v)
        when (v.id) {
            R.id.btnEvaluateOrder -> { //评价
                EvaluateDialog(activity, oid).apply {
                    setOnListener {
                        // Reloads the order so the new rating comes through setData.
                        getOrderDetail()
                    }
                }.show()
            }
        }
    }

    override fun setData() {
        super.setData()
        orderDetailBean?.let { order ->
            if (order.isCustomerEvaluated) { //已评价司机
                txtOrderStatusInfo.visibility = View.VISIBLE
                findViewById<Button>(R.id.btnEvaluateOrder).visibility = View.GONE
                val evaluateInfoView = View.inflate(activity, R.layout.include_order_detail_evaluate_info, null)
                evaluateInfoView.findViewById<TextView>(R.id.txtClientEvaluateText).text =
                    CommonUtils.getRatingHint(order.customer_star)
                evaluateInfoView.findViewById<AndRatingBar>(R.id.ratingBarClient).apply {
                    // Star count and rating use the same value, so 4 gives four fully filled
                    // stars.
                    numStars = order.customer_star
                    rating = order.customer_star.toFloat()
                }
                evaluateInfoView.findViewById<TextView>(R.id.txtClientEvaluateContent).text =
                    String.format("“%s”", order.customer_comments)

                // This second rating section is filled only when the order also holds a rating of
                // the customer; otherwise it is hidden.
                if (order.isToCustomerEvaluated) { //已评价客户
                    evaluateInfoView.findViewById<TextView>(R.id.txtEvaluateText).text =
                        CommonUtils.getRatingHint(order.logistics_owner_star)
                    evaluateInfoView.findViewById<AndRatingBar>(R.id.ratingBar).apply {
                        numStars = order.logistics_owner_star
                        rating = order.logistics_owner_star.toFloat()
                    }
                    evaluateInfoView.findViewById<TextView>(R.id.txtEvaluateContent).text =
                        String.format("“%s”", order.logistics_owner_comments)
                } else { //未评价客户
                    evaluateInfoView.findViewById<View>(R.id.linearServerComment).visibility = View.GONE
                }

                // The block is added at the end of the scroll content.
                findViewById<LinearLayout>(R.id.linearScrollContent).addView(evaluateInfoView)
            }
        }
    }
}
