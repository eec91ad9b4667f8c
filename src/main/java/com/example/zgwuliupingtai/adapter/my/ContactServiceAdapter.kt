/*
 * Binds each ContactServiceEntity to a contact-service row: the question always shows, the answer
 * card shows only when isShowAnswer is set, and its text is underlined only when isShowUnderline
 * is set.
 */
package com.example.zgwuliupingtai.adapter.my

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.vo.ContactServiceEntity

class ContactServiceAdapter(mList: MutableList<ContactServiceEntity>) :
    BaseQuickAdapter<ContactServiceEntity, BaseViewHolder>(
        R.layout.item_contact_service,
        mList
    ) {


    init {
        // Only taps on these two cards reach the adapter's child-click listener.
        addChildClickViewIds(R.id.cardQuestion, R.id.cardAnswer)
    }

    override fun convert(holder: BaseViewHolder, item: ContactServiceEntity) {
        holder.setText(R.id.txtServiceQuestion, item.question)
        val txtServiceAnswer = holder.getView<TextView>(R.id.txtServiceAnswer)
        txtServiceAnswer.text = item.answer
        // Assigning the whole flag set replaces any earlier flags, so a recycled row that was
        // underlined loses the underline when the next item has isShowUnderline false.
        txtServiceAnswer.paintFlags =
            Paint.ANTI_ALIAS_FLAG or if (item.isShowUnderline) Paint.UNDERLINE_TEXT_FLAG else 0
        holder.setGone(R.id.cardAnswer, !item.isShowAnswer)
    }

}
