/*
 * Robolectric tests of the float ball and the exit flow, run against the stub server. Each test
 * makes a fresh app, inits the SDK or logs a visitor in, then acts through views found by id name.
 * They check that the ball moves to a newly created activity, snaps to a side after a drag and
 * hides while SDK screens are up. They also check that it opens the centre with the token, obeys
 * the hidden setting, and that quick taps remove the test overlay. The last test checks exit on
 * two channel types.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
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

    /**
     * Advances the main looper's clock by ms and runs what was posted for that span, so delayed
     * work can finish.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theBallFollowsTheGameSnapsToASideAndHidesUnderDialogs() {
        String uid = visitorLogin(newApp()).getUid();
        FloatingMagnetView ball = FloatingView.get().floatBall;
        assertTrue(ball.isShown());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = next.findViewById(android.R.id.content);
        assertEquals(content, ball.getParent());
        // Dragged 0.6 of the width to the right, the ball ends against the right edge: x equals
        // the content width minus the ball width, within 1 px.
        drag(ball, content.getWidth() * 0.6f, 200);
        idleFor(500);
        assertEquals(content.getWidth() - ball.getWidth(), ball.getX(), 1);
        drag(ball, -content.getWidth() * 0.6f, 100);
        idleFor(500);
        assertEquals(0, ball.getX(), 1);

        WyGameHandler.showLoginType4();
        assertFalse(ball.isShown());
        click("wy_real_name_skip_tv");
        assertTrue(ball.isShown());
        WyGame.pay(next, new PaymentInfo(uid, "bill-1", "6", "Gems"), new Result<String>());
        waitUntil(() -> view("wy_close_pay_iv") != null);
        assertFalse(ball.isShown());
        click("wy_close_pay_iv");
        assertTrue(ball.isShown());
    }

    private static void drag(View v, float dx, float dy) {
        // A down at (10,10), a move by (dx,dy) and an up there, 10 ms apart, form one drag
        // gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void aNoticeShowsUntilATapOpensTheCentreWithTokenAndOrientation() {
        String token = visitorLogin(newApp()).getToken();
        WyGameHandler.notifyFloatBall("Gift", "A gift is waiting");
        // The notice shows the title and message joined by a newline.
        assertEquals("Gift\nA gift is waiting", text("wy_float_ball_notice_tv"));
        FloatingView.get().floatBall.performClick();
        assertNull(view("wy_float_ball_notice_tv"));
        WebView centre = (WebView) view("wy_float_ball_wv");
        // The expected url is the base url, centre?token= with the visitor's token, and
        // landscape=2.
        assertEquals(server.baseUrl() + "centre?token=" + token + "&landscape=2", shadowOf(centre).getLastLoadedUrl());
    }

    @Test
    public void floatBallHiddenInTheConfigKeepsTheBallAway() {
        StubServer.App app = newApp();
        app.config.put("float_ball_hidden", true);
        visitorLogin(app);
        WyGameHandler.showFloatBall();
        assertNull(FloatingView.get().floatBall);
    }

    @Test
    public void inATestEnvironmentSevenQuickTapsRemoveTheOverlay() {
        StubServer.App app = newApp();
        app.config.put("environment", "test");
        visitorLogin(app);
        View mark = view("wy_test_env_ll");
        idleFor(2100); // the device's clock has run past the two seconds since boot
        for (int i = 0; i < 6; i++) {
            click("wy_test_env_ll");
        }
        // The pause outlasts two seconds, so the next tap starts a new count: it is tap 1, and the
        // six after it make seven, which removes the overlay.
        idleFor(2100);
        click("wy_test_env_ll");
        assertTrue(mark.isShown());
        for (int i = 0; i < 6; i++) {
            click("wy_test_env_ll");
        }
        assertNull(view("wy_test_env_ll"));
    }

    @Test
    public void exitAsksOnOwnChannelsAndNotOnFusion() {
        init(newApp());
        // The array lets the lambdas raise one count kept across all three exits.
        int[] exits = {0};
        WyGame.exit(activity, () -> exits[0]++);
        click("wy_dialog_negative_btn");
        assertEquals(0, exits[0]);
        assertFalse(activity.isFinishing());
        WyGame.exit(activity, () -> exits[0]++);
        click("wy_dialog_positive_btn");
        assertEquals(1, exits[0]);
        assertTrue(activity.isFinishing());

        StubServer.App fusion = newApp();
        fusion.config.put("channel", "3");
        // A new activity is needed, since the first one is already finishing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(fusion);
        WyGame.exit(activity, () -> exits[0]++);
        assertNull(view("wy_dialog_positive_btn"));
        // On channel "3" no dialog shows; the callback runs at once, making two calls in all, and
        // the activity finishes.
        assertEquals(2, exits[0]);
        assertTrue(activity.isFinishing());
    }
}
