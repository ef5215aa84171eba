package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.MarqueTextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The agreement, and the bind-phone and real-name screens the game centre opens (from a login: PhoneLoginTest). */
public class LoginStepsTest extends SdkTest {

    private Result<LoginInfo> loggedIn() {
        init(newApp());
        Result<LoginInfo> login = new Result<>();
        WyGame.login(activity, "1", login);
        waitUntil(login::done);
        return login;
    }

    @Test
    public void theAgreementShowsTheConfiguredPageElseTheBundledText() {
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        init(app);
        WyGame.login(activity, "0", new Result<LoginInfo>());
        click("wk_account_login_iv");
        click("wy_agreement_link_tv");
        waitUntil(() -> view("wy_user_agreement_tv") != null && text("wy_user_agreement_tv").contains("/agreement"));
        click("wy_back_login_btn");
        assertNull(view("wy_user_agreement_tv"));

        CustomerConfig.agreementUrl = "";
        click("wy_agreement_link_tv");
        assertEquals(MarqueTextView.readRawResource("wy_user_agreement").toString(), text("wy_user_agreement_tv"));
    }

    @Test
    public void bindPhoneBindsWithTheSmsCodeOrWaits() {
        Result<LoginInfo> login = loggedIn();
        WyGameHandler.showLoginType3();
        click("wy_not_now_tv");
        assertNull(view("wy_bind_phone_btn"));

        WyGameHandler.showLoginType3();
        String phone = "13800000020";
        type("wy_phone_num_et", phone);
        click("wy_get_verification_code_btn");
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type("wy_verification_code_et", server.lastSmsCode(phone));
        click("wy_bind_phone_btn");
        waitUntil(() -> view("wy_bind_phone_btn") == null);
        assertEquals(phone, server.account(login.value.getUid()).phone);
        assertEquals(1, login.calls);
    }

    /** A forced one, which cannot be skipped, is in WebCentreTest. */
    @Test
    public void realNameIsSentToTheServerOrSkipped() {
        Result<LoginInfo> login = loggedIn();
        WyGameHandler.showLoginType4();
        click("wy_real_name_skip_tv");
        assertNull(view("wy_real_name_submit_btn"));

        WyGameHandler.showLoginType4();
        type("wy_real_name_et", "Zhang San");
        type("wy_id_number_et", "123");
        click("wy_real_name_submit_btn");
        waitUntil(() -> "name or ID number is not valid".equals(lastToast()));
        type("wy_id_number_et", "11010519491231002X");
        click("wy_real_name_submit_btn");
        waitUntil(() -> view("wy_real_name_submit_btn") == null);
        assertEquals("11010519491231002X", server.account(login.value.getUid()).idNumber);
    }
}
