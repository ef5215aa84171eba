package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameCallsTest extends SdkTest {
    private StubServer.App app;
    private final Result<LoginInfo> login = new Result<>();

    private void logIn() {
        WyGame.login(activity, "1", login);
        waitUntil(login::done);
    }

    private List<String> reportedRoles() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> r : server.roleReports()) {
            if (r.get("app_id").equals(app.id)) {
                names.add(r.get("role_name") + "/" + r.get("is_create_role"));
            }
        }
        return names;
    }

    @Test
    public void rolesAreReportedOnlyWhenLoggedIn() {
        app = newApp();
        init(app);
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s1");
        role.setGameServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLev("3");
        role.setIsCreateRole("0");
        WyGame.reportRoleInfo(role);
        assertEquals(string("wy_please_login_first"), lastToast());
        logIn();
        role.setUid(login.value.getUid());
        WyGame.reportRoleInfo(role);
        WyGame.submitExtraData("1", "s1", "Server 1", "r2", "Mage");
        waitUntil(() -> reportedRoles().size() >= 2);
        assertEquals(2, reportedRoles().size());
        assertTrue(reportedRoles().contains("Hero/0") && reportedRoles().contains("Mage/1"));
    }

    @Test
    public void adsNeedALoginAndThePlainChannelHasNone() {
        init(newApp());
        Result<String> ads = new Result<>();
        WyGame.showAds(activity, "coin", "shop", ads);
        assertEquals(string("wy_please_login_first"), ads.error);
        logIn();
        WyGame.showAds(activity, "coin", "shop", ads);
        assertEquals(2, ads.calls);
        assertEquals(string("wy_no_ad"), ads.error);
    }
}
