package com.zt.ztlibrary.beans;

/** One MQTT message as it arrived: its topic and its text body (usually JSON). */
public class MqMessageBean {
    private final String topic;
    private final String body;

    public MqMessageBean(String topic, String body) {
        this.topic = topic;
        this.body = body;
    }

    public String getTopic() {
        return topic;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "MqMessageBean{topic='" + topic + "', body='" + body + "'}";
    }
}
