/*
 * Bottom sheet offering four fixed choices. Tapping one reports its number, 1 to 4 in layout
 * order, to onDspClickListener and closes the sheet, while cancel closes it with no callback.
 * initView binds the lateinit views that initData then wires, so initView must run first.
 */
package com.example.zgwuliupingtai.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.app.lib.widget.dialog.BottomUpDialog
import com.example.zgwuliupingtai.R

/**
 * 集装机械选择弹出框
 */
class JiZhuangJiXieDialog(context: Context, var onDspClickListener: OnDspClickListener? = null) : BottomUpDialog(context, R.style.DialogSet) {
    private lateinit var tvYizyix: TextView
    private lateinit var tvYizliangx: TextView
    private lateinit var tvLiangzyix: TextView
    private lateinit var tvLiangzliangx: TextView
    private lateinit var txtCancel: TextView

    /**
     * The initial 1 is never reported by itself: every click sets dsp before select() reads it.
     */
    private var dsp = 1 //选中的选项 1~4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_jizhuangjx)
    }

    override fun initView() {
        tvYizyix = findViewById(R.id.dialog_tv_yizyix)
        tvYizliangx = findViewById(R.id.dialog_tv_yizliangx)
        tvLiangzyix = findViewById(R.id.dialog_tv_laingzyix)
        tvLiangzliangx = findViewById(R.id.dialog_tv_laingzliangx)
        txtCancel = findViewById(R.id.txtCancel)
    }

    override fun initData() {
        tvYizyix.setOnClickListener {
            dsp = 1
            select()
        }
        tvYizliangx.setOnClickListener {
            dsp = 2
            select()
        }
        tvLiangzyix.setOnClickListener {
            dsp = 3
            select()
        }
        tvLiangzliangx.setOnClickListener{
            dsp = 4
            select()
        }
        txtCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun select() {
        // With no listener set, the choice is dropped but the sheet still closes.
        onDspClickListener?.onDspClick(dsp)
        dismiss()
    }
    interface OnDspClickListener {
        fun onDspClick(dsp: Int)
    }
}
