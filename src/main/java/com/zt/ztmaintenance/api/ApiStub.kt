/*
 * Declares ApiStub, a class with no members, fields or behaviour.
 */
package com.zt.ztmaintenance.api

class ApiStub {
}
