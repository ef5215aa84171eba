package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WxLoginTest extends SdkTest {

    @Test
    public void aCodeThatWeChatReturnsLogsIn() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        StubServer.App app = newApp();
        app.config.put("fast_login_key", "");
        init(app);
        Result<LoginInfo> login = new Result<>();
        WyGame.login(activity, "0", login);
        click("wy_wx_login_iv");
        assertEquals(string("wy_no_install_wx"), lastToast());

        // as when WeChat is installed: the request went out and WeChat calls the entry activity back
        FirstLoginFragment.wxAuthRequested = true;
        game.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        MMessageActV2.send(activity, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        game.resume();
        waitUntil(login::done);
        assertEquals("wx-code-1", server.account(login.value.getUid()).wx);
    }
}
