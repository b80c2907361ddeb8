/*
 * Groups the login values: a token, an app id, a SIP server address, port, account and password,
 * and an MQTT server address and port. Every field is a String with plain accessors and no checks.
 * Unlike the other beans here, it does not implement Serializable.
 */
package com.zt.ztmaintenance.Beans;

public class LoginBean {

    private String token;
    private String appId;
    private String sipServer;
    /**
     * The port is text, so code opening a connection must parse it, for example
     * Integer.parseInt("8080") gives 8080. A null or non-numeric value throws
     * NumberFormatException at that point.
     */
    private String sipServerPort;
    private String sipAccount;
    private String sipPassword;
    private String mqttServer;
    private String mqttServerPort;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSipServer() {
        return sipServer;
    }

    public void setSipServer(String sipServer) {
        this.sipServer = sipServer;
    }

    public String getSipServerPort() {
        return sipServerPort;
    }

    public void setSipServerPort(String sipServerPort) {
        this.sipServerPort = sipServerPort;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public String getMqttServer() {
        return mqttServer;
    }

    public void setMqttServer(String mqttServer) {
        this.mqttServer = mqttServer;
    }

    public String getMqttServerPort() {
        return mqttServerPort;
    }

    public void setMqttServerPort(String mqttServerPort) {
        this.mqttServerPort = mqttServerPort;
    }


    /**
     * Prints every field in declaration order, each wrapped in quotes; a field that was never set
     * appears as the text null.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", appId='" + appId + '\'' +
                ", sipServer='" + sipServer + '\'' +
                ", sipServerPort='" + sipServerPort + '\'' +
                ", sipAccount='" + sipAccount + '\'' +
                ", sipPassword='" + sipPassword + '\'' +
                ", mqttServer='" + mqttServer + '\'' +
                ", mqttServerPort='" + mqttServerPort + '\'' +
                '}';
    }
}
