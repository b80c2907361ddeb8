/*
 * Holds a software update's details as plain string fields that each start empty, plus a toString
 * that prints every field.
 */
package com.zt.ztmaintenance.Beans

class APPUpdateInfoBean {
    
    var soft_id: String = ""
    var soft_type: String = ""
    var soft_version: String = ""
    var soft_update_type: String = ""
    var soft_update_content: String = ""
    var soft_update_time: String = ""
    var soft_update_url: String = ""

    /**
     * Each value is wrapped in single quotes, so an unset field prints as '' rather than
     * vanishing.
     */
    override fun toString(): String {
        return "APPUpdateInfoBean(soft_id='$soft_id', soft_type='$soft_type', soft_version='$soft_version', soft_update_type='$soft_update_type', soft_update_content='$soft_update_content', soft_update_time='$soft_update_time', soft_update_url='$soft_update_url')"
    }


}
