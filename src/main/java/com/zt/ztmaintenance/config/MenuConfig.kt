/*
 * Holds the fixed entries for several home-screen menu grids, one set per kind of menu. Each set
 * is three parallel arrays of drawable ids, badge counts and titles, and one index describes one
 * entry in all three. They must therefore keep equal lengths and matching order. Everything lives
 * in a companion object, so each array is a single process-wide instance shared by every reader.
 */
package com.zt.ztmaintenance.config

class MenuConfig {
    /**
     * The companion is named accessor, so Java callers reach these arrays through
     * MenuConfig.accessor and its generated getters, while Kotlin code can write
     * MenuConfig.iconsFault directly.
     */
    companion object accessor {
        val iconsFault: IntArray = intArrayOf(
            com.zt.ztmaintenance.R.drawable.icon_fault_upload,
            com.zt.ztmaintenance.R.drawable.icon_guaranteeslip,
            com.zt.ztmaintenance.R.drawable.icon_plan,
            com.zt.ztmaintenance.R.drawable.icon_alarm_record,
            com.zt.ztmaintenance.R.drawable.icon_elevator_files,
            com.zt.ztmaintenance.R.drawable.icon_notice_home,
            com.zt.ztmaintenance.R.drawable.icon_leave,
        )
        /**
         * Badge counts start at zero for all seven entries; val fixes only the reference, so any
         * writer can change an element and every reader of this array sees the change.
         */
        val countsFault: IntArray = intArrayOf(0, 0, 0, 0, 0, 0, 0)
        /**
         * Titles line up index by index with iconsFault and countsFault, seven entries each.
         */
        val titlesFault: Array<String> = arrayOf(
            "故障上报",
            "工单管理",
            "维保计划",
            "报警/告警",
            "电梯档案",
            "公告信息",
            "请假申请",
        )

        /**
         * Same grid as the fault set, with the approval icon inserted at index 6, which pushes the
         * leave entry to index 7; eight entries in all.
         */
        val iconsFaultApproval: IntArray = intArrayOf(
            com.zt.ztmaintenance.R.drawable.icon_fault_upload,
            com.zt.ztmaintenance.R.drawable.icon_guaranteeslip,
            com.zt.ztmaintenance.R.drawable.icon_plan,
            com.zt.ztmaintenance.R.drawable.icon_alarm_record,
            com.zt.ztmaintenance.R.drawable.icon_elevator_files,
            com.zt.ztmaintenance.R.drawable.icon_notice_home,
            com.zt.ztmaintenance.R.drawable.icon_approval,
            com.zt.ztmaintenance.R.drawable.icon_leave,
        )
        /**
         * Eight zeros, one per entry of the approval variant; adding an entry to the icons or
         * titles needs one more slot here.
         */
        val countsFaultApproval: IntArray = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        val titlesFaultApproval: Array<String> = arrayOf(
            "故障上报",
            "工单管理",
            "维保计划",
            "报警/告警",
            "电梯档案",
            "公告信息",
            "审批管理",
            "请假申请",
        )

        /**
         * The largest set, with fifteen entries; its counts and titles arrays must stay fifteen
         * long as well.
         */
        val iconsFull: IntArray = intArrayOf(
            com.zt.ztmaintenance.R.drawable.icon_task,
            com.zt.ztmaintenance.R.drawable.icon_guaranteeslip,
            com.zt.ztmaintenance.R.drawable.icon_approval,
            com.zt.ztmaintenance.R.drawable.icon_complaint,
            com.zt.ztmaintenance.R.drawable.icon_fault_upload,
            com.zt.ztmaintenance.R.drawable.icon_notice_home,
            com.zt.ztmaintenance.R.drawable.icon_alarm_record,
            com.zt.ztmaintenance.R.drawable.icon_yearly_inspection,
            com.zt.ztmaintenance.R.drawable.icon_location,
            com.zt.ztmaintenance.R.drawable.icon_elevator_files,
            com.zt.ztmaintenance.R.drawable.icon_plan,
            com.zt.ztmaintenance.R.drawable.icon_items,
            com.zt.ztmaintenance.R.drawable.icon_parts,
            com.zt.ztmaintenance.R.drawable.icon_workload_statistics,
            com.zt.ztmaintenance.R.drawable.icon_site,
        )
        /**
         * Fifteen zeros, index-aligned with iconsFull and titlesFull.
         */
        val countsFull: IntArray = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        val titlesFull: Array<String> = arrayOf(
            "任务下达",
            "工单管理",
            "审批管理",
            "投诉管理",
            "故障上报",
            "公告信息",
            "报警/告警",
            "电梯年检",
            "限速器年检",
            "电梯档案",
            "维保计划",
            "项目管理",
            "配件管理",
            "工作量统计",
            "技工定位",
        )

        /**
         * Nine entries ending with the on-site inspection icon, which no other set uses apart from
         * iconsMainten.
         */
        val iconsInspection: IntArray = intArrayOf(
            com.zt.ztmaintenance.R.drawable.icon_task,
            com.zt.ztmaintenance.R.drawable.icon_notice_home,
            com.zt.ztmaintenance.R.drawable.icon_complaint,
            com.zt.ztmaintenance.R.drawable.icon_fault_upload,
            com.zt.ztmaintenance.R.drawable.icon_yearly_inspection,
            com.zt.ztmaintenance.R.drawable.icon_location,
            com.zt.ztmaintenance.R.drawable.icon_alarm_record,
            com.zt.ztmaintenance.R.drawable.icon_elevator_files,
            com.zt.ztmaintenance.R.drawable.icon_on_site_inspection,
        )
        val countsInspection: IntArray = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
        val titlesInspection: Array<String> = arrayOf(
            "任务下达",
            "公告信息",
            "投诉管理",
            "故障上报",
            "电梯年检",
            "限速器年检",
            "报警/告警",
            "电梯档案",
            "巡检管理",
        )

        /**
         * Holds the same nine drawables in the same order as iconsInspection, yet it is a separate
         * array, so changing one set leaves the other untouched.
         */
        val iconsMainten: IntArray = intArrayOf(
            com.zt.ztmaintenance.R.drawable.icon_task,
            com.zt.ztmaintenance.R.drawable.icon_notice_home,
            com.zt.ztmaintenance.R.drawable.icon_complaint,
            com.zt.ztmaintenance.R.drawable.icon_fault_upload,
            com.zt.ztmaintenance.R.drawable.icon_yearly_inspection,
            com.zt.ztmaintenance.R.drawable.icon_location,
            com.zt.ztmaintenance.R.drawable.icon_alarm_record,
            com.zt.ztmaintenance.R.drawable.icon_elevator_files,
            com.zt.ztmaintenance.R.drawable.icon_on_site_inspection,
        )
        /**
         * Separate from countsInspection, so badge values set for one of these two menus do not
         * show on the other.
         */
        val countsMainten: IntArray = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
        val titlesMainten: Array<String> = arrayOf(
            "任务下达",
            "公告信息",
            "投诉管理",
            "故障上报",
            "电梯年检",
            "限速器年检",
            "报警/告警",
            "电梯档案",
            "巡检管理",
        )

        /**
         * Six entries; the first three use overdue icons found in no other set.
         */
        val iconsOverdue: IntArray = intArrayOf(
            com.zt.ztmaintenance.R.drawable.icon_rescue_overdue,
            com.zt.ztmaintenance.R.drawable.icon_repair_overdue,
            com.zt.ztmaintenance.R.drawable.icon_maint_overdue,
            com.zt.ztmaintenance.R.drawable.icon_task,
            com.zt.ztmaintenance.R.drawable.icon_yearly_inspection,
            com.zt.ztmaintenance.R.drawable.icon_alarm_record,
        )
        val countsOverdue: IntArray = intArrayOf(0, 0, 0, 0, 0, 0)
        /**
         * Index-aligned with iconsOverdue and countsOverdue, six entries each.
         */
        val titlesOverdue: Array<String> = arrayOf(
            "救援超期",
            "维修超期",
            "维保超期",
            "任务下达",
            "年检管理",
            "报警/告警",
        )
    }
}
