package com.lorlenix.wygamesdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the SDK's tests: one server stand-in for the run, the SDK's static state put back as it
 * was before each test, a game activity, and helpers that wait for replies and act as the player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static StubServer server;
    /** An MQTT broker (Moquette, in-process on a free 127.0.0.1 port), started by broker(). */
    protected static Server broker;
    private static String brokerUrl;
    private static final Map<Field, Object> initialState = new HashMap<>();
    private static final AtomicInteger appCount = new AtomicInteger();
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        restoreStaticState();
        CustomerConfig.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.init(activity.getApplicationContext());
    }

    /** Starts the shared broker once, drops any client left by an earlier test; returns its url. */
    protected static String broker() throws Exception {
        if (broker == null) {
            Properties p = new Properties();
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                p.setProperty("port", String.valueOf(s.getLocalPort()));
            }
            p.setProperty("host", "127.0.0.1");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            broker = new Server();
            broker.startServer(p);
            brokerUrl = "tcp://127.0.0.1:" + p.getProperty("port");
        }
        for (ClientDescriptor c : broker.listConnectedClients()) {
            broker.disconnectClient(c.getClientID());
        }
        waitUntil(() -> broker.listConnectedClients().isEmpty());
        return brokerUrl;
    }

    /** A fresh app on the stand-in (same config as the demo app), so a test may change its config. */
    protected StubServer.App newApp() {
        String id = "2000" + appCount.incrementAndGet();
        return server.addApp(id, "secret-" + id);
    }

    /** Inits the SDK for the app and waits until it is ready. */
    protected Result<String> init(StubServer.App app) {
        Result<String> result = new Result<>();
        WyGame.init(app.id, app.secret, activity, result);
        waitUntil(() -> WyGameHandler.initState == 2 || result.done());
        return result;
    }

    /** Inits the SDK for the app and logs a new visitor in silently (login type "1"). */
    protected LoginInfo visitorLogin(StubServer.App app) {
        init(app);
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, "1", result);
        waitUntil(result::done);
        assertTrue(result.error, result.value != null);
        return result.value;
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** The shown view with that id name, topmost window first; null when none is shown. */
    protected static View view(String idName) {
        shadowOf(Looper.getMainLooper()).idle();
        int id = ResourceUtils.getResId(idName, "id");
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    protected static void click(String idName) {
        View v = view(idName);
        assertTrue(idName + " is not shown", v != null && v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    protected static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    protected static String string(String name) {
        return ResourceUtils.getString(ResourceUtils.getResId(name, "string"));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The float ball over the game's activity, or null when it is not there. */
    protected FloatingMagnetView floatBall() {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingMagnetView) {
                return (FloatingMagnetView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // last child first: a screen added over another is drawn on top of it
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The SDK keeps its state in static fields, which live as long as Robolectric's class loader:
     * the first call records every such field of the SDK's classes, later calls put them back.
     */
    private static void restoreStaticState() throws Exception {
        if (initialState.isEmpty()) {
            File root = new File("target/classes");
            for (String name : classNames(new File(root, "com/lorlenix/wygamesdk"), "com.lorlenix.wygamesdk")) {
                Class<?> c = Class.forName(name, false, SdkTest.class.getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                        f.setAccessible(true);
                        initialState.put(f, f.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : initialState.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    private static List<String> classNames(File dir, String pkg) {
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    names.addAll(classNames(f, pkg + "." + f.getName()));
                } else if (f.getName().endsWith(".class") && !f.getName().equals("R.class") && !f.getName().startsWith("R$")) {
                    names.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
                }
            }
        }
        return names;
    }

    /** A game callback that records what it got. */
    public static class Result<T> implements IResult<T> {
        public T value;
        public String error;
        public int calls;

        @Override
        public void onSuccess(T t) {
            value = t;
            calls++;
        }

        @Override
        public void onFail(String msg) {
            error = msg;
            calls++;
        }

        public boolean done() {
            return calls > 0;
        }
    }
}
