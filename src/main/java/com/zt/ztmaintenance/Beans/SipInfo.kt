package com.zt.ztmaintenance.Beans

/**
 * Where the SIP and MQTT servers are.
 */
class SipInfo {
    var sip_server_address: String? = null
    var sip_server_port = ""
    var mqtt_server_address = ""
    var mqtt_server_port = ""
}
