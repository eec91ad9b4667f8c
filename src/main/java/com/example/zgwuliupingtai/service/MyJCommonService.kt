/*
 * Subclass of JPush's JCommonService that adds no behavior of its own.
 */
package com.example.zgwuliupingtai.service

import cn.jpush.android.service.JCommonService

class MyJCommonService: JCommonService()
