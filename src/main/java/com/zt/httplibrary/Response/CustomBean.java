package com.zt.httplibrary.Response;

/**
 * A reply together with the request it answers: interfaceName is the request path with its
 * query string, data the reply body.
 */
public class CustomBean {
    private String interfaceName;
    private String data;

    public CustomBean(String interfaceName, String data) {
        this.interfaceName = interfaceName;
        this.data = data;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getData() {
        return data;
    }
}
