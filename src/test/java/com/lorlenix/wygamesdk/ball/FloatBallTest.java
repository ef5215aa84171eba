package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkTest {

    private FloatingMagnetView login(StubServer.App app) {
        init(app);
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, "1", result);
        waitUntil(result::done);
        shadowOf(Looper.getMainLooper()).idle();
        return FloatingView.get().floatBall;
    }

    @Test
    public void theBallFollowsTheGameSnapsToASideAndHidesUnderDialogs() {
        FloatingMagnetView ball = login(newApp());
        assertTrue(ball.isShown());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = next.findViewById(android.R.id.content);
        assertEquals(content, ball.getParent());
        System.out.println("SIZE " + content.getWidth() + "x" + content.getHeight() + " ball " + ball.getWidth());
        drag(ball, 10, 10, content.getWidth() * 0.7f, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(content.getWidth() - ball.getWidth(), ball.getX(), 1);

        WyGameHandler.showLoginType4();
        assertFalse(ball.isShown());
        click("wy_real_name_skip_tv");
        assertTrue(ball.isShown());
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void aNoticeShowsBesideTheBallUntilItOpensTheCentre() {
        FloatingMagnetView ball = login(newApp());
        WyGameHandler.notifyFloatBall("Gift", "A gift is waiting");
        assertEquals("Gift\nA gift is waiting", text("wy_float_ball_notice_tv"));
        ball.performClick();
        assertNull(view("wy_float_ball_notice_tv"));
        assertTrue(view("wy_float_ball_wv").isShown());
        System.out.println("URL " + shadowOf((android.webkit.WebView) view("wy_float_ball_wv")).getLastLoadedUrl());
    }
}
