package com.lorlenix.wygamesdk.common;

import android.app.Dialog;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.view.loading.CustomGlobalLoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTest {

    @Test
    public void initFetchesTheAppConfig() {
        StubServer.App app = newApp();
        app.config.put("channel", "7");
        app.config.put("service_phone", "400-123");
        Result<String> result = init(app);
        assertEquals(2, WyGameHandler.initState);
        assertEquals(1, result.calls);
        assertNull(result.error);
        assertEquals("7", FusionUtil.getInstance().channelNum);
        assertEquals("400-123", CustomerConfig.servicePhone);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomGlobalLoadingDialog && !loading.isShowing());
    }

    @Test
    public void emptyAppIdShowsTheParameterErrorAndDoesNotStart() {
        WyGame.init("", "secret", activity, new Result<String>());
        assertEquals(0, WyGameHandler.initState);
        assertTrue(lastToast().startsWith(string("wy_init_parameter_error")));
    }

    @Test
    public void aWrongSecretIsRefused() {
        StubServer.App app = newApp();
        Result<String> result = new Result<>();
        WyGame.init(app.id, "wrong", activity, result);
        waitUntil(result::done);
        assertEquals(0, WyGameHandler.initState);
        assertTrue(result.error != null && !result.error.isEmpty());
    }

    @Test
    public void aLoginAskedForDuringInitRunsOnceInitSucceeds() {
        StubServer.App app = newApp();
        Result<String> initResult = new Result<>();
        WyGame.init(app.id, app.secret, activity, initResult);
        assertEquals(1, WyGameHandler.initState);
        Result<com.lorlenix.wygamesdk.bean.cp.LoginInfo> login = new Result<>();
        WyGame.login(activity, "1", login);
        waitUntil(login::done);
        assertEquals(1, initResult.calls);
        assertTrue(login.value.getUid().length() > 0);
    }
}
