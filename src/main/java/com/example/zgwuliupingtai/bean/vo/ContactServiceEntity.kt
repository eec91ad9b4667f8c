/*
 * Question entry whose answer defaults to empty and whose two display flags default to false.
 */
package com.example.zgwuliupingtai.bean.vo

class ContactServiceEntity(var question: String, var answer: String = "", var isShowAnswer: Boolean = false, var isShowUnderline: Boolean = false)
