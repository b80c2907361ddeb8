// Stand-in for the SiteWhere REST client (SiteWhereClient), under the names the app calls.
// No SiteWhere instance runs here: initialize connects nowhere and yields no JWT.
package com.sitewhere.rest.a;

import com.sitewhere.spi.a;

public class c implements a {
    /** newBuilder() */
    public static Builder a() {
        return new Builder();
    }

    @Override
    public a b() {
        return this;
    }

    /** getJwt() */
    public String n() {
        return "";
    }

    public static class Builder {
        /** withConnectionTo(scheme, host, port) */
        public Builder a(String scheme, String host, int port) {
            return this;
        }

        /** forUser(username, password) */
        public Builder a(String username, String password) {
            return this;
        }

        /** build() */
        public a a() {
            return new c();
        }
    }
}
