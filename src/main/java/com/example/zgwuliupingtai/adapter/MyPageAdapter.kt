/*
 * Pages a fixed set of fragments: position n shows fList[n] titled tList[n]. The count comes from
 * tList, so both lists need the same length, and only the current page is resumed.
 */
package com.example.zgwuliupingtai.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyPageAdapter(fm: FragmentManager, private val tList: List<String>, private val fList: List<Fragment>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return fList[position]
    }

    override fun getCount(): Int {
        return tList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tList[position]
    }
}
