/*
 * Serializable record for one topic. Every field is lateinit, so each must be set before it is
 * read.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class CommunionTopicBean: Serializable {

    lateinit var id: String
    lateinit var reply_count: String
    lateinit var title: String
    lateinit var author_name: String
    lateinit var author_avatar: String
    lateinit var permalink: String
    lateinit var post_date: String
}
