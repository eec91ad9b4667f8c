package com.example.zgwuliupingtai.receiver

import cn.jpush.android.service.JPushMessageReceiver

/**
 * 自定义Receiver类的名字，要与AndroidManifest中Receiver的Name一致
 */
class MyJPushMessageReceiver: JPushMessageReceiver()
