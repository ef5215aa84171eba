/*
 * A lazily created singleton that owns at most one TestFrameLy overlay and the FrameLayout it sits
 * in. add() builds the overlay with the application context and adds it to mContainer if a
 * container is already known. attach() records a container, or moves an existing overlay into it.
 * remove() posts the detach to the main thread and then drops the overlay, so a later add() builds
 * a new one.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * @Description: 外部接口 不仅仅要有一个FrameLayout去管理此事件前端，还要在单一管理类去进行统一的响应
 */
public class TestFrameView {

    /**
     * volatile is what makes the double-checked locking in get() publish a fully constructed
     * instance.
     */
    private static volatile TestFrameView mInstance;

    // 关联当前Activity的内容布局容器
    FrameLayout mContainer;

    // 添加到外部容器中的测试覆盖层
    TestFrameLy frameLy;


    public static TestFrameView get() {
        if (mInstance == null) {
            synchronized (TestFrameView.class) {
                if (mInstance == null) {
                    mInstance = new TestFrameView();
                }
            }
        }
        return mInstance;
    }

    private TestFrameView() {
    }

    private void addViewToWindow(TestFrameLy view) {
        // With no container yet, the overlay is built but not added. A later attach(container)
        // adds it, because frameLy is then non-null.
        if (mContainer == null) {
            return;
        }
        mContainer.addView(view);
    }

    // 创建一个TestView在当前View的父布局中 初始化FrameLayout上层布局
    private void ensureTestFrame(Context context) {
        synchronized (this) {
            // The overlay is built only once. Repeated add() calls return here until remove() has
            // set frameLy back to null.
            if (frameLy != null) {
                return;
            }
            frameLy = new TestFrameLy(context.getApplicationContext());
            frameLy.setLayoutParams(getParams());
            frameLy.setBackgroundColor(Color.TRANSPARENT);
            addViewToWindow(frameLy);
        }
    }


    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // If the content view is not a FrameLayout, the cast throws and null is returned.
            // attach(FrameLayout) then stores that as having no container.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }


    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    // 使用应用的Context创建测试覆盖层
    public TestFrameView add() {
        ensureTestFrame(ResourceUtils.getContext());
        return this;
    }

    // 悬浮窗关联activity
    public TestFrameView attach(Activity activity) {
        return attach(getActivityRoot(activity));
    }

    // 将覆盖层移动到新的容器中
    public TestFrameView attach(FrameLayout container) {
        // With no overlay yet, only the container is remembered, so add() can place the overlay
        // there later. A null container clears mContainer but leaves any overlay where it is.
        if (container == null || frameLy == null) {
            mContainer = container;
            return this;
        }
        // 已经在该容器中，直接返回
        if (frameLy.getParent() == container) {
            return this;
        }

        // 从旧容器中移除: its own parent, since attach(null) forgets mContainer
        if (frameLy.getParent() != null) {
            ((ViewGroup) frameLy.getParent()).removeView(frameLy);
        }

        // 绑定新的容器
        mContainer = container;
        // The overlay has a single parent at a time, so it must be detached above before this add.
        mContainer.addView(frameLy);
        return this;
    }

    public TestFrameView remove() {
        // 在主线程中执行
        Handler handler = new Handler(Looper.getMainLooper());
        // The work runs later on the main looper, not during this call. frameLy stays non-null
        // until then, so an add() made straight after remove() returns early and builds nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (frameLy == null) {
                    return;
                }
                // 仅在已附加到窗口时从容器中移除
                if (ViewCompat.isAttachedToWindow(frameLy) && mContainer != null) {
                    frameLy.onRemove();
                    mContainer.removeView(frameLy);
                }
                // The reference is dropped even when the overlay was never attached to a window.
                frameLy = null;
            }
        });

        return this;
    }

    // 隐藏覆盖层
    public TestFrameView setVisibility() {
        if (frameLy != null) {
            // Takes no argument and always uses GONE. The overlay then takes no space and gets no
            // touches, but it stays in its container.
            frameLy.setVisibility(View.GONE);
        }
        return this;
    }

}
