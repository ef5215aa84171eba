/*
 * Drives the forgot-password flow from the login screen: the customer service page, then recovery
 * by a phone bound to the account. The first test logs in a visitor and binds a phone directly on
 * the StubServer's account record. It then requests and reads back the SMS code, checks the
 * one-minute resend countdown, sets a new password and logs in with it. The second test feeds bad
 * input in order and expects each check's own toast, while the screen stays open.
 */
package com.lorlenix.wygamesdk.login.password;

import android.os.Looper;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPwdTest extends SdkTest {

    @Test
    public void theBoundPhoneSetsANewPasswordThatLogsIn() {
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        // Set so the customer service page can be checked for this number below.
        app.config.put("service_phone", "400-555");
        init(app);
        Result<LoginInfo> login = new Result<>();
        // Login type "1" completes without any clicks, which gives an account to bind a phone to.
        WyGame.login(activity, "1", login);
        waitUntil(login::done);
        StubServer.Account account = server.account(login.value.getUid());
        // Builds an 11-digit number that differs per app id: for id "42", 1000000 + 42 = 1000042,
        // giving "13751000042"; the modulo keeps the suffix at seven digits.
        final String phone = "1375" + (1000000 + Integer.parseInt(app.id) % 1000000);
        // Binding directly on the server's record lets recovery find this account by the phone.
        account.phone = phone;

        // Switching account brings back the login screen, which holds the forget-password link.
        WyGame.switchAccount();
        click("wy_forget_pwd_contact_customer");
        assertTrue(text("wy_customer_service_phone_tv").contains("400-555"));
        click("wy_recover_by_phone_btn");
        type("wy_phone_num_et", phone);
        click("wy_get_verification_code_btn");
        waitUntil(() -> server.lastSmsCode(phone) != null);
        // The send button stays disabled while its countdown runs; after 60 seconds of main-looper
        // time it is enabled again with the re-get text.
        waitUntil(() -> !view("wy_get_verification_code_btn").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view("wy_get_verification_code_btn").isEnabled());
        assertEquals(string("wy_re_get_verification_code"), text("wy_get_verification_code_btn"));
        type("wy_verification_code_et", server.lastSmsCode(phone));
        type("wy_pwd_et", "newpass1");
        click("wy_finish_btn");
        // The result screen shows the account name and the new password as plain text, and its
        // return button pre-fills the name on the login form.
        waitUntil(() -> view("wy_return_login_btn") != null);
        assertEquals(account.name, text("wy_account_tv"));
        assertEquals("newpass1", text("wy_password_tv"));

        click("wy_return_login_btn");
        assertEquals(account.name, text("wy_account_et"));
        type("wy_pwd_et", "newpass1");
        click("wy_submit_btn");
        waitUntil(() -> login.calls == 2);
        assertEquals(account.id, login.value.getUid());
    }

    @Test
    public void eachBadInputStopsWithItsMessage() {
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        init(app);
        WyGame.login(activity, "0", new Result<LoginInfo>());
        click("wy_forget_pwd_contact_customer");
        click("wy_recover_by_phone_btn");

        // Seven digits fail the local number check before any request is sent; the final assertion
        // confirms that no SMS code was recorded for this number.
        type("wy_phone_num_et", "1234567");
        click("wy_get_verification_code_btn");
        assertEquals(string("wy_please_enter_the_correct_phone_number"), lastToast());
        // Same derivation as above with a 2000000 offset, for example "13752000042" for id "42", a
        // number with no bound account.
        String phone = "1375" + (2000000 + Integer.parseInt(app.id) % 1000000);
        type("wy_phone_num_et", phone);
        click("wy_get_verification_code_btn");
        waitUntil(() -> "no account is bound to this phone".equals(lastToast()));
        // The button stays enabled after the server refusal, so no countdown started.
        assertTrue(view("wy_get_verification_code_btn").isEnabled());
        // The checks run in this order: a missing code, then the password length ("abc12" has five
        // characters and is refused, "abc123" passes), then the server's code check.
        click("wy_finish_btn");
        assertEquals(string("wy_please_enter_verification_code"), lastToast());
        type("wy_verification_code_et", "000000");
        type("wy_pwd_et", "abc12");
        click("wy_finish_btn");
        assertEquals(string("wy_pwd_length"), lastToast());
        type("wy_pwd_et", "abc123");
        click("wy_finish_btn");
        waitUntil(() -> "wrong verification code".equals(lastToast()));
        assertNull(server.lastSmsCode("1234567"));
        // A failed server check leaves the recovery screen open for another try.
        assertFalse(view("wy_finish_btn") == null);
    }
}
