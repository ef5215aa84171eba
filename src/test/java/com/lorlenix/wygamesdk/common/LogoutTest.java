package com.lorlenix.wygamesdk.common;

import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends SdkTest {
    private final Result<LoginInfo> login = new Result<>();

    private void logIn(StubServer.App app) {
        app.config.put("fast_login_key", "");
        init(app);
        WyGame.login(activity, "1", login);
        waitUntil(login::done);
        assertTrue(WyGameHandler.isLoggedIn);
    }

    private View ball() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingMagnetView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginReopensTheLoginScreen() throws Exception {
        StubServer.App app = newApp();
        app.config.put("mqtt_url", broker());
        app.loginActions.put("subscribe", "0");
        logIn(app);
        waitUntil(() -> broker.listConnectedClients().size() == 1);
        assertTrue(ball().isShown());
        WyGame.logout();
        waitUntil(() -> broker.listConnectedClients().isEmpty());
        assertFalse(WyGameHandler.isLoggedIn);
        assertEquals("", CustomerConfig.token);
        assertFalse(ball().isShown());
        assertEquals(string("wy_please_login_exit"), lastToast());
        WyGame.logout();
        assertEquals(string("wy_please_login_first"), lastToast());
        WyGame.login(activity, "1", login);
        assertNotNull(view("wy_visitor_login_iv"));
        assertNotNull(view("wy_back_iv"));
    }

    @Test
    public void switchAccountOpensTheLoginDialogWhoseLoginReachesTheGame() {
        logIn(newApp());
        WyGame.switchAccount();
        assertFalse(WyGameHandler.isLoggedIn);
        assertNotNull(view("wy_back_iv"));
        click("wy_visitor_login_iv");
        waitUntil(() -> login.calls == 2);
        assertNull(login.error);
        assertTrue(WyGameHandler.isLoggedIn);
        assertEquals(login.value.getToken(), CustomerConfig.token);
    }
}
