/*
 * Declares an empty class with no members or behaviour.
 */
package com.zt.ztmaintenance.api

class PlaceholderApi
