/*
 * Bare status response; EvaluateDialog casts its request results to this type.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

class StatusBean : BaseResultBean()
