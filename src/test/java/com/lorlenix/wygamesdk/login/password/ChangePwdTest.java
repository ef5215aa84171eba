/*
 * Checks the change-password screen for a player who registered an account through the login
 * dialog. Each test first calls registerAccount, which fills the shared login result and the name
 * field. The first test changes the password, expects the session to end, and logs in again with
 * the new password. The second test checks the two refusals and closing the screen. storedPwd
 * reads the newest saved account, so both tests can compare its password with PasswordHasher's
 * hash.
 */
package com.lorlenix.wygamesdk.login.password;

import android.os.Looper;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.PasswordHasher;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePwdTest extends SdkTest {
    /**
     * Shared between registerAccount and the tests; its calls count lets a test wait for the
     * second login callback after the password change.
     */
    private final Result<LoginInfo> login = new Result<>();
    private String name;

    /** An account player, registered through the login dialog with password "oldpass1". */
    private void registerAccount() {
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        init(app);
        // Deriving the name from app.id gives each new app its own account name, so registrations
        // made by different tests do not collide.
        name = "pwd" + app.id;
        WyGame.login(activity, "0", login);
        click("wk_account_login_iv");
        click("wy_switch_mode_tv");
        type("wy_account_et", name);
        type("wy_pwd_et", "oldpass1");
        click("wy_submit_btn");
        waitUntil(login::done);
        // A shown float ball marks a live session; the second test expects it hidden while the
        // change screen is open.
        assertTrue(floatBall().isShown());
    }

    @Test
    public void theNewPasswordEndsTheSessionAndLogsInAgain() {
        registerAccount();
        String uid = login.value.getUid();
        // A one-element array, because the lambda may only capture an effectively final local but
        // must still count the logouts.
        int[] logouts = {0};
        WyGame.sSwitchAccountListener = () -> logouts[0]++;
        WyGameHandler.showLoginType2();
        assertEquals(name, text("wy_account_tv"));
        type("wy_old_pwd_tv", "oldpass1");
        type("wy_new_pwd_tv", "newpass1");
        click("wy_finish_btn");
        // A successful change ends the session through the switch-account listener exactly once;
        // by then the screen and float ball are gone and the stored password already holds the new
        // hash.
        waitUntil(() -> logouts[0] == 1);
        assertNull(view("wy_finish_btn"));
        assertNull(floatBall());
        assertEquals(PasswordHasher.hash("newpass1"), storedPwd());

        // Advances the main looper by one second so delayed posts run before the login dialog is
        // driven again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click("wk_account_login_iv");
        type("wy_account_et", name);
        type("wy_pwd_et", "newpass1");
        click("wy_submit_btn");
        waitUntil(() -> login.calls == 2);
        // The same uid shows that the new password logged into the existing account rather than
        // registering another one.
        assertEquals(uid, login.value.getUid());
    }

    @Test
    public void aWrongOrShortPasswordIsRefusedAndCloseBringsTheBallBack() {
        registerAccount();
        WyGameHandler.showLoginType2();
        assertFalse(floatBall().isShown());
        type("wy_old_pwd_tv", "oldpass2");
        type("wy_new_pwd_tv", "newpass1");
        click("wy_finish_btn");
        // The wrong old password is refused by the server reply, so the test waits for it; the
        // five-character "new12" is refused at once with the local length message.
        waitUntil(() -> "the old password is wrong".equals(lastToast()));
        type("wy_old_pwd_tv", "oldpass1");
        type("wy_new_pwd_tv", "new12");
        click("wy_finish_btn");
        assertEquals(string("wy_pwd_length"), lastToast());

        click("wy_close_change_pwd_iv");
        assertNull(view("wy_finish_btn"));
        assertTrue(floatBall().isShown());
        // Closing does not log in again, and the stored hash still matches the old password.
        assertEquals(1, login.calls);
        assertEquals(PasswordHasher.hash("oldpass1"), storedPwd());
    }

    private static String storedPwd() {
        List<AccountInfo> stored = Api.getInstance().getLoggedinAccountList();
        // Takes the last list entry as the current account; an empty list would throw here.
        return stored.get(stored.size() - 1).getPwd();
    }
}
