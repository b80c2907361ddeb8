/*
 * Runs an in-process Moquette broker on a free local port and starts MQTTService against it. The
 * service subscribes a topic, and a second Paho client publishes a retained message to that topic.
 * The test then runs the main looper until the service's LiveData holds the message, and checks
 * its topic and body. The broker is stopped after each test.
 */
package com.zt.ztlibrary.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zt.ztlibrary.beans.MqMessageBean;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MQTTServiceTest {
    private final Server broker = new Server();

    @After
    public void stopBroker() {
        broker.stopServer();
    }

    @Test
    public void messagePublishedOnTheBrokerReachesTheLiveData() throws Exception {
        // Opening a socket on port 0 lets the OS choose a free port, and closing the socket at
        // once leaves that number for the broker to bind.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        // The websocket listener is off, clients may connect without credentials as the test
        // client does, and nothing is stored on disk.
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(props));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MQTTService.class)
                .putExtra("host", "127.0.0.1").putExtra("port", String.valueOf(port));
        Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
        // The service connects off the test thread, so the test checks up to 100 times at 100 ms,
        // about ten seconds, before asserting.
        for (int i = 0; i < 100 && !MQTTService.isConnected(); i++) {
            Thread.sleep(100);
        }
        assertTrue(MQTTService.isConnected());
        MQTTService.getInstance().subscribe("zhongti/weibao/13800000000");

        MqttClient server = new MqttClient("tcp://127.0.0.1:" + port, "server", new MemoryPersistence());
        server.connect();
        // Retained, so it is delivered whenever the service's subscription lands.
        server.publish("zhongti/weibao/13800000000",
                "{\"type\":\"token_status\",\"request\":\"\"}".getBytes(StandardCharsets.UTF_8), 1, true);
        server.disconnect();

        MqMessageBean got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(100);
            // Idling the main looper runs work posted to the main thread, such as a LiveData
            // update, before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            got = MQTTService.getInstance().getMessageLiveData().getValue();
        }
        assertEquals("zhongti/weibao/13800000000", got.getTopic());
        assertEquals("{\"type\":\"token_status\",\"request\":\"\"}", got.getBody());
    }
}
