/*
 * Runs every Paho call on one single-thread executor, so connect, subscribe, publish and close run
 * one at a time, in call order and off the caller's thread. The static instance, set in onCreate
 * and cleared in onDestroy, lets other code reach the service without binding. The topics set
 * records what should be subscribed, and Callback.connectComplete replays it. messageArrived hops
 * to the main looper because LiveData.setValue must run there.
 */
package com.zt.ztlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zt.ztlibrary.beans.MqMessageBean;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the app's MQTT connection to tcp://host:port (the "host" and "port" extras of the start
 * intent). Subscribed topics are kept and subscribed again after every (re)connect. Every
 * message that arrives is handed to getMessageLiveData() on the main thread, as MqMessageBean.
 */
public class MQTTService extends Service {
    private static final String TAG = "MQTTService";
    private static MQTTService instance;

    /** The Paho client; null until the first connect. */
    public MqttClient client;
    private String host;
    private String port;
    /**
     * Synchronized because callers may change it from any thread while connectComplete copies it
     * from the client's callback. Insertion order fixes the resubscribe order, and adding a topic
     * twice keeps one entry.
     */
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final MutableLiveData<MqMessageBean> messages = new MutableLiveData<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** The running service, or null. */
    public static MQTTService getInstance() {
        return instance;
    }

    public static boolean isConnected() {
        return instance != null && instance.client != null && instance.client.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start of this instance without a host extra keeps the host and port from an
        // earlier start. The port is read together with the host.
        if (intent != null && intent.getStringExtra("host") != null) {
            host = intent.getStringExtra("host");
            port = intent.getStringExtra("port");
        }
        connect();
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    public LiveData<MqMessageBean> getMessageLiveData() {
        return messages;
    }

    public void connect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The client is built once, from the host and port known at that moment. A
                    // later intent with another host does not change an existing client.
                    if (client == null) {
                        if (host == null) {
                            Log.w(TAG, "no host to connect to");
                            return;
                        }
                        // A random client id and in-memory persistence, so nothing about in-flight
                        // messages outlives the process.
                        client = new MqttClient("tcp://" + host + ":" + port, MqttClient.generateClientId(), new MemoryPersistence());
                        client.setCallback(new Callback());
                    }
                    if (!client.isConnected()) {
                        MqttConnectOptions options = new MqttConnectOptions();
                        // With automatic reconnect Paho restores a lost connection by itself. With
                        // a clean session the broker forgets subscriptions on each connect, which
                        // is why connectComplete subscribes again.
                        options.setAutomaticReconnect(true);
                        options.setCleanSession(true);
                        // Blocks the worker until the connect succeeds or throws, so any subscribe
                        // or publish queued meanwhile waits behind it.
                        client.connect(options);
                    }
                } catch (MqttException e) {
                    Log.e(TAG, "connect to " + host + ":" + port + " failed", e);
                }
            }
        });
    }

    public void disconnect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null && client.isConnected()) {
                        client.disconnect();
                    }
                } catch (MqttException e) {
                    Log.e(TAG, "disconnect failed", e);
                }
            }
        });
    }

    public void subscribe(final String topic) {
        // The topic is recorded even while offline; the real subscribe then happens from
        // connectComplete once a connection exists.
        topics.add(topic);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null && client.isConnected()) {
                        // QoS 1 means at-least-once delivery, so the same message may arrive
                        // twice.
                        client.subscribe(topic, 1);
                    }
                } catch (MqttException e) {
                    Log.e(TAG, "subscribe " + topic + " failed", e);
                }
            }
        });
    }

    public void unsubscribe(final String topic) {
        topics.remove(topic);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null && client.isConnected()) {
                        client.unsubscribe(topic);
                    }
                } catch (MqttException e) {
                    Log.e(TAG, "unsubscribe " + topic + " failed", e);
                }
            }
        });
    }

    public void publish(final String topic, final String payload) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null && client.isConnected()) {
                        // QoS 1 and not retained. While disconnected nothing is sent and the
                        // caller is not told.
                        client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
                    }
                } catch (MqttException e) {
                    Log.e(TAG, "publish to " + topic + " failed", e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // disconnect, close and shutdown are queued in that order. shutdown lets the queued tasks
        // finish, and any task submitted after it is rejected by the executor.
        disconnect();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null) {
                        client.close();
                    }
                } catch (MqttException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        });
        worker.shutdown();
        // Cleared at once, before the queued close has run, so isConnected and getInstance report
        // no service from here on.
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class Callback implements MqttCallbackExtended {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // Iterating a synchronized set needs its lock, hence the copy. subscribe adds each
            // topic again, which the set ignores, and queues the real subscribe on the worker.
            String[] all;
            synchronized (topics) {
                all = topics.toArray(new String[0]);
            }
            for (String topic : all) {
                subscribe(topic);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.w(TAG, "connection lost", cause);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The payload is decoded as UTF-8. This runs off the main thread, so the bean is
            // posted to the main looper and each message is set on the LiveData in arrival order.
            final MqMessageBean bean = new MqMessageBean(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
            main.post(new Runnable() {
                @Override
                public void run() {
                    messages.setValue(bean);
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
