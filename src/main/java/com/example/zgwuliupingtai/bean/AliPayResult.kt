/*
 * Reads resultStatus, result and memo from the payment SDK's result map; a null map leaves all
 * three null.
 */
package com.example.zgwuliupingtai.bean

/**
 * 支付宝 payV2 的返回：resultStatus 9000 成功，6001 取消
 */
class AliPayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
