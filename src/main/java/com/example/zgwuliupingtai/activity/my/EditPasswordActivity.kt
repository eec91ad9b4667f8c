/*
 * Reuses the forgot-password screen to change the password of a logged-in user. It first runs the
 * parent's setup, then renames the title and button. It hides the phone row and fills its input
 * with the stored number, so the parent's flow still gets a phone value without the user typing
 * it.
 */
package com.example.zgwuliupingtai.activity.my

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.app.lib.utils.SpUtils
import com.app.lib.widget.EasyTitle
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.activity.login.ForgetPasswordActivity

/**
 * 修改密码，复用忘记密码页面
 */
class EditPasswordActivity : ForgetPasswordActivity() {
	companion object {
		fun forward(context: Context) {
			context.startActivity(Intent(context, EditPasswordActivity::class.java))
		}
	}

	override fun main() {
		// The changes below come after super.main(), so they override anything the parent sets on
		// the same views.
		super.main()
		findViewById<EasyTitle>(R.id.easyTitle).setTitle("修改密码")
		findViewById<LinearLayout>(R.id.linearPhoneNumber).visibility = View.GONE
		findViewById<EditText>(R.id.edit_phone).setText(SpUtils.getPhoneNumber(activity))
		findViewById<Button>(R.id.forget_bt_determine).text = "确认修改"
	}
}
