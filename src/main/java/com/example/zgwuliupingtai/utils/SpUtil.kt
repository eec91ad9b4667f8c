/*
 * Keeps one lazily created, process-wide wrapper around a private SharedPreferences file named
 * "SharedPreferences", with string and boolean reads and writes, singly or in batches, plus key
 * removal. Every write goes through an editor finished with apply(), so the change is visible in
 * memory at once and reaches disk in the background. Batch writes gather all puts into one editor
 * and apply once. Callers get the instance through getInstance, and the companion also holds the
 * key names for goods, vehicle, order and insurance fields.
 */
package com.example.zgwuliupingtai.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

class SpUtil private constructor(context: Context) {

    private val mSharedPreferences: SharedPreferences

    init {
        mSharedPreferences = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
    }

    fun setStringValue(key: String?, value: String?) {
        val editor = mSharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getStringValue(key: String?): String? {
        // A key that was never stored reads as an empty string, not null.
        return mSharedPreferences.getString(key, "")
    }

    fun setMultiStringValue(kvs: Map<String, String>?) {
        if (kvs == null || kvs.size == 0) {
            return
        }
        val editor = mSharedPreferences.edit()
        for ((key, value) in kvs) {
            // Entries with an empty key or an empty value are skipped, so an empty value never
            // overwrites an existing one; for example {"a" to "1", "b" to ""} stores only "a".
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue
            }
            editor.putString(key, value)
        }
        editor.apply()
    }

    /**
     * Returns null for no keys. Otherwise returns an array in the same order as keys, with null
     * where a key is empty and "" where a key is absent.
     */
    fun getMultiStringValue(vararg keys: String): Array<String?>? {
        if (keys.isEmpty()) {
            return null
        }

        val values = arrayOfNulls<String>(keys.size)
        for (i in keys.indices) {
            values[i] = if (TextUtils.isEmpty(keys[i])) {
                null
            } else {
                mSharedPreferences.getString(keys[i], "")
            }
        }

        return values
    }

    fun setBooleanValue(key: String?, value: Boolean) {
        val editor = mSharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBooleanValue(key: String?): Boolean {
        // An absent key reads as false, so a stored false cannot be told apart from a missing
        // entry.
        return mSharedPreferences.getBoolean(key, false)
    }

    fun setMultiBooleanValue(kes: Map<String, Boolean>?) {
        if (kes == null || kes.isEmpty()) {
            return
        }
        val editor = mSharedPreferences.edit()
        for ((key, value) in kes) {
            // Only empty keys are skipped; false values are still written.
            if (TextUtils.isEmpty(key)) {
                continue
            }
            editor.putBoolean(key, value)
        }
        editor.apply()
    }

    /**
     * Returns null for a null or empty array. Otherwise the result matches keys by position, with
     * false wherever a key is empty.
     */
    fun getMultiBooleanValue(keys: Array<String>?): BooleanArray? {
        if (keys != null && keys.isNotEmpty()) {
            val values = BooleanArray(keys.size)
            for (i in keys.indices) {
                values[i] = if (TextUtils.isEmpty(keys[i])) {
                    false
                } else {
                    mSharedPreferences.getBoolean(keys[i], false)
                }
            }
            return values
        }
        return null
    }

    /**
     * All removals are applied together in one edit; an empty keys list applies an empty edit.
     */
    fun removeValue(vararg keys: String) {
        val editor = mSharedPreferences.edit()
        for (key in keys) {
            editor.remove(key)
        }
        editor.apply()
    }

    companion object {
        private var sInstance: SpUtil? = null
        val GOOD_NAME = "good_name"
        val GOOD_TYPE = "good_type"
        val GOOD_ZHONGLIANG_LEFT = "good_zhongleft_left"
        val GOOD_ZHONGLIANG_RIGHT = "good_zhongleft_right"
        val GOOD_TIJI_LFET = "good_tiji_left"
        val GOOD_TIJI_RIGHT = "good_tiji_right"
        val GOOD_LENGTH = "good_length"
        val GOOD_WIDTH = "good_width"
        val GOOD_HEIGHT = "good_height"
        val GOOD_VOLUME = "good_volume"
        val GOOD_WEIGHT = "good_weight"
        val GOOD_AMOUNT = "good_amount"
        val CAR_LONG = "car_long"
        val ORDER_ID = "order_id"
        val IS_LNSURANCE = "is_lnsurance"

        /**
         * The first read skips the lock once the instance exists; the second check inside the lock
         * stops two threads from both constructing it. Only the context from the first call is
         * used, and later contexts are ignored.
         */
        fun getInstance(context: Context): SpUtil {
            return sInstance ?: synchronized(SpUtil::class.java) {
                sInstance ?: SpUtil(context).also { sInstance = it }
            }
        }
    }
}
