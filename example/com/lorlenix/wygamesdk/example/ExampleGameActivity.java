/*
 * A small game screen that drives the SDK from the game's side and writes every callback into an
 * on-screen log. onCreate builds a vertical column of four buttons with the log below them, then
 * calls init; only when init succeeds does it call login with type "0". The uid from a successful
 * login is kept in a field and read by Pay and Report role. Until then it stays "", so a click
 * before login sends an empty uid. Every outcome passes through show(), which appends one line per
 * result.
 */
package com.lorlenix.wygamesdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;

/**
 * A short game: it does the game's part of the SDK and shows every callback on screen.
 * Not part of the SDK jar.
 */
public class ExampleGameActivity extends Activity {
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "demo-secret";
    /**
     * Public so a test can read the log text and reach the buttons through the log's parent
     * layout.
     */
    public TextView log;
    /**
     * Set only by a successful login.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        screen.addView(button("Pay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game's bill number is "bill-" plus the millisecond clock, so each click asks
                // for a different bill; the amount "6" is passed as text.
                WyGame.pay(ExampleGameActivity.this, new PaymentInfo(uid, "bill-" + System.currentTimeMillis(), "6", "60 gems"), show("pay"));
            }
        }));
        screen.addView(button("Report role", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleInfo role = new RoleInfo();
                role.setUid(uid);
                role.setGameServerId("1");
                role.setGameServerName("S1");
                role.setRoleId("101");
                role.setRoleName("Hero");
                role.setRoleLev("1");
                WyGame.reportRoleInfo(role);
                // reportRoleInfo takes no callback, so "sent" is logged right after the call and
                // says nothing about the server's answer.
                show("role report").onSuccess("sent");
            }
        }));
        screen.addView(button("Switch account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen shows nothing for this call.
                WyGame.switchAccount();
            }
        }));
        screen.addView(button("Exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WyGame.exit(ExampleGameActivity.this, new OnExitListener() {
                    @Override
                    public void onExit() {
                        show("exit").onSuccess("bye");
                    }
                });
            }
        }));
        // Added after the buttons, so the log sits below them.
        screen.addView(log);
        setContentView(screen);

        // Runs after setContentView, so the log view exists before any callback appends to it.
        WyGame.init(APP_ID, APP_SECRET, this, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                show("init").onSuccess(s);
                // Nested in init's success, so login never starts before init has succeeded.
                WyGame.login(ExampleGameActivity.this, "0", new IResult<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        uid = info.getUid();
                        show("login").onSuccess("uid " + info.getUid() + " token " + info.getToken());
                    }

                    @Override
                    public void onFail(String msg) {
                        show("login").onFail(msg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                show("init").onFail(msg);
            }
        });
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Builds a callback that tags each line with what, e.g. show("pay").onFail("closed") appends
     * "pay: fail closed".
     */
    private IResult<String> show(final String what) {
        return new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                log.append(what + ": success " + s + "\n");
            }

            @Override
            public void onFail(String msg) {
                log.append(what + ": fail " + msg + "\n");
            }
        };
    }
}
