package com.zt.ztmaintenance.Beans

class TeamBean {
    var team_id = ""
    var team_name = ""
    var maint_company_id = ""

    // Set on the client only.
    var isChecked = false
}
