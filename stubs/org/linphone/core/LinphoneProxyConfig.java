// Stand-in for Linphone's org.linphone.core.LinphoneProxyConfig: the SIP account to register.
package org.linphone.core;

public class LinphoneProxyConfig {
    private final String account;
    private final String password;
    private final String server;
    private final String port;

    public LinphoneProxyConfig(String account, String password, String server, String port) {
        this.account = account;
        this.password = password;
        this.server = server;
        this.port = port;
    }

    public String getAccount() {
        return account;
    }

    public String getServer() {
        return server;
    }
}
