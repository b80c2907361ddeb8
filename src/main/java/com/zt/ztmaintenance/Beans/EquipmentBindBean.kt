/*
 * Groups four device codes as String fields that default to empty.
 */
package com.zt.ztmaintenance.Beans

class EquipmentBindBean {
    var lower_code: String = ""
    var screen_code: String = ""
    var sip_id: String = ""
    var comfort_code: String = ""
}
