/*
 * A single instance that keeps one floating ball on the content frame of the current activity. The
 * ball is built once from the application context, so it is not tied to one activity. attach moves
 * it from its old parent into the new activity's frame. mContainer remembers the target frame even
 * before the ball exists, and ensureFloatBall adds the ball there later. add and attach both apply
 * InitUtil.isShowFloatBall, and remove detaches the ball on the main thread and drops it, so the
 * next add builds a new one.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * @Description: 悬浮球管理类，把FloatingMagnetView挂到当前Activity的内容布局上
 */
public class FloatingView {

    /**
     * volatile so the double-checked lock in get() publishes a fully built instance.
     */
    private static volatile FloatingView mInstance;

    // 关联当前Activity的内容布局容器
    FrameLayout mContainer;

    FloatingMagnetView floatBall;

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    private FloatingView() {
    }

    /**
     * Locks on the instance so concurrent calls build at most one ball; with no container known
     * yet, the ball is built but not added.
     */
    private void ensureFloatBall(Context context) {
        synchronized (this) {
            if (floatBall != null) {
                return;
            }
            floatBall = new FloatingMagnetView(context.getApplicationContext());
            floatBall.setLayoutParams(getParams());
            if (mContainer != null) {
                mContainer.addView(floatBall);
            }
        }
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // android.R.id.content is the frame that holds the activity's own layout; any failure
            // returns null.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private FrameLayout.LayoutParams getParams() {
        // The ball starts at the left edge, vertically centred.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    // 显示悬浮球，已有的悬浮球按InitUtil.isShowFloatBall显示或隐藏
    public FloatingView add() {
        ensureFloatBall(ResourceUtils.getContext());
        setVisibility(InitUtil.isShowFloatBall);
        return this;
    }

    public FloatingView attach(Activity activity) {
        return attach(getActivityRoot(activity));
    }

    // 将悬浮球移动到新的容器中
    public FloatingView attach(FrameLayout container) {
        // Before the ball exists, only the container is recorded, for ensureFloatBall to use.
        if (container == null || floatBall == null) {
            mContainer = container;
            return this;
        }
        if (floatBall.getParent() == container) {
            return this;
        }
        // its own parent, since attach(null) forgets mContainer
        if (floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        mContainer = container;
        mContainer.addView(floatBall);
        // Re-applies the show flag after each move to a new container.
        setVisibility(InitUtil.isShowFloatBall);
        return this;
    }

    public FloatingView remove() {
        // Posted to the main thread; floatBall is checked when the task runs, not when it is
        // posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (floatBall == null) {
                    return;
                }
                if (floatBall.getParent() != null) {
                    ((ViewGroup) floatBall.getParent()).removeView(floatBall);
                }
                floatBall = null;
            }
        });
        return this;
    }

    public FloatingView setVisibility(boolean isShow) {
        if (floatBall != null) {
            // GONE rather than INVISIBLE, so a hidden ball takes no space in the layout.
            floatBall.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public void floatBallNotification(String title, String text) {
        if (floatBall != null) {
            floatBall.showNotice(title, text);
        }
    }
}
