package com.zt.ztmaintenance.Beans

/**
 * A team and its staff, grouped on the client.
 */
class MaintPersonLocationListBean {
    var teamId = ""
    var teamName = ""
    var userInfoList: List<UserInfoBean> = ArrayList()
}
