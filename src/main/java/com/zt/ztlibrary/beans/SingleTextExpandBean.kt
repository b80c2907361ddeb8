package com.zt.ztlibrary.beans

/** A group of an expandable list: a title and its lines of text. */
class SingleTextExpandBean {
    var title: String = ""
    val content: MutableList<String> = ArrayList()
}
