/*
 * Holds a location type name and its detail entries. Each lateinit property throws if read before
 * it is assigned.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class RepairTemplateBean : Serializable {

    lateinit var local_type_detail: List<LocalTypeDetail>
    lateinit var location_type_name: String

    inner class LocalTypeDetail : Serializable {
        lateinit var template_info_content: String
        lateinit var template_info_sequence:String

        var isChecked = false
    }
}
