/*
 * Groups a list of CommunionTopicBean entries under one item's metadata. This class is not
 * Serializable.
 */
package com.zt.ztmaintenance.Beans

import java.util.ArrayList

class CircleMaintCommunionBean {

    /**
     * These lateinit fields throw if read before assignment, while topics starts as an empty list.
     */
    lateinit var id: String
    lateinit var parent: String
    lateinit var title: String
    lateinit var type: String
    lateinit var content: String
    lateinit var permalink: String
    lateinit var topic_count: String
    lateinit var reply_count: String
    var topics = ArrayList<CommunionTopicBean>()
}
