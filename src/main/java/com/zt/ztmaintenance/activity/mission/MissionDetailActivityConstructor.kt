/*
 * Zero-argument function object that creates a new MissionDetailActivity instance each time it is
 * invoked.
 */
package com.zt.ztmaintenance.activity.mission

internal object MissionDetailActivityConstructor : Function0<com.zt.ztmaintenance.activity.mission.MissionDetailActivity>{
    override fun invoke(): com.zt.ztmaintenance.activity.mission.MissionDetailActivity {
        return com.zt.ztmaintenance.activity.mission.MissionDetailActivity()
    }
}
