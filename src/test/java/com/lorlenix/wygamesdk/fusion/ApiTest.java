package com.lorlenix.wygamesdk.fusion;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.RegisterAccountListener;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.PrefUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ApiTest extends SdkTest {

    private StubServer.App fusionApp(String channel) {
        StubServer.App app = newApp();
        app.config.put("channel", channel);
        init(app);
        return app;
    }

    /** Also LoginCallback's rule that only own-UI channels get the float ball. */
    @Test
    public void theFusionChannelLogsTheDevicesVisitorIn() {
        fusionApp("3");
        Result<LoginInfo> login = new Result<>();
        WyGame.login(activity, "0", login);
        waitUntil(login::done);
        assertEquals(login.value.getUid(), Api.getInstance().getLoggedinAccountList().get(0).getUid());
        assertNull(floatBall());
    }

    @Test
    public void loginWithFusionExchangesTheChannelUserAndStoresItAfterEarlierAccounts() {
        fusionApp("");
        Result<LoginInfo> visitor = new Result<>();
        WyGame.login(activity, "1", visitor);
        waitUntil(visitor::done);
        final List<String> registered = new ArrayList<>();
        WyGame.sRegisterAccountListener = new RegisterAccountListener() {
            @Override
            public void onRegister(LoginInfo info) {
                registered.add(info.getUid());
            }
        };
        Result<LoginInfo> fusion = new Result<>();
        WyGame.loginWithFusion("only-1", "ch-app", "ch-user-7", "ch-token", fusion);
        waitUntil(fusion::done);
        WyGame.loginWithFusion("only-2", "ch-app", "ch-user-7", "ch-token", fusion);
        waitUntil(() -> fusion.calls == 2);
        assertEquals(1, registered.size());
        assertEquals(registered.get(0), fusion.value.getUid());
        List<AccountInfo> accounts = Api.getInstance().getLoggedinAccountList();
        assertEquals(visitor.value.getUid(), accounts.get(0).getUid());
        assertEquals(fusion.value.getUid(), accounts.get(accounts.size() - 1).getUid());
    }

    @Test
    public void aRefusedFusionUserReachesOnFail() {
        fusionApp("3");
        Result<LoginInfo> fusion = new Result<>();
        WyGame.loginWithFusion("only-1", "ch-app", "", "ch-token", fusion);
        waitUntil(fusion::done);
        assertNull(fusion.value);
        assertEquals("oauth user id missing", fusion.error);
    }

    private List<String> testReports(StubServer.App app) {
        List<String> messages = new ArrayList<>();
        for (Map<String, String> r : server.testReports()) {
            if (r.get("app_id").equals(app.id)) {
                messages.add(r.get("error_message") + ":" + r.get("error_data"));
            }
        }
        return messages;
    }

    @Test
    public void testReportsGoToTheConfiguredUrlOrThePreferenceAndElseNowhere() {
        StubServer.App app = fusionApp("1");
        Api.getInstance().testReport("crash", "stack");
        waitUntil(() -> testReports(app).contains("crash:stack"));
        app.config.put("test_report_url", "");
        init(app);
        Api.getInstance().testReport("skipped", "");
        PrefUtil.getInstance().putString("BaseUrlTestReport", server.baseUrl() + "test/report");
        Api.getInstance().testReport("from pref", "");
        waitUntil(() -> testReports(app).contains("from pref:"));
        assertEquals(2, testReports(app).size());
    }
}
