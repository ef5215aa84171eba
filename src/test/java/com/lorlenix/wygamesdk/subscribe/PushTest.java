/*
 * Tests messages pushed over MQTT to a logged-in player. Before each test a broker starts, and
 * each app's mqtt_url points at it. A login carrying the subscribe action lets the SDK receive
 * both the app topic wygame/<app id> and the player topic wygame/<app id>/<uid>. publish sends
 * JSON on a topic, and topOverlay returns the last view added to the activity content, where a
 * marquee appears. The first test goes through each message type and ends with logout dropping the
 * connection.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.MarqueTextView;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages pushed through a real MQTT broker (Moquette, in-process on a free local port). */
public class PushTest extends SdkTest {
    /**
     * Set before each test from broker() and written into each app's config.
     */
    private String brokerUrl;

    @Before
    public void startBroker() throws Exception {
        brokerUrl = broker();
    }

    private StubServer.App app(boolean subscribe) {
        StubServer.App app = newApp();
        app.config.put("mqtt_url", brokerUrl);
        if (subscribe) {
            // Only a login reply with this action makes the SDK connect, as the second test
            // checks.
            app.loginActions.put("subscribe", "0");
        }
        return app;
    }

    /** Retained, so that a message sent while the SDK is still subscribing reaches it too. */
    private static void publish(String topic, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(true)
                .payload(Unpooled.copiedBuffer(json.replace('\'', '"'), StandardCharsets.UTF_8)).build(), "test");
    }

    private View topOverlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void pushedMessagesReachTheirTargetsUntilLogout() {
        StubServer.App app = app(true);
        String mine = "wygame/" + app.id + "/" + visitorLogin(app).getUid();
        String all = "wygame/" + app.id;
        publish(mine, "{'type':'marquee','text':'Maintenance at 02:00','color':'#FFFF00','url':'http://example.com/n'}");
        waitUntil(() -> topOverlay() instanceof MarqueTextView);
        TextView bar = (TextView) topOverlay();
        assertEquals("Maintenance at 02:00", bar.getText().toString());
        // The color "#FFFF00" is expected as opaque yellow, 0xFFFFFF00.
        assertEquals(0xFFFFFF00, bar.getCurrentTextColor());
        bar.performClick();
        // Clicking the marquee opens its url through an activity intent.
        assertEquals("http://example.com/n", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // A message on the app-wide topic also reaches this player.
        publish(all, "{'type':'remove_marquee'}");
        waitUntil(() -> !(topOverlay() instanceof MarqueTextView));
        // A message that is not JSON is expected to be ignored, since the popup published after it
        // still shows.
        publish(mine, "not json");
        publish(all, "{'type':'popup','url':'wygame://popup?url=http%3A%2F%2Fexample.com%2Fevent&close_button=1'}");
        waitUntil(() -> view("wy_mqtt_web_wv") != null);
        assertTrue(shadowOf((WebView) view("wy_mqtt_web_wv")).getLastLoadedUrl().startsWith("http://example.com/event"));
        click("wy_mqtt_web_close");
        publish(mine, "{'type':'float_ball','title':'Gift','text':'A gift is waiting'}");
        waitUntil(() -> view("wy_float_ball_notice_tv") != null);
        // The float-ball notice joins title and text with a newline.
        assertEquals("Gift\nA gift is waiting", text("wy_float_ball_notice_tv"));
        publish(mine, "{'type':'web_centre','url':'http://example.com/gift'}");
        waitUntil(() -> view("wy_float_ball_wv") != null);
        assertEquals("http://example.com/gift", shadowOf((WebView) view("wy_float_ball_wv")).getLastLoadedUrl());

        WyGame.logout();
        // Logout is expected to disconnect every client from the broker.
        waitUntil(() -> broker.listConnectedClients().isEmpty());
    }

    @Test
    public void aLoginWithoutTheSubscribeActionDoesNotConnect() {
        visitorLogin(app(false));
        // LoginCallback decides at once: without the flag it never asks WyMqttService to connect
        assertFalse(CustomerConfig.hasSubscribe);
        assertTrue(broker.listConnectedClients().isEmpty());
    }

    @Test
    public void theFusionLoginSubscribesToo() {
        StubServer.App app = app(true);
        init(app);
        Result<LoginInfo> result = new Result<>();
        WyGame.loginWithFusion("player-1", app.id, "real-1", "token-1", result);
        waitUntil(result::done);
        // A marquee arriving on the fusion player's own topic shows that this login subscribed
        // too.
        publish("wygame/" + app.id + "/" + result.value.getUid(), "{'type':'marquee','text':'Hi'}");
        waitUntil(() -> topOverlay() instanceof MarqueTextView);
    }
}
