/*
 * Declares an empty class with no fields or methods.
 */
package com.zt.ztmaintenance.Beans

class RepositoryErrorCodeBean
