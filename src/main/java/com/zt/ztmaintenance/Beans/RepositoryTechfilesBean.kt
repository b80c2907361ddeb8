package com.zt.ztmaintenance.Beans

/**
 * A page of technical files.
 */
class RepositoryTechfilesBean {
    var records: List<RecordsBean>? = null

    class RecordsBean {
        var elevFileName = ""
        var elevFileLocal = ""
        var elevFileSize = ""
    }
}
