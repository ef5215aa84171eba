/*
 * Tests phone login by SMS code and the login actions a reply can carry. openPhoneLogin opens the
 * login dialog on its phone tab and returns the callback result. loginWithActions logs in a
 * visitor once, then hands a hand-built login reply to a new PhoneLoginPresenterImpl bound to the
 * shown PhoneLoginFragment. This runs the action list (bind phone, real name, each forced or not)
 * without a server round trip. CustomerConfig and PrefUtil carry state between steps: the uid,
 * token, subscribe flag and privacy-page flag.
 */
package com.lorlenix.wygamesdk.login.phone;

import com.google.gson.Gson;
import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhoneLoginTest extends SdkTest {

    private Result<LoginInfo> openPhoneLogin() {
        Result<LoginInfo> login = new Result<>();
        WyGame.login(activity, "0", login);
        click("wy_mobile_login_iv");
        return login;
    }

    @Test
    public void aPhoneAndItsSmsCodeLogIn() {
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        // The subscribe action in the login reply is expected to set CustomerConfig.hasSubscribe,
        // which is asserted after the code is accepted.
        app.loginActions.put("subscribe", "0");
        init(app);
        Result<LoginInfo> login = openPhoneLogin();
        // Five digits fail the local number check with a toast before any code is requested.
        type("wy_phone_num_et", "12345");
        click("wy_get_verification_code_btn");
        assertEquals(string("wy_please_enter_the_correct_phone_number"), lastToast());
        String phone = "13800000001";
        type("wy_phone_num_et", phone);
        click("wy_get_verification_code_btn");
        // The disabled send button shows that the code request went out.
        waitUntil(() -> !view("wy_get_verification_code_btn").isEnabled());
        // A wrong code is refused by the server; the real code is then read from the StubServer's
        // SMS record.
        type("wy_verification_code_et", "000000");
        click("wy_login_btn");
        waitUntil(() -> "wrong verification code".equals(lastToast()));
        type("wy_verification_code_et", server.lastSmsCode(phone));
        click("wy_login_btn");
        // the first login shows the privacy page (from its url); closing it records that and ends the login
        waitUntil(() -> view("wy_back_login_btn") != null && text("wy_user_agreement_tv").contains("/privacy"));
        assertTrue(CustomerConfig.hasSubscribe);
        click("wy_back_login_btn");
        waitUntil(login::done);
        // The logged-in account on the StubServer now carries this phone.
        assertEquals(phone, server.account(login.value.getUid()).phone);
        // loginWithActions sets this same flag itself before its visitor login.
        assertTrue(PrefUtil.getInstance().getBoolean("wy_user_privacy_is_show", false));
    }

    /** A visitor (no phone yet) on the phone screen, whose login reply then carries these actions. */
    private Result<LoginInfo> loginWithActions(String actions) {
        // An empty uid means no visitor is logged in yet; later calls reuse the uid and token
        // already in CustomerConfig, so the second test's no-remind choice applies to the same
        // account.
        if (CustomerConfig.uid.isEmpty()) {
            StubServer.App app = newApp();
            app.config.put("fast_login_key", "");
            init(app);
            WyGame.login(activity, "1", new Result<LoginInfo>());
            // Waits on the uid in CustomerConfig, since the callback result of this login is not
            // kept.
            waitUntil(() -> !CustomerConfig.uid.isEmpty());
            PrefUtil.getInstance().put("wy_user_privacy_is_show", true);
        }
        Result<LoginInfo> login = openPhoneLogin();
        // Finds the screen in the dialog's content frame; the cast fails if any other fragment is
        // shown there.
        PhoneLoginFragment screen = (PhoneLoginFragment) LoginViewDialogFrame.instance.getChildFragmentManager()
                .findFragmentById(ResourceUtils.getResId("wy_content_fl", "id"));
        // The AccountInfo carries the visitor's uid and token with type "mobile"; the JSON wraps
        // the actions in an ok status, as ResultLoginBody expects.
        new PhoneLoginPresenterImpl(screen, new PhoneLoginModelImpl()).dispatchLoginActions(
                new AccountInfo(CustomerConfig.uid, "", "", CustomerConfig.token, "mobile", "", 0),
                new Gson().fromJson("{\"status\":\"ok\",\"actions\":" + actions + "}", ResultLoginBody.class));
        return login;
    }

    @Test
    public void aForcedBindPhoneActionIsFollowedByTheRealName() {
        Result<LoginInfo> login = loginWithActions("[{\"type\":\"mobile\",\"force\":\"1\"},{\"type\":\"real_name\",\"force\":\"0\"}]");
        // A forced bind shows neither the not-now nor the no-remind choice.
        assertNull(view("wy_not_now_tv"));
        assertNull(view("wy_no_remind_tv"));
        String phone = "13800000002";
        type("wy_phone_num_et", phone);
        click("wy_get_verification_code_btn");
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type("wy_verification_code_et", server.lastSmsCode(phone));
        click("wy_bind_phone_btn");
        // Binding moves on to the next action, real name; skipping that optional step completes
        // the login with the visitor's uid.
        waitUntil(() -> view("wy_real_name_skip_tv") != null);
        assertEquals(phone, server.account(CustomerConfig.uid).phone);
        click("wy_real_name_skip_tv");
        assertEquals(CustomerConfig.uid, login.value.getUid());
    }

    @Test
    public void notRemindingForADaySkipsOnlyTheOptionalBindPrompt() {
        Result<LoginInfo> login = loginWithActions("[{\"type\":\"mobile\",\"force\":\"0\"},{\"type\":\"real_name\",\"force\":\"0\"}]");
        // No-remind declines the optional bind; the real-name step still follows and is skipped to
        // finish.
        click("wy_no_remind_tv");
        click("wy_real_name_skip_tv");
        assertTrue(login.done());
        // Within that day, an optional bind alone finishes the login at once, with no prompt
        // shown.
        assertTrue(loginWithActions("[{\"type\":\"mobile\",\"force\":\"0\"}]").done());
        loginWithActions("[{\"type\":\"mobile\",\"force\":\"1\"}]");
        // A forced bind is still shown despite the no-remind choice.
        assertTrue(view("wy_bind_phone_btn") != null);
    }
}
