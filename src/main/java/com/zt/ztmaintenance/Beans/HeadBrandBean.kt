package com.zt.ztmaintenance.Beans

import com.mcxtzhang.indexlib.IndexBar.a.b

/**
 * A header row of the brand index (e.g. the hot brands): it keeps its own tag and is not sorted
 * by pinyin.
 */
class HeadBrandBean(var brandList: List<BrandBean>, private val name: String, private val tag: String) : b() {
    override fun getTarget(): String = name

    override fun isNeedToPinyin(): Boolean = false

    override fun getSuspensionTag(): String = tag
}
