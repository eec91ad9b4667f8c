/*
 * Order-cancel response that adds no fields to BaseResultBean's inherited result.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

class CancelOrderBean : BaseResultBean()
