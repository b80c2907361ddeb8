/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.zt.ztmaintenance.request;

public interface Request {
}
