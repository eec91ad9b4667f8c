/*
 * Handles an order whose goods have been delivered, built on the to-be-delivered detail screen,
 * and lets the client upload a receipt image when the order asks for one. setData swaps the status
 * label for an upload button only when isClientNeedUploadReceipt is true. Tapping the button opens
 * a picture chooser. The chosen image's path goes to UploadHelper, and the returned URL is sent
 * with the order id to uploadReceipt. A successful reply reloads the order detail. isUploading
 * stays set from the start of the upload until the listener's finally_, and blocks opening the
 * chooser again.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.RequestCode
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.UploadHelper
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_tobe_delivered.*

class ReceivedActivity : ToBeDeliveredActivity() {
    // Tag passed with the receipt request so httpResponse can tell its reply apart from the parent
    // classes' requests.
    private val requestSortSubmitReceipt = 1197

    private var isUploading = false

    override fun main() {
        super.main()
        // Set before any order data arrives; setData may hide this label later when a receipt is
        // required.
        txtOrderStatusInfo.text = "货物已送达"
    }

    override fun setData() {
        super.setData()
        orderDetailBean?.let {
            // Exactly one of the status label and the button is shown, and both are set either way
            // so a reload after submitting can switch them back.
            if (it.isClientNeedUploadReceipt) {
                txtOrderStatusInfo.visibility = View.GONE
                btnEvaluateOrder.visibility = View.VISIBLE
                btnEvaluateOrder.setText(R.string.order_list_upload_receipt)
                // The click goes to this activity's onClick, which handles btnEvaluateOrder by
                // opening the chooser.
                btnEvaluateOrder.setOnClickListener(this)
            } else {
                txtOrderStatusInfo.visibility = View.VISIBLE
                btnEvaluateOrder.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnEvaluateOrder -> {
                if (isUploading) {
                    ToastUtils.showLong(R.string.uploading_busy)
                    return
                }
                ImageHelper.openPictureChoosePage(this, RequestCode.REQUEST_CHOSE_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the chooser request started in onClick, with RESULT_OK, is handled here; everything
        // else is left to super.
        if (requestCode == RequestCode.REQUEST_CHOSE_CODE && resultCode == Activity.RESULT_OK) {
            val list = Matisse.obtainResult(data)
            // Only the first picked image is used; a null path means the picked item couldn't be
            // resolved to a file and nothing is uploaded.
            val filePath = FileUtil.getRealPath(activity, list[0])
            if (filePath == null) {
                ToastUtils.showShort(R.string.image_not_exist)
                return
            }
            uploadReceiptImage(filePath)
        }
    }

    private fun uploadReceiptImage(path: String) {
        isUploading = true
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener {
            override fun onSuccess(url: String) {
                // The receipt is submitted only after the image upload has produced a URL.
                submitReceipt(url)
            }

            override fun onFailed() {
                super.onFailed()
            }

            override fun finally_() {
                isUploading = false
            }
        })
    }

    private fun submitReceipt(url: String) {
        // An empty URL is treated as an upload that did not succeed, so no request is made.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort(R.string.upload_not_success)
            return
        }
        ToastUtils.showShort(R.string.submitting)
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = oid.toString()
        paramMap["receipt"] = url
        val observable = RtRxOkHttp.apiService.uploadReceipt(paramMap)
        // The reply comes back through httpResponse tagged with requestSortSubmitReceipt.
        RtRxOkHttp.instance.request(activity, observable, this, requestSortSubmitReceipt)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        super.httpResponse(info, isSuccess, sort)
        // Reloading the detail makes setData run again, so the button disappears once the server
        // no longer needs a receipt.
        if (sort == requestSortSubmitReceipt && isSuccess) {
            getOrderDetail()
            ToastUtils.showShort(R.string.submitted)
        }
    }
}
