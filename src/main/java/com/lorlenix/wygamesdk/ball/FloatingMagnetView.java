/*
 * A floating ball view that can be dragged and, when released, slides to the nearer side of its
 * parent. onTouchEvent tells a tap from a drag using the touch slop. A drag moves the ball by the
 * finger's raw offset, kept inside the parent. A tap goes through performClick, which hides the
 * notice and opens the sidebar. The static sSidebar is shared by all balls. The first open creates
 * it on WyGameHandler.currentActivity, and later opens reload and show that same instance until
 * removeFloatBallSidebar clears it.
 */
package com.lorlenix.wygamesdk.ball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * @Description: 悬浮球：可拖动，松手后吸附到最近的一侧，点击打开侧边栏(FloatBallSidebarFrameLayout)
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * The sidebar that is showing (possibly hidden), or null; the static methods act only on it.
     */
    private static FloatBallSidebarFrameLayout sSidebar;

    private TextView mNoticeTv;
    /**
     * Raw finger position and view position at ACTION_DOWN; each move adds the raw delta to the
     * start position.
     */
    private float mDownRawX, mDownRawY, mStartX, mStartY;
    /**
     * Becomes true once the finger passes the slop, and then decides at ACTION_UP between snapping
     * and clicking.
     */
    private boolean mMoved;
    private int mTouchSlop;

    public FloatingMagnetView(Context context) {
        super(context);
        inflate(context, ResourceUtils.getResId("wy_float_ball", "layout"), this);
        mNoticeTv = findViewById(ResourceUtils.getResId("wy_float_ball_notice_tv", "id"));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeTv.setVisibility(View.GONE);
                openFloatBallSidebar();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // With a slop of 8, a move of dx 5, dy 3 is ignored; once mMoved is true, small
                // moves are no longer ignored.
                if (!mMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    break;
                }
                mMoved = true;
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    // Clamps to the parent, e.g. parent 1080 wide, ball 120, start 1000, dx 100:
                    // min(1100, 960) gives 960.
                    setX(Math.max(0, Math.min(mStartX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(mStartY + dy, parent.getHeight() - getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    moveToEdge();
                } else {
                    // A tap reaches the click listener only through this call.
                    performClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the ball receiving the move and up events that follow a
        // down.
        return true;
    }

    // 吸附到最近的左右边缘
    void moveToEdge() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // Compares the ball's centre with the parent's centre: with parent 1080 and ball 120 at x
        // 400, 460 < 540 goes left to 0; at x 600 it goes right to 960.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
    }

    // 浮球旁显示推送的提示，点击浮球后消失
    public void showNotice(String title, String text) {
        mNoticeTv.setText(title + "\n" + text);
        mNoticeTv.setVisibility(View.VISIBLE);
        // The ball grows by the notice; a ball on the right side keeps to the edge.
        post(new Runnable() {
            @Override
            public void run() {
                moveToEdge();
            }
        });
    }

    /**
     * Opens the web centre over the current activity, or reloads and shows the one that is showing.
     */
    public static void openFloatBallSidebar() {
        if (sSidebar != null) {
            // An existing sidebar is reloaded and shown rather than created again.
            sSidebar.refreshWebView();
            showFloatBallSidebar();
            return;
        }
        // With no current activity, nothing is created and sSidebar stays null.
        if (WyGameHandler.currentActivity == null) {
            return;
        }
        sSidebar = FloatBallSidebarFrameLayout.get();
        sSidebar.showFloatBallDialog(WyGameHandler.currentActivity);
    }

    // 在已显示的侧边栏中打开url，url为空时打开个人中心首页
    public static void initFloatBallSidebar(String url) {
        if (sSidebar != null) {
            // The url is set on the shared field before reopening, so the refresh can pick it up;
            // with no sidebar it is neither stored nor opened.
            FloatBallSidebarFrameLayout.mqttOpenUrl = url;
            openFloatBallSidebar();
        }
    }

    public static void showFloatBallSidebar() {
        if (sSidebar != null && sSidebar.getDialog() != null) {
            sSidebar.getDialog().show();
            sSidebar.setVisibility(true);
        }
    }

    // The sidebar is a full-screen dialog: hiding only its content would still block the game.
    public static void hideFloatBallSidebar() {
        if (sSidebar != null && sSidebar.getDialog() != null) {
            sSidebar.setVisibility(false);
            sSidebar.getDialog().hide();
        }
    }

    public static void removeFloatBallSidebar() {
        if (sSidebar != null) {
            FloatBallSidebarFrameLayout sidebar = sSidebar;
            // Cleared before onRemove, so any open call made during removal builds a fresh
            // sidebar.
            sSidebar = null;
            sidebar.onRemove();
        }
    }
}
