// Stand-in for the SiteWhere REST client interface (ISiteWhereClient), under the name the app calls.
package com.sitewhere.spi;

public interface a {
    /** initialize(): logs in to the SiteWhere instance. */
    a b() throws Exception;
}
