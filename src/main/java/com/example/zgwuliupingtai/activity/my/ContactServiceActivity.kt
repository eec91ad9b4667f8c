/*
 * Shows a fixed list of customer-service questions as an accordion in which only one answer is
 * open at a time. The answer on the last row, the hotline number, opens a call confirmation.
 * main() builds the entries locally and hands that same list to the adapter. The click listener
 * changes the entries in that list and then redraws the whole list.
 */
package com.example.zgwuliupingtai.activity.my

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.CallPhoneUtil
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.my.ContactServiceAdapter
import com.example.zgwuliupingtai.bean.vo.ContactServiceEntity

/**
 * 联系客服（客服中心）
 */
class ContactServiceActivity : AbsWhiteActivity() {
	companion object {
		@JvmStatic
		fun forward(activity: Activity) {
			activity.startActivity(Intent(activity, ContactServiceActivity::class.java))
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_contact_service
	}

	override fun main() {
		findViewById<RecyclerView>(R.id.recyclerContactService).layoutManager = LinearLayoutManager(getContext())

		//本地问答数据
		val datas = ArrayList<ContactServiceEntity>()
		datas.add(ContactServiceEntity(
			question = "什么是拼单发货？",
			answer = "在线下单选择拼单“拼单发货”，按提示填写相关详情，即可与大家一起拼单。\n" +
					"拼单发货更便捷、更优惠、更省钱！", true
		))
		datas.add(ContactServiceEntity(
			question = "需要我自己送至门店吗？",
			answer = "不需要。用户在线下单后，我们会立即派发订单至离您最近的专业物流人员。您只需等待我们的专员上门取货即可，完全免费！"
		))
		datas.add(ContactServiceEntity(
			question = "取货员何时取货？",
			answer = "客户下单后，系统会自动派发订单至离您最近的营业网点。我们会第一时间联系您，并确认详细的取货信息。"
		))
		// This entry must stay last, because the cardAnswer branch calls only for position
		// datas.size - 1. An entry added after it would move the call action onto another row.
		datas.add(ContactServiceEntity(
			question = "客服电话是多少？",
			answer = getString(R.string.hot_line),
			isShowUnderline = true
		))

		val adapter = ContactServiceAdapter(datas)
		findViewById<RecyclerView>(R.id.recyclerContactService).adapter = adapter
		// The listener changes isShowAnswer on the same objects the adapter holds, so the adapter
		// shows the new state on its next refresh.
		adapter.setOnItemChildClickListener { _, view, position ->
			when (view.id) {
				R.id.cardQuestion -> {
					//未展开的时候才响应点击事件
					if (!datas[position].isShowAnswer) {
						//关闭其他展开的条目
						for (entity in datas) {
							entity.isShowAnswer = false
						}
						datas[position].isShowAnswer = true
						// A full refresh is used because two rows change at once: the one that
						// closes and the one that opens.
						adapter.notifyDataSetChanged()
					}
				}
				R.id.cardAnswer -> {
					//最后一条是客服电话
					if (position == datas.size - 1) {
						CallPhoneUtil.confirmCallService(activity)
					}
				}
			}
		}
	}
}
