/*
 * Serializable, so it can be put into an Intent or Bundle as an extra.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 * A WordPress category.
 */
class CircleCategoriesBean : Serializable {
    var id = ""
    var name = ""
}
