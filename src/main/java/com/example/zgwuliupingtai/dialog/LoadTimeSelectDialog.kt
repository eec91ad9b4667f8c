/*
 * Bottom sheet for picking a loading time in three steps: a day (today or another), a section (all
 * day, morning or afternoon), then a one-hour slot from a three-column grid. initData builds every
 * slot list once from the current hour and wires both radio groups, each change ending in
 * refreshTimeSection, which hands the adapter the list for the checked section. Picking a slot
 * joins the checked button texts and the slot into one string, passes it to both listeners and
 * closes the sheet.
 */
package com.example.zgwuliupingtai.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.lib.widget.dialog.BottomUpDialog
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.adapter.order.LoadTimeSelectAdapter

/**
 * 用于选择装货时间的弹出框
 */
class LoadTimeSelectDialog(context: Context) : BottomUpDialog(context) {

    private lateinit var adapter: LoadTimeSelectAdapter
    /**
     * Set by the day listener; chooses between the today lists, which start at the current hour,
     * and the full lists.
     */
    private var isToday = false
    /**
     * Every non-empty list begins with this same any-time entry, so grid position 0 then means no
     * preference.
     */
    private val allRightArr = arrayListOf("都可以")
    private val todayMorningTimeList = mutableListOf<String>()
    private val todayAfternoonTimeList = mutableListOf<String>()
    private val morningTimeList = mutableListOf<String>()
    private val afternoonTimeList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_load_time)
    }

    override fun initView() {
        // The section group and slot grid stay hidden until a day is picked.
        findViewById<RadioGroup>(R.id.rdGrpLoadTimeSection).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).visibility = View.GONE
    }

    override fun initData() {
        //默认当前时刻
        val currentTime = java.util.Calendar.getInstance()
        // Read once: the morning rule below and the today lists both use this snapshot, even if
        // the sheet stays open past the hour.
        val currentHour = currentTime[java.util.Calendar.HOUR_OF_DAY]

        findViewById<RadioGroup>(R.id.rdGrpLoadTimeDay)
            .setOnCheckedChangeListener { _, radioId ->
                findViewById<RadioGroup>(R.id.rdGrpLoadTimeSection).visibility = View.VISIBLE
                isToday = radioId == R.id.rdBtnLoadTimeToday
                if (isToday) {
                    // 是当天的情况
                    if (currentHour < 12) {
                        // 12点前 上下午都选
                        findViewById<RadioButton>(R.id.rdBtnLoadTimeMorning).visibility =
                            View.VISIBLE
                    } else {
                        // 12点以后 只能选下午
                        findViewById<RadioButton>(R.id.rdBtnLoadTimeMorning).visibility =
                            View.GONE
                        // The morning button is hidden but may stay checked; refresh below would
                        // then load the empty today-morning list, so the grid is hidden instead.
                        val checked =
                            findViewById<RadioGroup>(R.id.rdGrpLoadTimeSection).checkedRadioButtonId
                        if (checked == R.id.rdBtnLoadTimeMorning) {
                            //已选上午时 隐藏时间段列表
                            findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).visibility =
                                View.GONE
                        }
                    }
                } else {
                    // Morning is hidden only after choosing today past noon; switching to another
                    // day shows it and its grid again.
                    if (findViewById<RadioButton>(R.id.rdBtnLoadTimeMorning).visibility != View.VISIBLE) {
                        //显示
                        findViewById<RadioButton>(R.id.rdBtnLoadTimeMorning).visibility =
                            View.VISIBLE
                        // its list may have been hidden with it
                        findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).visibility =
                            View.VISIBLE
                    }
                }
                refreshTimeSection()
            }

        adapter = LoadTimeSelectAdapter()
        findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).adapter = adapter

        //当天数据 只含当前时刻以后的时段
        todayAfternoonTimeList.also { it.add("都可以") }.also { 
            var hour = currentHour
            // Before noon the today morning list gets slots from the current hour to noon and the
            // afternoon list all twelve afternoon slots; from noon on only the afternoon list is
            // filled, e.g. from 15 nine slots, 15:00~16:00 through 23:00~24:00, and
            // todayMorningTimeList stays empty.
            if (hour < 12) {
                //添加上午的数据
                todayMorningTimeList.also {
                    it.add("都可以")
                }.also {
                    // The template reads hour before ${++hour} increments it, so each pass adds
                    // one slot and advances; from 9 this adds 9:00~10:00, 10:00~11:00, 11:00~12:00
                    // and leaves hour at 12 for the afternoon loop.
                    while (hour <= 11) {
                        it.add("$hour:00~${++hour}:00")
                    }
                }
                //添加下午的数据
                while (hour in 12..23) {
                    todayAfternoonTimeList.add("$hour:00~${++hour}:00")
                }
            } else {
                //添加下午的数据
                while (hour <= 23) {
                    todayAfternoonTimeList.add("$hour:00~${++hour}:00")
                }
            }
        }
        //上午数据
        morningTimeList.also { it.add("都可以") }.also {
            // The full lists have twelve slots each: 0:00~1:00 to 11:00~12:00 here, 12:00~13:00 to
            // 23:00~24:00 below.
            var hour = 0
            while (hour <= 11) {
                morningTimeList.add("$hour:00~${++hour}:00")
            }
        }
        //下午数据
        afternoonTimeList.also { it.add("都可以") }.also {
            var hour = 12
            while (hour in 12..23) {
                afternoonTimeList.add("$hour:00~${++hour}:00")
            }
        }

        // Any section change reveals the grid; the day listener reveals it only when it re-shows
        // morning.
        findViewById<RadioGroup>(R.id.rdGrpLoadTimeSection).setOnCheckedChangeListener { _, _ ->
            findViewById<RecyclerView>(R.id.recyclerLoadTimeSection).visibility = View.VISIBLE
            refreshTimeSection()
        }

        adapter.setOnItemClickListener { _, _, position ->
            val textDay = findViewById<RadioButton>(
                findViewById<RadioGroup>(R.id.rdGrpLoadTimeDay).checkedRadioButtonId
            ).text
            val textSection = findViewById<RadioButton>(
                findViewById<RadioGroup>(R.id.rdGrpLoadTimeSection).checkedRadioButtonId
            ).text
            val time = adapter.getItem(position)
            // For example the checked day and section button texts, then a slot such as
            // 15:00~16:00, separated by spaces.
            val timeStr = "$textDay $textSection $time"
            onDialogListener?.onConfirmed(timeStr)
            onListener?.invoke(timeStr)
            dismiss()
        }
        findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            dismiss()
        }
    }



    private fun refreshTimeSection() {
        var list: List<String>? = null
        // With no section checked, no branch matches and null reaches setList.
        when (findViewById<RadioGroup>(R.id.rdGrpLoadTimeSection).checkedRadioButtonId) {
            R.id.rdBtnLoadTimeAllDay -> {
                list = allRightArr
            }

            R.id.rdBtnLoadTimeMorning -> {
                list = if (isToday) todayMorningTimeList else morningTimeList
            }

            R.id.rdBtnLoadTimeAfternoon -> {
                list = if (isToday) todayAfternoonTimeList else afternoonTimeList
            }
        }
        adapter.setList(list)
    }
}
