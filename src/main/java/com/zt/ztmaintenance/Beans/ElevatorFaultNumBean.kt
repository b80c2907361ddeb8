package com.zt.ztmaintenance.Beans

class ElevatorFaultNumBean {

    /** How often one fault occurred. */
    class DataBean {
        var fault_name = ""
        var fault_num = 0
    }
}
