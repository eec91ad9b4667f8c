package com.example.zgwuliupingtai.event

/**
 * 支付结果：0 成功，-2 取消，其他失败
 */
class PayEvent(val id: Int)
