package com.zt.ztmaintenance.Beans

/**
 * A failed call: which call (interfaceName) and the server's code and reply text.
 */
class ErrorInfoBean(val interfaceName: String, val errorCode: String?, val errorBody: String?)
