/*
 * Keeps at most one MQTT connection for the logged-in user and routes pushed messages to SDK
 * screens. Connect and close run on a single worker thread, so subscribe always closes the
 * previous client before connecting again, and a later disconnect waits its turn behind it.
 * Incoming payloads arrive on the MQTT client's callback thread, are parsed as JSON into Push, and
 * are passed to show on the main thread. show dispatches by type to WyGameHandler or the
 * float-ball views.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Push messages over MQTT (the message shape is in the README). The user's topic is
 * wygame/{appId}/{uid}, the app's wygame/{appId}; each message is shown on the main thread.
 */
public class WyMqttService implements MqttCallback {

    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile WyMqttService sInstance;

    // Connecting and disconnecting block, so they run in turn off the main thread.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so show runs where the marquee, popup and float-ball views may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only in connect and close, both on the worker thread. It is null when there
     * is no client.
     */
    private MqttClient client;

    public static WyMqttService getInstance() {
        if (sInstance == null) {
            synchronized (WyMqttService.class) {
                if (sInstance == null) {
                    sInstance = new WyMqttService();
                }
            }
        }
        return sInstance;
    }

    private WyMqttService() {
    }

    /**
     * Sets CustomerConfig.hasSubscribe from the login reply's actions and subscribes when it asks.
     */
    public static void isSub(ResultLoginBody body) {
        // Assigned on every login, so a reply without the subscribe action also clears an earlier
        // true.
        CustomerConfig.hasSubscribe = body.hasSubscribeAction();
        if (CustomerConfig.hasSubscribe) {
            subscribe(body.getUser().getId(), body.getUser().getToken());
        }
    }

    public static void subscribe(final String uid, final String token) {
        final WyMqttService service = getInstance();
        service.worker.execute(new Runnable() {
            @Override
            public void run() {
                // Closing first means a new login replaces the old session instead of opening a
                // second client.
                service.close();
                service.connect(uid, token);
            }
        });
    }

    public void disconnect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private void connect(String uid, String token) {
        // With no broker url configured, nothing connects and client stays null from the close
        // before it.
        if (TextUtils.isEmpty(CustomerConfig.mqttUrl)) {
            return;
        }
        try {
            // A new random client id and in-memory persistence are used on each connect. A clean
            // session means the broker keeps no earlier subscriptions for this client.
            client = new MqttClient(CustomerConfig.mqttUrl, MqttClient.generateClientId(), new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setUserName(uid);
            // A null token throws here and is caught below, leaving a client that exists but is
            // not connected; close copes with that through its isConnected check.
            options.setPassword(token.toCharArray());
            client.connect(options);
            String appTopic = "wygame/" + CustomerConfig.appId;
            // Both topics use QoS 1. For example, appId 100 and uid 42 give wygame/100/42 and
            // wygame/100.
            client.subscribe(new String[]{appTopic + "/" + uid, appTopic}, new int[]{1, 1});
        } catch (Exception e) {
            // also a malformed broker url from the config, which must not end the game
            ToastUtils.logError("mqtt connect fail: " + e.getMessage());
        }
    }

    private void close() {
        if (client == null) {
            return;
        }
        try {
            // disconnect runs only for a connected client, but close always runs. client is set to
            // null even after an exception, since that assignment follows the catch.
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            ToastUtils.logError("mqtt disconnect fail: " + e.getMessage());
        }
        client = null;
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only logs; this class starts no reconnect here.
        ToastUtils.logError("mqtt connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        final Push push;
        try {
            // The payload is decoded as UTF-8 before parsing. Malformed JSON is logged and the
            // message is dropped.
            push = new Gson().fromJson(new String(message.getPayload(), "UTF-8"), Push.class);
        } catch (Exception e) {
            ToastUtils.logError("mqtt message error: " + e.getMessage());
            return;
        }
        // Gson gives null for an empty payload. A message without a type is ignored as well.
        if (push == null || push.type == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                show(push);
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private static void show(Push push) {
        // push.type is not null here because of the check in messageArrived. Unknown types fall
        // through and do nothing.
        if (push.type.equals("marquee")) {
            // Only text, color and url come from the message; the other settings are empty strings
            // and the bar is made visible.
            WyGameHandler.showMarquee(ResourceUtils.getContext(), push.text, "", "", push.color, "", "", "", "", true, "", push.url);
        } else if (push.type.equals("remove_marquee")) {
            WyGameHandler.removeMarquee(false);
        } else if (push.type.equals("popup")) {
            WyGameHandler.openPopupFromUri(push.url);
        } else if (push.type.equals("float_ball")) {
            WyGameHandler.notifyFloatBall(push.title, push.text);
        } else if (push.type.equals("web_centre")) {
            // The url is stored in the static field before the sidebar opens, so it is already set
            // when the sidebar opens.
            FloatBallSidebarFrameLayout.mqttOpenUrl = push.url;
            FloatingMagnetView.openFloatBallSidebar();
        }
    }

    /**
     * One pushed message: {"type": "marquee"|"remove_marquee"|"popup"|"float_ball"|"web_centre", ...}.
     */
    static class Push {
        String type;
        String title;
        String text;
        String color;
        String url;
    }
}
