package com.lorlenix.wygamesdk.login;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FastLoginTest extends SdkTest {
    private final String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
    private StubServer.App app;

    @Before
    public void grantPhonePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app = newApp();
    }

    private void init(boolean withNumber) {
        if (withNumber) {
            shadowOf((TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        }
        init(app);
    }

    private Result<LoginInfo> login() {
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, "0", result);
        return result;
    }

    @Test
    public void theDevicesNumberLogsInByItselfOrFromTheDialog() {
        List<String> registered = new ArrayList<>();
        WyGame.sRegisterAccountListener = info -> registered.add(info.getUid());
        init(true);
        Result<LoginInfo> result = login();
        waitUntil(result::done);
        String uid = result.value.getUid();
        assertEquals(phone, server.account(uid).phone);
        assertNull(view("wy_visitor_login_iv"));

        // A game that turns the automatic one-click login off gets the option in the dialog.
        WyGameHandler.fastLoginDisabled = true;
        result = login();
        assertEquals(app.config.get("fast_login_text"), text("wy_fast_login_tv"));
        click("wy_fast_login_iv");
        waitUntil(result::done);
        assertEquals(server.account(uid).token, result.value.getToken());
        assertNull(view("wy_content_fl"));
        assertEquals(Collections.singletonList(uid), registered);
    }

    @Test
    public void withoutANumberTheDialogOpensWithoutTheOption() {
        init(false);
        login();
        assertNotNull(view("wy_visitor_login_iv"));
        assertNull(view("wy_fast_login_ll"));
    }

    @Test
    public void aRefusedKeyReachesTheGame() {
        init(true);
        app.config.put("fast_login_key", "a new key");
        Result<LoginInfo> result = login();
        waitUntil(result::done);
        assertEquals("fast login key is wrong", result.error);
    }
}
