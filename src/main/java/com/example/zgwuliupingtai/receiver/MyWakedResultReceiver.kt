package com.example.zgwuliupingtai.receiver

import cn.jpush.android.service.WakedResultReceiver

/**
 * 接收极光拉起的广播，类名随意，但必须和AndroidManifest中此接收器的Name一致
 */
class MyWakedResultReceiver: WakedResultReceiver()
