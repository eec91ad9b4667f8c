package com.example.zgwuliupingtai.service

import cn.jpush.android.service.JCommonService

/**
 * 自定义的Service，名字随意，但Name必须和AndroidManifest中此Service的Name一致
 */
class PushService: JCommonService()
