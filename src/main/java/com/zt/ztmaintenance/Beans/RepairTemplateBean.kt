package com.zt.ztmaintenance.Beans

class RepairTemplateBean {

    /**
     * Reading either field before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var local_type_detail: List<LocalTypeDetail>
    lateinit var location_type_name: String

    /**
     * Because it is inner, each instance needs an enclosing RepairTemplateBean.
     */
    inner class LocalTypeDetail {
        lateinit var template_info_content: String
        lateinit var template_info_sequence:String

        var isChecked = false
    }
}
