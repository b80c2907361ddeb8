// Stand-in for Linphone's org.linphone.core.LinphoneAddress: a SIP address user@domain.
package org.linphone.core;

public class LinphoneAddress {
    private final String userName;
    private final String domain;

    public LinphoneAddress(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Always 0 here. Linphone reads the port from the parsed address.
     */
    public int getPort() {
        return 0;
    }

    public String getDisplayName() {
        return null;
    }

    public String getTransport() {
        return "udp";
    }
}
