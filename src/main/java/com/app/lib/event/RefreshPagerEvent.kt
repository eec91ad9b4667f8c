package com.app.lib.event

/**
 * 刷新订单列表中第 page 页
 */
class RefreshPagerEvent(val page: Int)
