/*
 * Adds the user record under data to the code and message envelope. The class is open, so other
 * responses carrying the same user data can extend it.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

/**
 * 登录、注册和我的信息的返回
 */
open class LoginBean : BaseResultBean() {

    var data: DataBean? = null

    class DataBean {
        var id: Int = 0
        var mobile: String? = null
        var nickname: String? = null
        var avatar: String? = null
        var is_auth: Int = 0 //1 已认证
        var residual_integral: Float = 0f //积分
        var code: String? = null //邀请码
    }
}
