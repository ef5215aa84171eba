package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.PasswordHasher;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AccountLoginTest extends SdkTest {

    /** link: the account icon or "I already have an account", both open the account login. */
    private Result<LoginInfo> openAccountLogin(String link) {
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, "0", result);
        click(link);
        return result;
    }

    private void submit(String account, String password) {
        type("wy_account_et", account);
        type("wy_pwd_et", password);
        click("wy_submit_btn");
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        init(app);
        Result<LoginInfo> result = openAccountLogin("wk_account_login_iv");
        click("wy_switch_mode_tv");
        String name = "p" + System.nanoTime();
        submit(name, "12345");
        assertEquals(string("wy_pwd_length"), lastToast());
        // Had the short password been sent, the name would now be taken.
        submit(name, "secret1");
        waitUntil(result::done);
        String uid = result.value.getUid();
        assertEquals(name, server.account(uid).name);
        assertEquals(PasswordHasher.hash("secret1"), server.account(uid).pwdHash);
        AccountInfo stored = Api.getInstance().getLoggedinAccountList().get(0);
        assertEquals(string("wy_login_type_wk_account"), stored.getLoginType());

        result = openAccountLogin("wy_have_account_login_tv");
        submit(name, "secret2");
        waitUntil(() -> "wrong account or password".equals(lastToast()));
        assertFalse(result.done());
        submit(name, "secret1");
        waitUntil(result::done);
        assertEquals(uid, result.value.getUid());
        assertEquals(server.account(uid).token, result.value.getToken());
    }
}
