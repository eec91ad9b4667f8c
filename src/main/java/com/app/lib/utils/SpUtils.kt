/*
 * Keeps session data, profile fields and a few app settings in one private SharedPreferences file
 * named "androidOne". Every method that takes a Context opens that file by the same name, so all
 * of them share one key space, while saveBoolean and getBoolean work on whatever preferences
 * object they are given. Every write goes through apply(), which updates the in-memory copy at
 * once and writes to disk in the background, so a read in the same process right after a save sees
 * the new value. Getters return a fixed default when a key is absent. clearLoginInfo wipes every
 * key outside a fixed list of settings.
 */
package com.app.lib.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.EncryptUtils

object SpUtils {
    /**
     * Key read by getHackState; it is in clearLoginInfo's kept list, so the flag survives logout.
     */
    const val IS_HACK = "is_hack"
    /**
     * Also kept by clearLoginInfo, so the sound switch survives logout.
     */
    const val MUSIC_TIP_SWITCH = "music_tips_switch"

    /**
     * With a null context the preferences are null and saveBoolean skips the write silently, so
     * nothing is stored and no error is raised.
     */
    fun saveHackState(context: Context?, hack: Boolean) {
        val preferences: SharedPreferences? = context?.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
        saveBoolean(
            preferences,
            IS_HACK,
            hack
        )
    }

    /**
     * A null context yields false, the same as a missing key, so callers cannot tell the two cases
     * apart.
     */
    fun getHackState(context: Context?): Boolean {
        val preferences: SharedPreferences? = context?.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
        return getBoolean(
            preferences,
            IS_HACK,
            false
        )
    }

    /**
     * Every call in the chain is null-safe, so a null SharedPreferences turns the whole write into
     * a no-op.
     */
    fun saveBoolean(sharedPreferences: SharedPreferences?, key: String?, value: Boolean) {
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun saveComplexity(context: Context, complexity: String) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putString("complexity", complexity)
            .apply()
    }
    /**
     * The caller's default applies when the key is missing; the elvis also covers a null from
     * getString, so the result is never null.
     */
    fun getComplexity(context: Context, defaultComplexity: String): String {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("complexity", defaultComplexity) ?: defaultComplexity
    }

    /**
     * 获取音效提示开关
     */
    fun getMusicTipSwitch(context: Context?): Boolean {
        // No method in this object writes MUSIC_TIP_SWITCH, so this reads false until a value is
        // stored under that key.
        val preferences: SharedPreferences? = context?.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
        return getBoolean(
            preferences,
            MUSIC_TIP_SWITCH,
            false
        )
    }

    /**
     * Example: null preferences with default true returns true without touching storage.
     */
    fun getBoolean(sharedPreferences: SharedPreferences?, key: String?, defaultValue: Boolean): Boolean {
        return sharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * Passing null to putString removes the key, so getOutputType then falls back to its default.
     */
    fun saveOutputType(context: Context, outputType: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putString("outputType", outputType).apply()
    }

    fun getOutputType(context: Context, defaultType: String): String {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("outputType", defaultType) ?: defaultType
    }

    fun saveActionSequence(context: Context, actionSequence: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putString("actionSequence", actionSequence)
            .apply()
    }

    /**
     * Returns "" when nothing is saved, but it keeps a nullable return type, unlike getToken or
     * getNickname.
     */
    fun getActionSequence(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("actionSequence", "")
    }

    @JvmStatic
    fun saveId(context: Context, id: Int) {
        // The id is stored as an int under the key that getIntId reads. Writing any other type to
        // that key would make getInt throw.
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putInt("", id).apply()
    }

    @JvmStatic
    fun getIntId(context: Context): Int {
        // getInt throws ClassCastException when the stored value is not an int. That case is
        // caught and gives 0, the same result as no saved id.
        return try {
            context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
                .getInt("", 0)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    @JvmStatic
    fun getId(context: Context): String {
        // Example: a saved id of 42 gives "42", and no saved id gives "0". Callers testing for a
        // missing id must compare against "0", not an empty string.
        return getIntId(context).toString()
    }

    /**
     * 保存头像地址
     */
    fun saveHead(context: Context, head: String?) {
        val editor =
            context.getSharedPreferences("androidOne", Context.MODE_PRIVATE).edit()
        // A null head removes the key, and getHead then returns "".
        editor.putString("head", head)
        editor.apply()
    }

    fun getHead(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("head", "")
    }

    /**
     * 保存登录令牌
     */
    fun saveToken(context: Context, token: String?) {
        // A null token removes the key, so getToken returns "", the same as after clearLoginInfo.
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putString("token", token).apply()
    }

    @JvmStatic
    fun getToken(context: Context): String {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("token", "") ?: ""
    }

    /**
     * 保存绑定的手机号码
     */
    @JvmStatic
    fun savePhoneNumber(context: Context, phoneNumber: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putString("phoneNumber", phoneNumber).apply()
    }
    //获取已绑定的手机号
    @JvmStatic
    fun getPhoneNumber(context: Context): String {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("phoneNumber", "") ?: ""
    }

    /**
     * 保存用户的真实姓名
     */
    fun saveRealName(context: Context, name: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putString("realName", name).apply()
    }

    @JvmStatic
    fun getRealName(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("realName", "")
    }

    /**
     * 保存绑定的身份证号
     */
    fun saveBindIdNumber(context: Context, bindidnumber: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("bindIdNumber", bindidnumber).apply()
    }

    @JvmStatic
    fun getBindIdNumber(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("bindIdNumber", "")
    }

    /**
     * 保存用户昵称
     */
    @JvmStatic
    fun saveNickname(context: Context, name: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("nickname", name).apply()
    }

    @JvmStatic
    fun getNickname(context: Context): String {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("nickname", "") ?: ""
    }

    /**
     * 保存登录密码：只存其SHA-256摘要，不存明文
     */
    @JvmStatic
    fun savePassWord(context: Context, pass: String?) {
        // The digest is computed only for non-null input. A null pass stores null, which removes
        // the key, and getPassWord then returns "".
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("pass", pass?.let { EncryptUtils.encryptSHA256ToString(it) }).apply()
    }

    /**
     * 登录密码的SHA-256摘要（比较时先对输入取摘要）
     */
    @JvmStatic
    fun getPassWord(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("pass", "")
    }

    /**
     * 保存二维码
     */
    @JvmStatic
    fun saveCode(context: Context, code: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("code", code).apply()
    }

    @JvmStatic
    fun getCode(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("code", "")
    }

    /**
     * 保存邀请码
     */
    fun saveInvitationCode(context: Context, invitaCode: String?) {
        // Save and get both use the literal "lnvitacode". Changing the spelling on only one side
        // loses the stored code.
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putString("lnvitacode", invitaCode).apply()
    }

    fun getInvitationCode(context: Context): String {
        // The default is "0" rather than empty, so callers see "0" when no invitation code was
        // saved or after logout.
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("lnvitacode", "0") ?: "0"
    }

    /**
     * 邀请人名字
     */
    fun saveInviterName(context: Context, name: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("inviterName", name).apply()
    }

    fun getInviterName(context: Context): String {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("inviterName", "") ?: ""
    }

    /**
     * 保存地址
     */
    fun saveDiZhi(context: Context, dizhi: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("dizhi", dizhi).apply()
    }

    fun getDiZhi(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("dizhi", "")
    }

    /**
     * 保存用户名
     */
    @JvmStatic
    fun saveUserName(context: Context, userName: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("userName", userName).apply()
    }

    @JvmStatic
    fun getUserName(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("userName", "")
    }

    /**
     * 保存商家名称
     */
    @JvmStatic
    fun saveMerchantName(context: Context, merchantName: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("merchantName", merchantName).apply()
    }

    fun getMerchantName(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("merchantName", "")
    }

    /**
     * 保存商家id
     */
    @JvmStatic
    fun saveMerchantId(context: Context, merchantId: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("merchantId", merchantId).apply()
    }

    fun getMerchantId(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("merchantId", "")
    }

    /**
     * 保存客服电话
     */
    @JvmStatic
    fun saveServicePhone(context: Context, servicephone: String?) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putString("servicephone", servicephone).apply()
    }

    fun getServicePhone(context: Context): String? {
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getString("servicephone", "")
    }

    /**
     * 保存是否显示用户信息界面
     */
    @JvmStatic
    fun saveShow(context: Context, show: Int) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putInt("user_info_show", show).apply()
    }

    fun getShow(context: Context): Int {
        // Gives 2 when the flag was never saved or was cleared by clearLoginInfo.
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getInt("user_info_show", 2)
    }

    /**
     * 保存用户类型
     */
    @JvmStatic
    fun saveRolesType(context: Context, rolesType: Int) {
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit()
            .putInt("rolesType", rolesType).apply()
    }

    @JvmStatic
    fun getRolesType(context: Context): Int {
        // Shares the default 2 with getShow, so a cleared session reads as role type 2.
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getInt("rolesType", 2)
    }

    /**
     * 清空登录信息
     */
    fun clearLoginInfo(context: Context) {
        // Works from a snapshot of the keys present now. All removals are batched into one editor
        // and applied together.
        val preferences = context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
        // Settings that are not login info (guide shown, sound switch, liveness options) are kept.
        val settings = setOf("guideShown", MUSIC_TIP_SWITCH, IS_HACK, "complexity", "outputType", "actionSequence")
        val editor = preferences.edit()
        // Every key outside the set is removed, including the token, profile fields, password
        // digest and the int id. A new key stored by this object is cleared on logout unless it is
        // added to settings.
        preferences.all.keys.filter { it !in settings }.forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * 是否显示过引导页
     */
    fun getGuideShown(context: Context): Boolean {
        // A missing key reads false, so a fresh install shows the guide. The key is in
        // clearLoginInfo's kept list, so logging out does not show the guide again.
        return context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .getBoolean("guideShown", false)
    }

    /**
     * 设置引导页已经显示过
     */
    fun setGuideShown(context: Context) {
        // Only ever writes true, and no method here resets the flag.
        context.getSharedPreferences("androidOne", Context.MODE_PRIVATE)
            .edit().putBoolean("guideShown", true).apply()
    }
}
