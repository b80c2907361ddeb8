/*
 * Serializable holder for a list of string-keyed maps.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class BundleBean: Serializable {
    /**
     * Reading list before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var list: ArrayList<HashMap<String, Any>>
}
