package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** That logout disconnects the push channel is in PushTest. */
public class LogoutTest extends SdkTest {
    private final Result<LoginInfo> login = new Result<>();

    private void logIn(StubServer.App app) {
        app.config.put("fast_login_key", "");
        init(app);
        WyGame.login(activity, "1", login);
        waitUntil(login::done);
        assertTrue(WyGameHandler.isLoggedIn);
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginReopensTheLoginScreen() {
        logIn(newApp());
        assertTrue(floatBall().isShown());
        WyGame.logout();
        assertFalse(WyGameHandler.isLoggedIn);
        assertEquals("", CustomerConfig.token);
        assertFalse(floatBall().isShown());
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
