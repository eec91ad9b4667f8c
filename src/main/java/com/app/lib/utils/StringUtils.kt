/*
 * Provides string helpers for display and parsing: a blank check, number-to-text formatting
 * through one shared DecimalFormat, money text built from a string resource, reading a process
 * name from /proc, and regex-based parsing of addresses, escapes, names and ID numbers. The three
 * setMoneyText overloads chain from Int to Float to String, so all money text ends in the same
 * resource and format. floatFormat is the only state, and it is shared by every formatFloat call.
 */
package com.app.lib.utils

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import com.app.lib.R
import com.app.lib.bean.AddressBean

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.util.regex.Pattern

//字符串工具类
object StringUtils {
    //判断字符串是否为空或仅含空白字符
    @JvmStatic
    fun isNullOrEmpty(str: String?): Boolean {
        // Advances start past leading blanks, then moves end back past trailing blanks, and stops
        // once both ends rest on content. Example: "  a " gives start 2, end 2 and the substring
        // "a", so the result is false.
        if (str != null) {
            var noEmptyStart = false
            var noEmptyEnd = false
            var start = 0
            var end = str.length - 1
            while (start <= end) {
                val ch = if (noEmptyStart) str[end] else str[start]
                // Every char up to U+0020 counts as blank, which covers control chars and the
                // space. Other Unicode spaces, such as a non-breaking space, count as content.
                val isSpace = ch <= ' '
                if (noEmptyStart) {
                    if (!isSpace) noEmptyEnd = true
                    else end--
                } else {
                    if (!isSpace) noEmptyStart = true
                    else start++
                }
                if (noEmptyStart && noEmptyEnd) break
            }
            // For an all-blank string start ends at end+1, so the substring is empty and true is
            // returned. An empty string skips the loop and gives subSequence(0, 0).
            val result = str.subSequence(start, end + 1).toString()
            return result == ""
        }
        // null counts as empty.
        return true
    }

    /**
     * 隐藏手机号部分数字
     */
    fun hidePhone(phone: String?): String? {
        // On null input, or if the replacement throws, the original value is returned unchanged.
        var hiddenPhone = phone
        try {
            if (phone != null) {
                hiddenPhone = phone.replace("".toRegex(), "$1****$2")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hiddenPhone
    }

     @JvmStatic
     fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        var processName: String? = null
        try {
            // Reads only the first line of the process's cmdline file. Any failure, such as a pid
            // with no such file, is caught and returns null.
            reader = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
            processName = reader.readLine()
            // readLine gives null for an empty file, and that null is returned without trimming.
            if(!processName.isNullOrEmpty()) {
                processName = processName.trim();
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return null
        } finally {
            // The reader is closed whether or not the read succeeded. A close error is only
            // printed, so it never replaces the result.
            if (reader != null) {
                try {
                    reader.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
        }
        return processName
    }

    @JvmStatic
    fun formatFloat(str: String): String {
        // Empty input, "0.00" and "." give "" instead of a number, but "0" itself is formatted to
        // "0". Example: "3.50" is parsed to 3.5 and shown as "3.5".
        return if (!TextUtils.isEmpty(str) && str != "0.00" && str != ".") floatFormat.format(
            NumericUtil.parseFloat(
                str
            ).toDouble()
        ) else {
            ""
        }
    }

    @JvmStatic
    fun formatFloat(f: Float): String {
        return floatFormat.format(f.toDouble())
    }

    @JvmStatic
    fun formatFloatOrEmpty(f: Float): String {
        val ft = formatFloat(f)
        // Zero, and any value that rounds to it at two decimals (0.001f), is shown as an empty
        // string.
        return if (ft == "0") "" else ft
    }

    /**
     * 去除特殊字符
     */
    @JvmStatic
    fun removeChar(str: String?): String {
        // The early return covers null, so the later non-null assertion cannot throw.
        if (TextUtils.isEmpty(str)) return ""
        val p = Pattern.compile("")
        return p.matcher(str!!).replaceAll("")
    }

    //分离地址和电话
    @JvmStatic
    fun splitAddress(str: String?): AddressBean? {
        // Blank input gives null, so callers must handle a missing AddressBean.
        if (str.isNullOrBlank()) {
            return null
        }
        val addr = str.trim { it <= ' ' }.trim(*charArrayOf())
        val ab = AddressBean()
        val addrSegs = addr.trim().split("".toRegex())
        val plist = "".toRegex()
        val matchPhone = "".toRegex()
        val matchAddr = "".toRegex()
        // Each segment goes to the first branch it passes: mobile, then the region split, then
        // real name, else plain text. A later match of the same kind overwrites the earlier one,
        // while plain text accumulates into address.
        for (b in addrSegs) {
            if (plist.matches(b)) {
                ab.mobile = b
            } else if (matchPhone.matches(b)) {
                val onlyp = b.contains("")
                val sp = if (onlyp) {
                    ""
                } else {
                    if (b.contains("")) "" else ""
                }
                // The pieces are reversed so they are counted from the end: the last becomes
                // address, then area, city and province. Example: pieces [P, C, A, D] give address
                // D, area A, city C and province P.
                val plis = matchAddr.split(b).reversed()
                if (plis.isEmpty()) continue
                plis.forEach { x ->
                    println(x)
                }
                ab.address = plis.getOrNull(0) ?: ""
                val ar = plis.getOrNull(1)
                ab.area = ar?.let {
                    it + sp
                } ?: ""
                val ci = plis.getOrNull(2)
                ab.city = ci?.let {
                    it + ""
                } ?: ""
                val prv = plis.getOrNull(3)
                ab.province = prv?.let {
                    it + ""
                } ?: ab.city
            } else if (matchRealName(b)) {
                ab.realname = b
            } else if (b.isNotEmpty()) {
                // replaceBefore keeps the text from the first colon onward, colon included. A
                // segment without a colon is kept whole.
                ab.address += b.replaceBefore(":", "")
                    .replaceBefore("", "")
                    .trimStart()
            }
        }
        println(ab)
        return ab
    }

    /**
     * 设置金额格式字符串
     */
    fun setMoneyText(textView: TextView?, money: Int) {
        // Converting to Float routes Int amounts through the same formatter as Float amounts.
        setMoneyText(textView, money.toFloat())
    }

    /**
     * 设置金额格式字符串
     */
    fun setMoneyText(textView: TextView?, money: Float) {
        setMoneyText(textView, formatFloat(money))
    }

    /**
     * 设置金额格式字符串
     */
    fun setMoneyText(textView: TextView?, money: String?) {
        // A null TextView is a no-op, and a null money shows "--" in the resource's placeholder.
        textView?.let {
            it.text = it.context?.getString(R.string.order_list_delivery_money, money ?: "--")
        }
    }

    fun getMoneyText(context: Context, money: Float): String {
        // Needs a non-null Context and always formats the amount, unlike the TextView variants.
        return context.getString(R.string.order_list_delivery_money, formatFloat(money))

    }

    /**
     * "#.##" gives at most two decimals, no trailing zeros and no grouping: 1234.5 gives "1234.5"
     * and 2.0 gives "2". The decimal separator follows the default locale.
     */
    private val floatFormat = DecimalFormat("#.##")

    /**
     * unicode中文解码
     */
    fun decodeUnicode(dataStr: String): String {
        val unicode_reg = "";
        // Input without the marker is returned as is, with no splitting.
        if (!dataStr.contains("")) {
            return dataStr
        }
        val reg = "".toRegex()
        val regex = unicode_reg.toRegex()
        val datas = reg.split(dataStr)
        val sb = StringBuilder()
        for (data in datas) {
            // Only a piece of exactly four chars that passes the pattern is read as hex and
            // appended as one char, for example "4e2d" becomes U+4E2D. Other pieces have "\/"
            // turned into "/" and a space added after each comma.
            if(data.length==4 && regex.matches(data)) {
                val u = data.toInt(16)
                sb.append(u.toChar())
            }else{
                sb.append(data.replace("\\/", "/").replace(",", ", "))
            }
        }
        return sb.toString()
    }


    /**
     * 生成省份拼接信息
     */
    fun toPCD(province: String?, city: String?, district: String?): String {
        // A null or empty district selects the two-part format, so only province and city are
        // joined.
        return if (district?.isNotEmpty() == true)
            String.format("", province, city, district)
        else
            String.format("",province,city)
    }

    //匹配是否为真实姓名
    fun matchRealName(name: String?): Boolean
    {
        // A null name never counts as a real name.
        return if(name === null){
            false
        } else {
            "".toRegex().matches(name)
        }
    }

    /**
     * 匹配是否具有合法的身份证
     */
    fun matchCardID(cardId: String): Boolean
    {
        return "".toRegex().matches(cardId)
    }

    fun toString(str: String?): String{
        // Maps null to "" and leaves any other string unchanged.
        return str ?: ""
    }
}
