package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VisitorLoginTest extends SdkTest {

    private void init() {
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        init(app);
    }

    private Result<LoginInfo> login(String type) {
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, type, result);
        if (type.equals("1")) {
            waitUntil(result::done);
        }
        return result;
    }

    private static AccountInfo stored() {
        List<AccountInfo> stored = Api.getInstance().getLoggedinAccountList();
        assertEquals(1, stored.size());
        return stored.get(0);
    }

    @Test
    public void aNewVisitorSeesItsAccountAndEntersTheGame() {
        init();
        Result<LoginInfo> result = login("0");
        click("wy_visitor_login_iv");
        waitUntil(() -> view("wy_visitor_account_ll") != null);
        String uid = stored().getUid();
        assertTrue(text("wy_visitor_name_tv").contains(server.account(uid).name));
        assertEquals(0, result.calls);
        click("wy_enter_game_btn");
        assertEquals(uid, result.value.getUid());
        assertEquals(server.account(uid).token, result.value.getToken());
        assertNull(view("wy_content_fl"));
        WyGameHandler.showLoginType2();
        assertEquals(server.account(uid).name, text("wy_account_tv"));
    }

    @Test
    public void aReturningVisitorsTokenIsCheckedAndAStaleOneOpensTheAccountLogin() {
        init();
        String uid = login("1").value.getUid();
        Result<LoginInfo> result = login("0");
        click("wy_visitor_login_iv");
        waitUntil(result::done);
        assertEquals(uid, result.value.getUid());

        server.expireToken(uid);
        result = login("0");
        click("wy_visitor_login_iv");
        waitUntil(() -> view("wy_account_et") != null);
        assertEquals(server.account(uid).name, text("wy_account_et"));
        assertEquals(0, result.calls);
    }

    /** Also what follows any login: the game is told and the float ball shows. */
    @Test
    public void silentVisitorLoginCreatesThenChecksThenRenewsTheStoredAccount() {
        init();
        Result<LoginInfo> first = login("1");
        String uid = first.value.getUid();
        assertEquals(uid, stored().getUid());
        assertEquals(string("wy_login_type_visitor"), stored().getLoginType());
        assertEquals(1, first.calls);
        assertTrue(floatBall().isShown());

        assertEquals(first.value.getToken(), login("1").value.getToken());
        server.expireToken(uid);
        LoginInfo renewed = login("1").value;
        assertEquals(uid, renewed.getUid());
        assertNotEquals(first.value.getToken(), renewed.getToken());
        assertEquals(server.account(uid).token, renewed.getToken());
        assertEquals(renewed.getToken(), stored().getToken());
    }

    @Test
    public void aRefusedReloginReachesTheGameAndLogsThePlayerOut() {
        init();
        String uid = login("1").value.getUid();
        server.expireToken(uid);
        server.account(uid).pwdHash = "changed elsewhere";
        assertEquals("wrong account or password", login("1").error);
        WyGame.logout();
        assertEquals(string("wy_please_login_first"), lastToast());
    }
}
