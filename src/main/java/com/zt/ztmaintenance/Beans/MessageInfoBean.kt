/*
 * Holds a message's id, time, title and content; reading any field before it is set throws an
 * exception.
 */
package com.zt.ztmaintenance.Beans

class MessageInfoBean {
    lateinit var  messageId:String
    lateinit var  messageTime:String
    lateinit var  messageTitle:String
    lateinit var  messageContent:String
}
