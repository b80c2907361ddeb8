package com.zt.ztmaintenance.request;

/**
 * RequestParams under its other name.
 */
public class RequestHeader extends RequestParams {
}
