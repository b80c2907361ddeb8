package com.zt.ztmaintenance.Beans

/**
 * The task counts of one team.
 */
class WorkloadStatisticsListBean {
    var team_id = ""
    var team_name = ""
    var rescuenum = ""
    var repairnum = ""
    var maintnum = ""
    var othernum = ""
}
